/*
 * Runs the owning fragment's search() on a background thread through AsyncTaskLoader;
 * SearchFragment creates it in onCreateLoader and receives the resulting list in onLoadFinished.
 */
package com.veldevio.video.Downloader.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldevio.video.Downloader.model.Track;

import java.util.List;

public class SearchLoader extends AsyncTaskLoader<List<Track>> {


    private SearchFragment mInstance;

    public SearchLoader(Context context, SearchFragment rf) {
        super(context);
        mInstance = rf;
    }

    @Override
    public List<Track> loadInBackground() {
        return mInstance.search();
    }

}
