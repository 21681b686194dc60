/*
 * Shows the recently viewed videos from the app's content provider in a grid, newest first.
 * onCreateView inflates the layout and calls initList. initList binds the track_name column to
 * each row's title and restarts a cursor loader on the activity's LoaderManager with this fragment
 * as callbacks. A tapped entry is played through MyUtils.playVideosDB, and getCursorLoader
 * supplies the query.
 */
package com.veldevio.video.Downloader.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.LastViewAdapter;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.utils.MyUtils;

public class MainLastView extends DBFragment {

    /**
     * Loader id derived from the class name, so each new page restarts the same loader and the
     * previous page's loader is replaced.
     */
    protected static int LOADER_ID = "MainLastView".hashCode();

    protected AbsListView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(getLayout(), container, false);

        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();

        return rootView;
    }

    protected void initList() {

        String[] uiBindFrom = { "track_name" };
        int[] uiBindTo = { R.id.title };
        // The adapter is created with no cursor, so the grid starts empty until loaded data
        // reaches it.
        adapter = new LastViewAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);

        grid.setAdapter(adapter);

        // restartLoader drops any loader already registered under this id, so every newly created
        // view queries again; subclasses can override getLoaderId to keep a loader of their own.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null,
                this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyUtils.playVideosDB(getActivity(), parent, position, true);
            }
        });
    }

    protected int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Most recently viewed first
        return new CursorLoader(getActivity(), MyProvider.LAST_VIEW_URI, null,
                null, null, "date_added DESC");
    }
}
