package com.dorsalia.Gallary.Adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base adapter for a DynamicGridView. It keeps its own copy of the items, gives each item an id
 * that stays with it when the items are reordered, and moves items within that copy.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private Context mContext;
    private int mColumnCount;
    private ArrayList<Object> mItems = new ArrayList<Object>();
    private HashMap<Object, Integer> mIdMap = new HashMap<Object, Integer>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        for (Object item : items) {
            mIdMap.put(item, mIdMap.size());
            mItems.add(item);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mIdMap.get(mItems.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }
}
