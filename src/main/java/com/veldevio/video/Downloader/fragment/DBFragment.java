/*
 * Subclasses provide the loader through getCursorLoader and set adapter before the first load
 * arrives. Each finished load swaps its cursor into the adapter, and a reset detaches it.
 * swapCursor does not close the old cursor; the loader owns it.
 */
package com.veldevio.video.Downloader.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

/**
 * A page listing rows of MyProvider through the activity's loader manager.
 */
public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected SimpleCursorAdapter adapter;
    protected AbsListView grid;

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A load that finishes before the adapter is set is ignored.
        if (adapter != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // The adapter lets go of the cursor here because the loader is about to close it.
            adapter.swapCursor(null);
        }
    }
}
