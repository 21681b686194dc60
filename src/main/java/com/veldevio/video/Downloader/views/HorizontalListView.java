/*
 * Acts as a bare AdapterView. Every layout pass discards its children and asks the adapter for a
 * fresh view per item. Rows sit left to right, each at the view's full height and its own measured
 * width. Adapter data changes reach it through a DataSetObserver that requests a new layout. Taps
 * are routed to performItemClick.
 */
package com.veldevio.video.Downloader.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its rows out side by side, left to right; a tap on a row reaches the
 * item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Only onChanged is handled, so a data change triggers a fresh layout pass.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached so its changes no longer trigger layouts here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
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
        super.onLayout(changed, left, top, right, bottom);
        // Children are cleared first; without that, each pass would stack duplicate rows.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every layout pass creates new row views.
            final View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a per-row final copy, so each row reports its own index and id
                    // to the item click listener.
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
            });
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            // The width is left unspecified, so each row picks its own width; the height is forced
            // to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            // x sums the widths laid so far. Rows past the right edge are still laid out beyond
            // it.
            x += child.getMeasuredWidth();
        }
    }
}
