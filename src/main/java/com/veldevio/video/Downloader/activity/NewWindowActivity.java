/*
 * Hosts one secondary listing page (search results, related videos, a category, a channel or
 * comments), chosen by the page type passed in the launching intent. onCreate reads the track and
 * page type extras and wires the header views, then init picks the matching fragment, hands it to
 * changePage and sets the header title and icon. For every type but search, a bookmark check is
 * posted to the handler; if no bookmark exists, the header button appears and, after confirmation,
 * saves one on a background thread. Search pages also offer a sort dialog whose choice is stored
 * in preferences and rebuilds the page by running init again.
 */
package com.veldevio.video.Downloader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.fragment.VimeoByCategory;
import com.veldevio.video.Downloader.fragment.VimeoChannel;
import com.veldevio.video.Downloader.fragment.VimeoComments;
import com.veldevio.video.Downloader.fragment.VimeoRelatedVideos;
import com.veldevio.video.Downloader.fragment.VimeoSearch;
import com.veldevio.video.Downloader.fragment.VimeoSearchChannel;
import com.veldevio.video.Downloader.model.Constant;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyUtils;

public class NewWindowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Track passed as EXTRA_TRACK; only the non-search page types read it, so a search launch can
     * leave it null.
     */
    private Track mTrack;
    private TextView mTitle;
    private Intent mIntent;
    private ImageView mTitleImage;
    private ImageView mBookmarkButton;
    private ImageView mMenuSorting;
    private PageType mPageType;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity, the main thread; bookmark results are posted back through it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_window);
        super.onCreate(savedInstanceState);
        // The intent is kept in a field because init reads EXTRA_QUERY from it again each time the
        // sort order changes.
        mIntent = getIntent();
        mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
        // EXTRA_TYPE must be present: init switches on this enum, and a switch on a null enum
        // throws NullPointerException.
        mPageType = (PageType) mIntent.getSerializableExtra("EXTRA_TYPE");
        mTitle = findViewById(R.id.title);
        mTitleImage = findViewById(R.id.titleImage);
        mTitleImage.setOnClickListener(this);
        mBookmarkButton = findViewById(R.id.bookmarkButton);
        mMenuSorting = findViewById(R.id.menuSorting);
        mMenuSorting.setOnClickListener(this);
        showAds();
        init();
    }

    /**
     * Shows the page for the current page type
     */
    private void init() {
        // Each case ends in changePage with a fresh fragment, so calling init again replaces the
        // shown page rather than stacking a second one.
        switch (mPageType) {
            case SEARCH:
                // The sort button is made visible only here, so the menuSorting branch of onClick
                // is reachable only on search pages.
                mMenuSorting.setVisibility(View.VISIBLE);
                String query = mIntent.getStringExtra("EXTRA_QUERY");
                // The stored value is a radio button id; -1 means none was saved, which falls back
                // to video search.
                int checkedId = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_VIDEO_CHANNEL, -1);
                if (checkedId == -1) {
                    checkedId = R.id.radioVideo;
                }
                // An empty or null query leaves "---" as the title, but the query itself is still
                // passed unchanged to the search fragment.
                if (TextUtils.isEmpty(query)) {
                    mTitle.setText("---");
                } else {
                    mTitle.setText(query);
                }
                mTitleImage.setImageResource(R.drawable.ic_search_small_1);
                Fragment fragment = null;
                // A stored id matching neither radio button, such as one saved by an older build,
                // shows video search too.
                switch (checkedId) {
                    case R.id.radioChannel:
                        Log.i("checkedID", "channel");
                        fragment = VimeoSearchChannel.newInstance(query);
                        break;
                    case R.id.radioVideo:
                    default:
                        Log.i("checkedID", "video");
                        fragment = VimeoSearch.newInstance(query);
                        break;

                }
                changePage(fragment);
                break;
            case RELATED_VIDEOS:
                // Posted rather than run directly, so the database check runs after onCreate
                // returns and the layout is in place.
                mHandler.post(mBookmarkRunnable);
                mTitle.setText(mTrack.getTitle());
                mTitleImage.setImageResource(R.drawable.ic_related_small_1);
                changePage(VimeoRelatedVideos.newInstance(mTrack.getId()));
                break;

            case CATEGORIES:
                mHandler.post(mBookmarkRunnable);
                mTitle.setText(mTrack.getTitle());
                mTitleImage.setImageResource(R.drawable.ic_cat_small_1);
                changePage(VimeoByCategory.newInstance(mTrack.getId()));
                break;
            case CHANNEL:
                mHandler.post(mBookmarkRunnable);
                // Channel pages take the title and id from the track's channel fields; every other
                // case here uses the track's own title and id.
                mTitle.setText(mTrack.getChannelTitle());
                mTitleImage.setImageResource(R.drawable.ic_channel_smallr_1);
                changePage(VimeoChannel.newInstance(mTrack.getChannelId()));
                break;

            case COMMENTS:
                mHandler.post(mBookmarkRunnable);
                mTitle.setText(mTrack.getTitle());
                mTitleImage.setImageResource(R.drawable.ic_comment_small_1);
                changePage(VimeoComments.newInstance(mTrack.getId()));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the header image and the sort button are registered with this listener; the header
        // image acts as a back control by closing the activity.
        switch (v.getId()) {
            case R.id.titleImage:
                finish();
                break;
            case R.id.menuSorting:
                showSort();
                break;

        }
    }

    /**
     * Shows the bookmark button only when no bookmark exists for this page type and the name the
     * page is bookmarked under (the channel's title for a channel page, else the track's).
     * The whole body is wrapped in a catch, so a failing database lookup leaves the button in its
     * layout state instead of crashing.
     */
    private Runnable mBookmarkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Copied into a final local so the click, dialog and worker-thread callbacks below
                // all use the page type as it was when the check ran.
                final PageType pageType = mPageType;
                boolean result = MySql.checkIfBookmarkExist(NewWindowActivity.this, pageType,
                        PageType.CHANNEL == pageType ? mTrack.getChannelTitle() : mTrack.getTitle());
                if (!result && mBookmarkButton != null) {
                    mBookmarkButton.setVisibility(View.VISIBLE);
                    mBookmarkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Activity context = NewWindowActivity.this;
                            if (context != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // The confirmation always quotes the track's title, even on a
                                // channel page, where the saved bookmark uses the channel's title.
                                String msg = context.getString(R.string.add_to_bookmark_msg) + mTrack.getTitle() + " ?";
                                builder.setTitle(R.string.add_to_bookmark_title);
                                builder.setMessage(msg);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The insert runs off the main thread; its result is
                                        // posted back through mHandler because views may only be
                                        // changed on the main thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String title = mTrack.getTitle();
                                                String id = mTrack.getId();
                                                // A channel page is bookmarked under the channel's
                                                // title and id; every other page type uses the
                                                // track's own title and id, as the existence
                                                // check above.
                                                if (PageType.CHANNEL == pageType) {
                                                    title = mTrack.getChannelTitle();
                                                    id = mTrack.getChannelId();
                                                }
                                                final boolean result = MySql.addToBookmark(context, mTrack.getType(), pageType, title, id);
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The button is hidden only when addToBookmark
                                                        // reports success, so a failed insert leaves it
                                                        // visible for another try.
                                                        if (result && mBookmarkButton != null) {
                                                            mBookmarkButton.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                });
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The position in this array is the sort index stored under PREF_SEARCH_ORDERS: 0 relevance, 1
     * views, 2 rating, 3 date.
     */
    public void showSort() {
        final String[] data = new String[]{getString(R.string.relevance), getString(R.string.number_of_views), getString(R.string.rating), getString(R.string.date)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_list, null);
        final ListView list = (ListView) view.findViewById(R.id.grid);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, data);
        final NewWindowActivity activity = this;
        // Read once when the dialog opens; with no saved preference it defaults to 0, relevance.
        final int oldPos = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);

        builder.setTitle(getString(R.string.order));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.setView(view).create();
        alertDialog.show();
        list.setAdapter(adapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with oldPos 0, tapping "date" at position 3 stores 3, sets
                // sSortOrder to 3 and reruns init to rebuild the page; tapping the checked row
                // again only closes the dialog.
                if (oldPos != position) {
                    MyUtils.putGlobalPrefInt(activity, Constant.PREF_SEARCH_ORDERS, position);
                    sSortOrder = position;
                    init();
                }
                alertDialog.dismiss();

            }
        });

        // Guards against a stored index at or above the four entries, in which case no row is
        // shown as checked.
        if (oldPos < adapter.getCount()) {
            list.setItemChecked(oldPos, true);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a bookmark check that is still pending, so it cannot run against a destroyed
        // activity; it does not affect a bookmark thread that has already started.
        mHandler.removeCallbacks(mBookmarkRunnable);
        super.onDestroy();
    }

}
