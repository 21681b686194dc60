/*
 * Lists the comments of one video using the base fragment's loader and endless scroll. newInstance
 * stores the video id under the key that the base onCreate reads into mVideoId. onCreate builds
 * the API client before calling super, so it exists before the first load. onCreateView sets up a
 * ListView with a comment adapter, and search() fetches the page held in mCurrentPage.
 */
package com.veldevio.video.Downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.CommentAdapter;
import com.veldevio.video.Downloader.api.VimeoApi;
import com.veldevio.video.Downloader.model.Track;

import java.util.List;

public class VimeoComments extends SearchFragment {

    private VimeoApi mVimeoApi;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Track track = (Track) parent.getItemAtPosition(position);
	}
    public static VimeoComments newInstance(String id) {

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", id);

        VimeoComments fragment = new VimeoComments();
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

        // mCurrentPage starts at 1 and changes only through setCurrentPage; mVideoId is null if no
        // arguments were given.
        return mVimeoApi.getCommentsVideo(mVideoId, mCurrentPage);

    }

    /**
     * Replaces the base method: it uses fragment_list, never builds the page bar, and adds the
     * scroll listener unless isEndlessScroll is false.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater
                .inflate(R.layout.fragment_list, container, false);

        // A view can have only one parent, so the spinner and the retry label are detached from an
        // earlier root before being added here.
        ViewGroup parent = (ViewGroup) mFailLoad.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        ((ViewGroup) mRootView).addView(mFailLoad);
        ((ViewGroup) mRootView).addView(mProgress);

        // The grid id in fragment_list must be a ListView; any other type makes this cast throw.
        mList = (ListView) mRootView.findViewById(R.id.grid);
        mList.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        if (isEndlessScroll) {
            mList.setOnScrollListener(getOnScrollListener());
        }

        mAdapter = new CommentAdapter(getActivity());
        mList.setAdapter(mAdapter);

        // Starts the first load under the class-derived id, replacing any earlier loader with that
        // id.
        getLoaderManager()
                .restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();

        return mRootView;
    }

}
