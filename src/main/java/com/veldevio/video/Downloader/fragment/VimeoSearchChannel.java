/*
 * Reuses VimeoSearch's paging and query, but search() asks the API for channels. A tap opens the
 * channel's page instead of playing.
 */
package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

import java.util.List;

/**
 * Channels found for a query; a tap opens the channel's page.
 */
public class VimeoSearchChannel extends VimeoSearch {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the AdapterView and cast to Track. startPage is then given the
        // CHANNEL type.
        Track track = (Track) parent.getItemAtPosition(position);
        startPage(PageType.CHANNEL, track);
    }

    public static VimeoSearchChannel newInstance(String query) {

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_QUERY", query);

        VimeoSearchChannel fragment = new VimeoSearchChannel();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected List<Track> search() {

        return mVimeoApi.searchChannel(getQuery(), mCurrentPage);

    }

}
