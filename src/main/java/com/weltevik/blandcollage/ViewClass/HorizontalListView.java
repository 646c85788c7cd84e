/*
 * Keeps one child per adapter item, created in setAdapter, and places them side by side from x = 0
 * in onLayout, which also records the total row width. Touch handling scrolls the whole row with
 * scrollTo, clamped to that width, and turns a touch that ends close to where it began into
 * performItemClick for the child under it. No views are recycled and there is no selection.
 */
package com.weltevik.blandcollage.ViewClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views out in one row, scrolls sideways by dragging and reports a tap to the
 * item click listener with the tapped position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Sum of child widths from the last layout; it bounds the scroll.
     */
    private int mContentWidth;
    private float mDownX, mLastX;
    /**
     * Platform distance in pixels under which a touch counts as a tap rather than a drag.
     */
    private final int mTouchSlop;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        removeAllViewsInLayout();
        // Every item view is made here and the adapter is not read again, so later changes to it
        // show only after another setAdapter call.
        for (int i = 0; i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained so each child takes its natural width; height is at most the
            // row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = Math.max(0, mContentWidth - getWidth());
                // Dragging left lowers x and raises scrollX. With 900 px of content in a 400 px
                // view the range is 0..500; from 480 a 40 px left drag stops at 500.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (mLastX - x))), 0);
                break;
            case MotionEvent.ACTION_UP:
                // Only the DOWN-to-UP distance is checked, so a drag that comes back to its start
                // still counts as a tap.
                if (Math.abs(x - mDownX) < mTouchSlop) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Adding scrollX turns the touch x into content coordinates, where the
                        // children were laid out.
                        if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                        }
                    }
                }
                break;
        }
        mLastX = x;
        // Claims every event so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
