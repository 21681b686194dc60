/*
 * onCreateView inflates the list or the grid, and initList binds "track_name" to R.id.title,
 * attaches the adapter and restarts the loader. The DBFragment callbacks then swap in the cursor
 * from getCursorLoader, which queries getUri. Subclasses change getLoaderId, createAdapter and
 * getUri. A tap passes the list and the position to MyUtils.playVideosDB.
 */
package com.veldevio.video.Downloader.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.FavoriteAdapter;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.utils.MyUtils;

public class MainFavorites extends DBFragment {

    /**
     * This is static, so subclasses must override getLoaderId to use an id of their own.
     */
    protected static int LOADER_ID = "MainFavorites".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(getLayout(), container, false);

        // The grid must be set before initList, which attaches the adapter to it.
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();

        return rootView;
    }

    protected void initList() {

        String[] uiBindFrom = { "track_name" };
        int[] uiBindTo = { R.id.title };
        adapter = createAdapter(uiBindFrom, uiBindTo);

        grid.setAdapter(adapter);

        // The activity's loader manager is also used by MainActivity's favorites loader.
        // restartLoader drops any earlier loader under this id and starts a fresh query for this
        // fragment's new adapter.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyUtils.playVideosDB(getActivity(), parent, position, false);
            }
        });
    }

    protected int getLoaderId() {
        return LOADER_ID;
    }

    protected SimpleCursorAdapter createAdapter(String[] uiBindFrom, int[] uiBindTo) {
        // The adapter starts with no cursor; the loader supplies one when its query finishes.
        return new FavoriteAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo, null);
    }

    protected Uri getUri() {
        return MyProvider.FAVORITE_URI;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Queries every column and row at getUri, in the provider's default order.
        return new CursorLoader(getActivity(), getUri(), null, null, null, null);
    }
}
