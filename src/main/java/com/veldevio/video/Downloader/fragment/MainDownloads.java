/*
 * The page reuses all of MainFavorites' view setup and tap handling. Only the loader id, the
 * provider URI and the row adapter change, so it lists the download table through
 * DownloadedAdapter.
 */
package com.veldevio.video.Downloader.fragment;

import android.net.Uri;
import android.widget.SimpleCursorAdapter;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.DownloadedAdapter;
import com.veldevio.video.Downloader.db.MyProvider;

/**
 * The downloaded videos; a tap plays them from their files.
 */
public class MainDownloads extends MainFavorites {

    /**
     * Static fields are not overridden, so getLoaderId is overridden to return this id instead of
     * MainFavorites' own.
     */
    protected static int LOADER_ID = "MainDownloads".hashCode();

    @Override
    protected int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected SimpleCursorAdapter createAdapter(String[] uiBindFrom, int[] uiBindTo) {
        return new DownloadedAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
    }

    @Override
    protected Uri getUri() {
        return MyProvider.DOWNLOAD_URI;
    }
}
