/*
 * Contract for a dynamic grid adapter: report the column count and move an item between positions.
 */
package com.dorsalia.Gallary.Adapters;

public interface DynamicGridAdapterInterface {
	int getColumnCount();
	void reorderItems(int originalPosition, int newPosition);
}
