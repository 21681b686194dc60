/*
 * Shows the list of categories as a single load with no paging or endless scroll. onCreate builds
 * the API client before the base setup. onCreateView repeats the base view setup with a fixed grid
 * layout and a category adapter. A tapped category opens its own page through startPage.
 */
package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.CategoryAdapter;
import com.veldevio.video.Downloader.api.VimeoApi;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

import java.util.List;

public class VimeoCategories extends SearchFragment {

    public VimeoCategories() {
        isForceLoad = false;
        isPagination = false;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The adapter's item at the tapped position is passed on as the category to open.
       Track track = (Track) parent.getItemAtPosition(position);
       startPage(PageType.CATEGORIES, track);
	}

    // VIMEO
    private VimeoApi mVimeoApi;
	@Override
    protected List<Track> search() {
    	return mVimeoApi.getCategories();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mVimeoApi = new VimeoApi(getActivity(), this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the base method: it uses fragment_grid_2, attaches no scroll listener or page bar,
     * and so starts exactly one load.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater
                .inflate(R.layout.fragment_grid_2, container, false);

        // A view can have only one parent, so the spinner and the retry label are detached from an
        // earlier root before being added here.
        ViewGroup parent = (ViewGroup) mFailLoad.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        ((ViewGroup) mRootView).addView(mFailLoad);
        ((ViewGroup) mRootView).addView(mProgress);

        mList = (AbsListView) mRootView.findViewById(R.id.grid);
        mList.setOnItemClickListener(this);

        mAdapter = new CategoryAdapter(getActivity());
        mList.setAdapter(mAdapter);

        getLoaderManager()
                .restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();

        return mRootView;
    }
}
