package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.api.VimeoApi;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyUtils;

import java.util.List;

/**
 * Videos related to one video, loaded page by page while the list is scrolled.
 */
public class VimeoRelatedVideos extends SearchFragment {

    private VimeoApi mVimeoApi;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyUtils.playVideos(getActivity(), mAdapter, position);
    }

    public static VimeoRelatedVideos newInstance(String id) {

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);

        VimeoRelatedVideos fragment = new VimeoRelatedVideos();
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

        return mVimeoApi.getRelatedVideos(mVideoId, mCurrentPage);

    }

}
