/*
 * Lets the items of a grid be rearranged by dragging. startEditMode marks the held cell and makes
 * this view take every touch. Each ACTION_MOVE that lands on a different valid cell calls the
 * adapter's reorderItems to move the held item there, stores the new index and tells the drag
 * listener. ACTION_UP or ACTION_CANCEL ends the mode and tells the drop listener. The adapter is
 * cast to DynamicGridAdapterInterface on the first move, so it must implement it.
 */
package com.dorsalia.Gallary.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorsalia.Gallary.Adapters.DynamicGridAdapterInterface;

/**
 * GridView whose items can be dragged to a new cell. startEditMode picks up an item; while the
 * finger moves over another cell the item is moved there, and lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private boolean mEditMode = false;
    /**
     * Index of the held item in adapter order; it follows the item as it moves, so each reorder
     * starts from where the item is now.
     */
    private int mDragPosition = AdapterView.INVALID_POSITION;
    private OnDragListener mDragListener;
    private OnDropListener mDropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = AdapterView.INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In edit mode children never see the gesture, so the whole drag is handled in
        // onTouchEvent.
        return mEditMode || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Cells are found from the finger's coordinates; gaps between cells give
                // INVALID_POSITION and are ignored.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != AdapterView.INVALID_POSITION && target != mDragPosition) {
                    int oldPosition = mDragPosition;
                    // Example: holding index 2 and moving onto index 5 reorders 2 to 5 and stores
                    // 5, so a later move onto 4 reorders 5 to 4.
                    mDragPosition = target;
                    ((DynamicGridAdapterInterface) getAdapter()).reorderItems(oldPosition, target);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(oldPosition, target);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mEditMode = false;
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
        }
        // Returning true in edit mode consumes every event, including those the switch ignores, so
        // GridView scrolling and clicks are off while dragging.
        return true;
    }
}
