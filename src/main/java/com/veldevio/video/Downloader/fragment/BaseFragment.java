/*
 * Pages share two helpers here. getLayout picks the list or the two-column grid from
 * BaseActivity.sLayout, and startPage opens NewWindowActivity with the track under "EXTRA_TRACK"
 * and the page type under "EXTRA_TYPE".
 */
package com.veldevio.video.Downloader.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.activity.NewWindowActivity;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

public class BaseFragment extends Fragment {

    /**
     * The list layout, or the two-column grid when the layout setting is not 0.
     */
    protected int getLayout() {
        // The setting is read on each call, so a change shows on pages whose views are created
        // afterwards.
        return BaseActivity.sLayout != 0 ? R.layout.fragment_grid_2 : R.layout.fragment_list;
    }

    protected void startPage(PageType pageType, Track track) {
        startActivity(new Intent(getActivity(), NewWindowActivity.class)
                .putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_TYPE", pageType));
    }
}
