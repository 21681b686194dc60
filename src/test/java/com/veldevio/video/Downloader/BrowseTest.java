/*
 * Drives the browsing pages end to end through MainActivity and NewWindowActivity, using the
 * VimeoServer that AppTestBase starts. Row counts, paging while scrolling, taps that start
 * activities and saved settings are all checked. The static helpers here are shared with
 * BookmarksTest.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.activity.MainActivity;
import com.veldevio.video.Downloader.activity.NewWindowActivity;
import com.veldevio.video.Downloader.activity.VideoPlayerActivity;
import com.veldevio.video.Downloader.model.Constant;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * The browsing jobs: searches, sort order, categories, channel, comments and related pages.
 */
public class BrowseTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume before returning it.
     */
    static NewWindowActivity openPage(Intent intent) {
        return Robolectric.buildActivity(NewWindowActivity.class, intent).setup().get();
    }

    static Intent page(PageType type, Track track) {
        // The page type is stored as a Serializable enum and read back with getSerializableExtra.
        return new Intent(RuntimeEnvironment.getApplication(), NewWindowActivity.class)
                .putExtra("EXTRA_TYPE", type).putExtra("EXTRA_TRACK", (Parcelable) track);
    }

    static AbsListView list(Activity activity) {
        return activity.findViewById(R.id.grid);
    }

    /**
     * It waits for the exact count. A list that passes the count, or never reaches it, fails by
     * timeout.
     */
    static AbsListView loaded(Activity activity, int count) {
        AbsListView list = list(activity);
        waitFor(() -> list.getCount() == count);
        return list;
    }

    static String rowTitle(AbsListView list, int position) {
        // Rows in these lists are Track objects.
        return ((Track) list.getItemAtPosition(position)).getTitle();
    }

    /** Types a query in the main screen's search dialog and opens the page it starts. */
    private NewWindowActivity search(String query, boolean channels) {
        // A new main screen is built for each search, and its search button opens the dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(query);
        // Choosing the channel radio is what makes the page list channels.
        if (channels) {
            ((RadioButton) dialog.findViewById(R.id.radioChannel)).setChecked(true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PageType.SEARCH, started.getSerializableExtra("EXTRA_TYPE"));
        return openPage(started);
    }

    @Test
    public void searchVideosLoadsMorePagesWhileScrolling() {
        NewWindowActivity activity = search("Animated", false);
        // The first page holds 25 rows.
        AbsListView list = loaded(activity, 25);
        assertEquals("Animated short: Paper Boats", rowTitle(list, 0));
        // Selecting the last row brings the end of the list into view, which loads the next page.
        // Reaching 28 means that page brought 3 rows.
        list.setSelection(24);
        loaded(activity, 28);
        // Tapping row 26 of 28 hands the player rows 26 and 27. The first of them links to video
        // 1027.
        list.performItemClick(null, 26, 26);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<Track> videos = play.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(2, videos.size());
        assertEquals("https://vimeo.com/1027", videos.get(0).getLink());
    }

    @Test
    public void searchChannelsKeepsTheChoiceAndOpensTheChannel() {
        NewWindowActivity activity = search("travel", true);
        // The saved choice is the checked radio button's view id.
        assertEquals(R.id.radioChannel,
                MyUtils.getGlobalPrefInt(activity, Constant.PREF_SEARCH_VIDEO_CHANNEL, -1));
        AbsListView list = loaded(activity, 1);
        assertEquals("Travel Diaries", rowTitle(list, 0));
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageType.CHANNEL, started.getSerializableExtra("EXTRA_TYPE"));
        NewWindowActivity channel = openPage(started);
        // The channel page's header shows the tapped channel's title.
        assertEquals("Travel Diaries", ((android.widget.TextView) channel.findViewById(R.id.title)).getText());
        AbsListView videos = loaded(channel, 5);
        assertEquals("Walking Across Iceland", rowTitle(videos, 0));
    }

    @Test
    public void sortOrderIsKeptAndReloadsThePage() {
        // The query goes straight into the intent, skipping the dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWindowActivity.class)
                .putExtra("EXTRA_TYPE", PageType.SEARCH).putExtra("EXTRA_QUERY", "animated");
        NewWindowActivity activity = openPage(intent);
        loaded(activity, 25);
        View sorting = activity.findViewById(R.id.menuSorting);
        assertEquals(View.VISIBLE, sorting.getVisibility());
        sorting.performClick();
        ListView choices = ShadowAlertDialog.getLatestDialog().findViewById(R.id.grid);
        // Choosing entry 1 stores 1 both in the preference and in BaseActivity.sSortOrder.
        choices.performItemClick(null, 1, 1);
        assertEquals(1, MyUtils.getGlobalPrefInt(activity, Constant.PREF_SEARCH_ORDERS, 0));
        assertEquals(1, BaseActivity.sSortOrder);
        // The page reloads in the new order: the first row changes while the count stays at 25.
        waitFor(() -> list(activity).getCount() == 25 && rowTitle(list(activity), 0).endsWith("Ribbon Road"));
        assertEquals("Animated short: Ink River", rowTitle(list(activity), 1));
    }

    @Test
    public void categoriesOpenACategoryWhosePagesStepThroughItsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen opens on a list of 4 categories.
        AbsListView categories = loaded(main, 4);
        categories.performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PageType.CATEGORIES, started.getSerializableExtra("EXTRA_TYPE"));
        NewWindowActivity activity = openPage(started);
        loaded(activity, 25);
        // the page's view is made again, as when it comes back from the back stack
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment category = fm.findFragmentById(R.id.main);
        fm.beginTransaction().detach(category).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(category).commit();
        fm.executePendingTransactions();
        // After re-attaching, the rebuilt view must show the 25 rows again.
        loaded(activity, 25);
        // Page two of the category holds only 3 rows.
        activity.findViewById(R.id.two).performClick();
        AbsListView list = loaded(activity, 3);
        assertEquals("Animated short: Ten Little Stars", rowTitle(list, 2));
        // the short last page hides the pages after it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.two).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.three).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ten).getVisibility());
    }

    @Test
    public void channelPageWithOneShortPageDropsThePager() {
        Track track = new Track();
        track.setChannelId("/users/9");
        track.setChannelTitle("Cara Diaz");
        NewWindowActivity activity = openPage(page(PageType.CHANNEL, track));
        AbsListView list = loaded(activity, 9);
        // The pager buttons share a parent, and the whole row is hidden when the channel's 9 rows
        // fit on one short page.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.one).getParent()).getVisibility());
        assertEquals("Cara Diaz", ((Track) list.getItemAtPosition(0)).getChannelTitle());
    }

    @Test
    public void commentsPageLoadsItsSecondPageOnScroll() {
        Track track = new Track();
        track.setId("/videos/1001");
        track.setTitle("Animated short: Paper Boats");
        NewWindowActivity activity = openPage(page(PageType.COMMENTS, track));
        AbsListView list = loaded(activity, 25);
        Track first = (Track) list.getItemAtPosition(0);
        // Comment rows put the comment text in title and the author in channelTitle.
        assertEquals("Beautiful work!", first.getTitle());
        assertEquals("Ann Lee", first.getChannelTitle());
        list.setSelection(24);
        // Scrolling to the end loads the second page, which adds 5 comments.
        loaded(activity, 30);
    }

    @Test
    public void relatedVideosAreTheOthersOfTheCategory() {
        Track track = new Track();
        track.setId("/videos/1029");
        track.setTitle("Walking Across Iceland");
        NewWindowActivity activity = openPage(page(PageType.RELATED_VIDEOS, track));
        // The opened video must not appear among its 4 related rows.
        AbsListView list = loaded(activity, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(!"Walking Across Iceland".equals(rowTitle(list, i)));
        }
        // Related rows carry a thumbnail URL.
        assertNotNull(((Track) list.getItemAtPosition(0)).getThumbnailURL());
    }
}
