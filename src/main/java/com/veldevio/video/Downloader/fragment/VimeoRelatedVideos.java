package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;

import com.veldevio.video.Downloader.model.Track;

import java.util.List;

/**
 * Videos related to one video, loaded page by page while the list is scrolled.
 */
public class VimeoRelatedVideos extends VimeoSearch {

    /**
     * The id goes in the arguments under EXTRA_ID, which survive the fragment being made again.
     */
    public static VimeoRelatedVideos newInstance(String id) {

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);

        VimeoRelatedVideos fragment = new VimeoRelatedVideos();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected List<Track> search() {

        // Same paging as the query search, but asked by video rather than by query.
        return mVimeoApi.getRelatedVideos(mVideoId, mCurrentPage);

    }

}
