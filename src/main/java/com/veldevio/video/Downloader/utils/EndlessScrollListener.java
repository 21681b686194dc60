package com.veldevio.video.Downloader.utils;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once each time the list is scrolled near the end of the rows loaded so far, and
 * not again until more rows have arrived.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    /**
     * Rows left below the visible ones when the next page is asked for. With 25 rows, showing rows
     * 10 to 19 asks, as 10 + 10 + 5 >= 25.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    private int mCurrentPage = 0;
    private int mPreviousTotal = 0;
    /**
     * Starts true, so the first rows to arrive count as page 1.
     */
    private boolean mLoading = true;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A smaller total means the list was emptied or replaced. Lowering the mark lets the next
        // growth count; the page count is not reset.
        if (totalItemCount < mPreviousTotal) {
            mPreviousTotal = totalItemCount;
        }
        // Rows arrived since the last request, so that request is done.
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
            mCurrentPage++;
        }
        // At most one request is open at a time. It asks for the page after the last one that
        // arrived.
        if (!mLoading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            mLoading = true;
            onLoadMore(mCurrentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
