/*
 * Lays the adapter's items out in one row and scrolls them sideways by moving the children, not by
 * scrolling the view. A data change marks the items stale, so the next onMeasure rebuilds one
 * child per item and measures them all; onLayout then clamps scrollOffset and places each child
 * shifted left by it. A GestureDetector turns drags into new offsets and layout requests, and
 * turns taps and long presses into item callbacks. A child's index equals its adapter position
 * because every item gets a child.
 */
package com.melvalia.inputmethod.settings.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its items out side by side and scrolls sideways; a tap clicks an item, a long
 * press long-clicks it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Gap in pixels between neighbouring children, counted in both onMeasure and onLayout, never
     * before the first child.
     */
    private int dividerWidth;
    /**
     * Pixels the row is shifted left. scrollToCenter or a drag may set it out of range; onLayout
     * clamps it to between 0 and the content width minus the view width.
     */
    private int scrollOffset;
    // The items are taken from the adapter again only after it or its data changed, not on a scroll.
    private boolean itemsChanged = true;
    private final GestureDetector gestures;
    /**
     * Registered on the current adapter only; a change or an invalidation marks the items stale
     * and asks for a layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemsChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector keep following this gesture, so the
                // tap, long press and scroll callbacks below are reached.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                if (position >= 0) {
                    // performItemClick calls the item click listener if one is set; the child
                    // index found doubles as the adapter position.
                    performItemClick(getChildAt(position), position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                // The long press is reported only when a listener is set, and the listener's
                // return value is ignored.
                if (position >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(position),
                            position, adapter.getItemId(position));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last move's distance, positive when the finger goes left, so
                // adding it moves the content with the finger: an offset of 100 and a 30 px
                // leftward drag give 130.
                scrollToCenter(scrollOffset + (int) distanceX);
                return true;
            }
        });
    }

    public void setDividerWidth(int width) {
        this.dividerWidth = width;
        // The divider changes both the measured width and the child positions, so a full layout
        // pass is requested.
        requestLayout();
    }

    /**
     * Scrolls to offset (clamped to the list's width).
     */
    public void scrollToCenter(int offset) {
        // No clamping happens here; a negative or too-large value is corrected in the next
        // onLayout.
        this.scrollOffset = offset;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Called directly, so the children are rebuilt for the new adapter, or removed for a null
        // one, even though no change was reported.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        // The row keeps no selection, so there is never a selected view; setSelection below does
        // nothing for the same reason.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Returns the index of the first child whose bounds hold the point, in this view's
     * coordinates, or -1 over a gap or past the last child; left and top edges count, right and
     * bottom do not.
     */
    private int positionAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rebuilt only here and only after a change, so a scroll, which only asks for
        // a layout, keeps the existing views.
        if (itemsChanged) {
            itemsChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each view is created with a null convertView, so no view is recycled across
                // rebuilds.
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A child without params wraps its content.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Passing true keeps adding the child from requesting another layout in the middle
                // of this measure pass.
                addViewInLayout(child, i, params, true);
            }
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            child.measure(childSpec(params.width), childSpec(params.height));
            // Example: children 100 and 80 wide with a divider of 10 give 100 + 10 + 80 = 190.
            width += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize lets an exact or at-most spec from the parent override the content size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private static int childSpec(int size) {
        // A fixed size in the params becomes an EXACTLY spec; MATCH_PARENT and WRAP_CONTENT are
        // negative, so both become UNSPECIFIED and the child takes its natural size.
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Starting at minus one divider cancels the divider counted before the first child, so
        // total is the content width; with no children it is -dividerWidth.
        int total = -dividerWidth;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth() + dividerWidth;
        }
        // Example: content 190 wide in a view 150 wide allows offsets 0 to 40, so 55 becomes 40
        // and -5 becomes 0. Content narrower than the view gives a negative limit, and the offset
        // ends at 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - (right - left)));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit at the top at their measured height, not centred vertically.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }
}
