/*
 * Base for screens that fetch a list of tracks off the main thread and show it in a grid or list.
 * onCreate reads the query, order and id arguments, builds a progress spinner and a retry label,
 * and sets up an interstitial ad. onCreateView attaches those two views to the root, sets an
 * adapter and starts the loader. Each load goes through SearchLoader, which calls the subclass's
 * search(), and onLoadFinished appends the results and updates the running count and the page bar.
 * In the base onCreateView, further pages come either from an endless scroll listener or from ten
 * numbered page buttons, not both.
 */
package com.veldevio.video.Downloader.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veldevio.video.Downloader.AppSettings;
import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.MyBaseAdapter;
import com.veldevio.video.Downloader.adapter.SearchAdapter;
import com.veldevio.video.Downloader.app.MySettings;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    protected static final String TAG = "SearchFragment";

    protected static int LOADER_ID_STATIC = 4567;
    AdRequest adRequestInterstitial;
    InterstitialAd interstitialAd;
    /**
     * Holds the ad counter that showads() reads and updates; each fragment instance builds its
     * own.
     */
    AppSettings appSettings = new AppSettings();
    protected boolean isForceLoad = true;
    /**
     * When true, onCreateView builds the numbered page bar instead of the endless scroll listener,
     * and onLoadFinished trims that bar when a page comes back short.
     */
    protected boolean isPagination = false;
    protected View mRootView;
    protected RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Upper bound on listed items; past it the endless scroll listener stops asking for more.
     */
    protected int mLimit = 1000;
    /**
     * Running total of tracks loaded so far; setCountItems adds each result size to it instead of
     * replacing it.
     */
    protected volatile int mCountItems = 0;
    protected AbsListView mList;
    protected String mQuery;
    protected String mVideoId;
    protected String mId;
    protected int mOrder;
    protected String videoType;
    protected boolean isHasNext;

    protected String getQuery() {
        return mQuery;
    }

    protected AbsListView.OnScrollListener getOnScrollListener() {
        return new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Another load starts only while fewer than mLimit items are listed and the
                // running count is below mTotalVideos. Because mTotalVideos starts at 0, nothing
                // more loads until setTotalVideos gives a positive total; otherwise the list
                // switches to OVER_SCROLL_ALWAYS.
                if (totalItemsCount < mLimit
                        && getCountItems() < mTotalVideos) {
                    // The same id is reused, so the previous loader is replaced and forceLoad runs
                    // search() again; the new results are appended in onLoadFinished.
                    getLoaderManager()
                            .restartLoader(LOADER_ID, null, loaderCallbacks)
                            .forceLoad();
                } else {
                    mList.setOverScrollMode(AbsListView.OVER_SCROLL_ALWAYS);
                }
            }
        };
    }

    public void setCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public void setTotalVideos(int mTotalVideos) {
        this.mTotalVideos = mTotalVideos;
    }

    protected int getOrder() {
        return mOrder;
    }

    protected ProgressBar mProgress;
    protected TextView mFailLoad;
    protected MyBaseAdapter mAdapter;

    /**
     * Shared callbacks for every loader this fragment starts: they toggle the spinner around each
     * load and merge the results into mAdapter.
     */
    protected LoaderManager.LoaderCallbacks<List<Track>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<Track>>() {

        @Override
        public void onLoaderReset(Loader<List<Track>> loader) {
            mProgress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFinished(Loader<List<Track>> loader,
                final List<Track> tracks) {
            // A null list means the search failed; the retry label is shown instead and the
            // adapter is left as it was.
            if (tracks != null) {

                if (mAdapter != null) {
                    // addAll appends, so endless scroll pages accumulate; the page button handler
                    // clears the adapter before loading, so only the chosen page shows.
                    mAdapter.addAll(tracks);
                    mAdapter.notifyDataSetChanged();
                }
                int size = tracks.size();
                setCountItems(size);
                Log.i("onLoadFinished()", "" + size);
                if (isPagination) {
                    // An empty first page means nothing matched, so every page button is hidden.
                    // An empty result on a later page leaves the bar unchanged.
                    if (size == 0 && countPaginationPage == 1) {
                        Toast.makeText(getActivity(), R.string.nothing_found,
                                Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < mPaginationList.size(); i++) {
                            TextView item = mPaginationList.get(i);
                            item.setVisibility(View.GONE);
                        }
                    } else if (size > 0 && size < MySettings.ITEMS_COUNT) {

                        if (countPaginationPage == 1) {
                            mPagination.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams gridLP = (RelativeLayout.LayoutParams) mList
                                    .getLayoutParams();
                            gridLP.setMargins(0, 0, 0, 0);
                            mList.setLayoutParams(gridLP);
                        } else {

                            for (int i = countPaginationPage; i < mPaginationList
                                    .size(); i++) {
                                TextView item = mPaginationList.get(i);
                                item.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            } else {
                mFailLoad.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden whatever the outcome; the page button handler reads its
            // visibility to tell whether a load is still running.
            mProgress.setVisibility(View.GONE);

            // Called last, with the same list, which may be null.
            onLoadFinishedHook(tracks);

        }

        @Override
        public Loader<List<Track>> onCreateLoader(int id, Bundle args) {
            mProgress.setVisibility(View.VISIBLE);
            return new SearchLoader(getActivity(), SearchFragment.this);
        }

    };

    /**
     * Empty by default; override it to react to each finished load, including the null list of a
     * failed one.
     */
    protected void onLoadFinishedHook(List<Track> list){
    }
    /**
     * When false, onCreateView attaches neither the scroll listener nor the page bar.
     */
    protected boolean isEndlessScroll = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The first ad is requested here and onAdClosed requests the next one, so showads() has a
        // fresh ad to check after each close.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        // Arguments are optional; without them the query and id stay null and the order stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuery = bundle.getString("EXTRA_QUERY");
            mOrder = bundle.getInt("EXTRA_ORDER");
            mVideoId = bundle.getString("EXTRA_ID");
        }

        // The spinner and the retry label are created once per fragment and re-attached to each
        // new root in onCreateView; both are centred through the shared mLayoutParams.
        mProgress = new ProgressBar(getActivity());
        mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mProgress.setLayoutParams(mLayoutParams);

        mFailLoad = new TextView(getActivity());
        mFailLoad.setText(R.string.dialog_fail_load);
        mFailLoad.setTextColor(getResources().getColor(
                android.R.color.white));
        mFailLoad.setPadding(20, 10, 20, 10);
        mFailLoad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mFailLoad.setBackgroundResource(R.color.blue);
        mFailLoad.setLayoutParams(mLayoutParams);
        mFailLoad.setVisibility(View.GONE);

        // Tapping the retry label hides it and runs the search again under the current loader id.
        mFailLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFailLoad.setVisibility(View.GONE);
                getLoaderManager()
                        .restartLoader(LOADER_ID, null, loaderCallbacks)
                        .forceLoad();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater
                .inflate(getLayoutID(), container, false);

        // A View can have only one parent. If these views are still attached to an earlier root
        // from a re-created view, that root is emptied first; otherwise addView would throw.
        ViewGroup parent = (ViewGroup) mFailLoad.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        ((ViewGroup) mRootView).addView(mFailLoad);
        ((ViewGroup) mRootView).addView(mProgress);

        // The layout must contain an AbsListView with the id grid.
        mList = (AbsListView) mRootView.findViewById(R.id.grid);
        mList.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        if (isEndlessScroll) {
                if (isPagination) {
                    initPagination(mRootView);
                } else {
                    mList.setOnScrollListener(getOnScrollListener());
                }
        }
        mAdapter = new SearchAdapter(getActivity());

        mList.setAdapter(mAdapter);

        // Starts the first load; restartLoader discards any earlier loader with this id, so a
        // re-created view searches again.
        getLoaderManager()
                .restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
        return mRootView;
    }

    protected int getLayoutID(){
        return getLayout();
    }

    /**
     * Runs on the loader's background thread through SearchLoader. Returning null marks the load
     * as failed; any list is appended to the adapter.
     */
    protected abstract List<Track> search();

    public int getCountItems() {
        return mCountItems;
    }

    public String getIds() {
        return mId;
    }

    public void setCountItems(int countItems) {
        mCountItems += countItems;
    }

    public String getType() {
        return videoType;
    }

    public void setHasNext(boolean hasNext){
        isHasNext = hasNext;
    }

    protected Class<?> clz = getClass();
    /**
     * The simple name's hash gives each subclass its own loader id. clz is declared above because
     * field initializers run in textual order.
     */
    protected int LOADER_ID = clz.getSimpleName().hashCode();
    private View mPagination;
    protected int mCurrentPage = 1;
    /**
     * The total the endless scroll listener compares against; it stays 0 until setTotalVideos is
     * called.
     */
    protected int mTotalVideos = 0;
    protected void initPagination(final View rootView) {

        final Activity ctx = getActivity();

        LayoutInflater li = LayoutInflater.from(ctx);
        // The bar is inflated without a parent and added to rootView at full width at the end of
        // this method.
        mPagination = li.inflate(R.layout.pagination,null);

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible spinner means a load is still running, so the tap is refused instead
                // of starting a second load.
                if(mProgress.getVisibility() == View.VISIBLE){
                    Toast.makeText(ctx, R.string.please_wait,
                            Toast.LENGTH_SHORT).show();
                }else {
                    mFailLoad.setVisibility(View.GONE);
                    TextView tv = (TextView) v;
                    switch (v.getId()) {
                        // Each button sets an item offset of 25 per page and a 1-based page
                        // number; button three gives offset 50 and page 3. Every page tap also
                        // counts toward an ad through showads().
                        case R.id.one:
                            countPagination = 0;
                            countPaginationPage = 1;
                            showads();

                            break;
                        case R.id.two:
                            countPagination = 25;
                            countPaginationPage = 2;
                            showads();
                            break;
                        case R.id.three:
                            countPagination = 50;
                            countPaginationPage = 3;
                            showads();
                            break;
                        case R.id.four:
                            countPagination = 75;
                            countPaginationPage = 4;
                            showads();
                            break;
                        case R.id.five:
                            countPagination = 100;
                            countPaginationPage = 5;
                            showads();
                            break;
                        case R.id.six:
                            countPagination = 125;
                            countPaginationPage = 6;
                            showads();
                            break;
                        case R.id.seven:
                            countPagination = 150;
                            countPaginationPage = 7;
                            showads();
                            break;
                        case R.id.eight:
                            countPagination = 175;
                            countPaginationPage = 8;
                            showads();
                            break;
                        case R.id.nine:
                            countPagination = 200;
                            countPaginationPage = 9;
                            showads();
                            break;
                        case R.id.ten:
                            countPagination = 225;
                            countPaginationPage = 10;
                            showads();
                            break;
                    }
                    // All buttons are reset before the tapped one is marked red and bold.
                    for (TextView item : mPaginationList) {
                        item.setTextColor(Color.BLACK);
                        item.setTypeface(null, Typeface.NORMAL);
                    }
                    tv.setTextColor(Color.RED);
                    tv.setTypeface(null, Typeface.BOLD);

                    // Clearing first makes the new page replace the old results. The loader
                    // restarts under the current LOADER_ID, then the post-increment moves the
                    // field on, so later restarts, the retry label included, use the next id.
                    mAdapter.clear();
                    getLoaderManager()
                            .restartLoader(LOADER_ID++, null, loaderCallbacks)
                            .forceLoad();
                }
            }
        };

        TextView one = (TextView) mPagination.findViewById(R.id.one);
        TextView two = (TextView) mPagination.findViewById(R.id.two);
        TextView three = (TextView) mPagination.findViewById(R.id.three);
        TextView four = (TextView) mPagination.findViewById(R.id.four);
        TextView five = (TextView) mPagination.findViewById(R.id.five);
        TextView six = (TextView) mPagination.findViewById(R.id.six);
        TextView seven = (TextView) mPagination.findViewById(R.id.seven);
        TextView eight = (TextView) mPagination.findViewById(R.id.eight);
        TextView nine = (TextView) mPagination.findViewById(R.id.nine);
        TextView ten = (TextView) mPagination.findViewById(R.id.ten);
        // A re-created view brings its own buttons, so those of an earlier view are dropped.
        mPaginationList.clear();
        mPaginationList.add(one);
        mPaginationList.add(two);
        mPaginationList.add(three);
        mPaginationList.add(four);
        mPaginationList.add(five);
        mPaginationList.add(six);
        mPaginationList.add(seven);
        mPaginationList.add(eight);
        mPaginationList.add(nine);
        mPaginationList.add(ten);

        one.setOnClickListener(onClick);
        two.setOnClickListener(onClick);
        three.setOnClickListener(onClick);
        four.setOnClickListener(onClick);
        five.setOnClickListener(onClick);
        six.setOnClickListener(onClick);
        seven.setOnClickListener(onClick);
        eight.setOnClickListener(onClick);
        nine.setOnClickListener(onClick);
        ten.setOnClickListener(onClick);
        // Page one starts highlighted to match the initial countPaginationPage of 1.
        one.setTextColor(Color.RED);
        one.setTypeface(null, Typeface.BOLD);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams gridLP = (RelativeLayout.LayoutParams) mList
                .getLayoutParams();
        // Pushes the list down 65 pixels to leave room for the bar, which is added to the root on
        // top of it; onLoadFinished sets this back to 0 when page 1 turns out to be the only page.
        gridLP.setMargins(0, 65, 0, 0);
        mList.setLayoutParams(gridLP);

        // Swallow clicks so they don't reach the list underneath
        mPagination.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        ((ViewGroup) rootView).addView(mPagination, lp);


    }

    /**
     * Item offset of the selected page, in steps of 25.
     */
    protected int countPagination = 0;
    /**
     * 1-based number of the selected page; onLoadFinished uses it to decide which buttons to hide,
     * and the paging subclasses pass it to their API.
     */
    protected int countPaginationPage = 1;
    protected ArrayList<TextView> mPaginationList = new ArrayList<>();
    InterstitialAd mInterstitialAd;

    /**
     * Builds a new request on each call and loads it into the single interstitial; it runs once in
     * onCreate and again after every close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void showads() {

        // When adCount reaches adLimit the ad is shown if one has loaded, and the count restarts
        // at 1 whether or not it was shown. With adLimit 3 and a count starting at 1, the first
        // tap makes the count 2, the second makes it 3, and the third shows the ad.
        if (appSettings.adCount == appSettings.adLimit) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            appSettings.adCount = 1;
        } else {
            appSettings.adCount = appSettings.adCount + 1;
        }
    }

}
