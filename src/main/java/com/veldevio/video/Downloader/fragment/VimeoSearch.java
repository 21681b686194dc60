/*
 * Lists videos for the query kept in the fragment's arguments, asking VimeoApi for one page per
 * search() call at the inherited page number. A tap starts the player with the tapped video and
 * every row after it.
 */
package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.api.VimeoApi;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyUtils;

import java.util.List;

/**
 * Videos found for a query, loaded page by page while the list is scrolled.
 */
public class VimeoSearch extends SearchFragment {

    /**
     * Built before super.onCreate, so it already exists while the parent's onCreate runs.
     */
    protected VimeoApi mVimeoApi;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyUtils.playVideos(getActivity(), mAdapter, position);
    }

    public static VimeoSearch newInstance(String query) {

        Bundle bundle = new Bundle();
        // The query is kept in the arguments, so Android restores it when the fragment is
        // re-created.
        bundle.putString("EXTRA_QUERY", query);

        VimeoSearch fragment = new VimeoSearch();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mVimeoApi = new VimeoApi(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<Track> search() {

        return mVimeoApi.search(getQuery(), mCurrentPage);

    }

}
