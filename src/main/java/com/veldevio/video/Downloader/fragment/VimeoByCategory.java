/*
 * Lists the videos of one category, one numbered page at a time. newInstance stores the category
 * id, onCreate reads it and builds the API client, and search() asks for the page chosen in the
 * base fragment's page bar. A tapped item is played from the adapter's contents.
 */
package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.api.VimeoApi;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyUtils;

import java.util.List;

public class VimeoByCategory extends SearchFragment {

    private String mCategoryId;
    private VimeoApi mVimeoApi;

    public VimeoByCategory() {
        isPagination = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyUtils.playVideos(getActivity(), mAdapter, position);
    }

    public static VimeoByCategory newInstance(String id) {

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);

        VimeoByCategory fragment = new VimeoByCategory();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Requires arguments from newInstance; without them getArguments() returns null and this
        // line throws. Both fields are set before super.onCreate runs.
        mCategoryId = getArguments().getString("EXTRA_ID");
        mVimeoApi = new VimeoApi(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<Track> search() {

        // countPaginationPage starts at 1 and changes when a page button is tapped.
        return mVimeoApi.getByCategory(mCategoryId,
                countPaginationPage);

    }

}
