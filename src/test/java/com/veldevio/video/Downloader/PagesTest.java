/*
 * Tests the main screen's pages of saved videos. Rows are inserted through MySql, MainActivity is
 * built, a page button is clicked, and the grid is waited on until it holds the expected rows.
 * Tapping a row is checked through the track list in the started player intent, and a row's menu
 * button through the flags in the menu intent. The tests also check that the app-wide favorite map
 * follows the favorite table, and that showing a page again closes the earlier page's cursor.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.veldevio.video.Downloader.activity.MainActivity;
import com.veldevio.video.Downloader.activity.MenuActivity;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The main screen's pages of saved videos: favorites, downloads and last viewed.
 */
public class PagesTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Shows a page of the main screen and waits for its rows. */
    private static AbsListView show(MainActivity main, int button, int rows) {
        main.findViewById(button).performClick();
        // Runs the work the click queued on the main thread, so the page is shown before the wait
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = main.findViewById(R.id.grid);
        // Waits until the adapter holds the expected rows and the list has laid out a child view
        // for each of them.
        waitFor(() -> list.getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static ArrayList<Track> played(MainActivity main, AbsListView list, int position) {
        // Clicks the row at that position and returns the EXTRA_VIDEOS list from the player intent
        // it starts.
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("EXTRA_VIDEOS");
    }

    @Test
    public void favoritesPagePlaysFromTheTappedRowAndKeepsTheFavoriteMap() {
        // One favorite has an empty playlist name and the other is in "Mine". The favorites page
        // lists both.
        MySql.addToPlaylist(app, PlaylistTest.track("1001"), "");
        MySql.addToPlaylist(app, PlaylistTest.track("1002"), "Mine");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MyApp's favorite map has been loaded after the activity starts.
        waitFor(() -> MyApp.getInstance().isFavorite(PlaylistTest.track("1002")));
        AbsListView list = show(main, R.id.favorites, 2);
        ArrayList<Track> videos = played(main, list, 0);
        // Tapping row 0 sends both tracks to the player, in row order.
        assertEquals(2, videos.size());
        assertEquals("https://vimeo.com/1002", videos.get(1).getPath());

        list.getChildAt(1).findViewById(R.id.menuButton).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FAVORITE", false));

        // Removing favorite 1002 shrinks the page to one row and takes 1002 out of the map, while
        // 1001 stays.
        MySql.removeFavorite(app, PlaylistTest.track("1002"), "");
        waitFor(() -> list.getCount() == 1);
        assertFalse(MyApp.getInstance().isFavorite(PlaylistTest.track("1002")));
        assertTrue(MyApp.getInstance().isFavorite(PlaylistTest.track("1001")));
    }

    @Test
    public void downloadsPagePlaysTheFiles() {
        Track track = PlaylistTest.track("1003");
        track.setPath("/sdcard/Download/Video Downloads/Video 1003.mp4");
        MySql.addToDownload(app, track);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView list = show(main, R.id.downloads, 1);
        // A downloaded track plays from its stored file path.
        assertEquals(track.getPath(), played(main, list, 0).get(0).getPath());
        list.getChildAt(0).findViewById(R.id.menuButton).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("EXTRA_IS_DOWNLOADED", false));
    }

    @Test
    public void lastViewedPagePlaysWithoutRecordingAgain() {
        MySql.addToLastView(app, PlaylistTest.track("1004"));
        MySql.addToLastView(app, PlaylistTest.track("1005"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, R.id.lastView, 2);
        // The first page's fragment is kept so that its adapter can be inspected after the page is
        // shown again.
        Fragment first = main.getSupportFragmentManager().findFragmentById(R.id.main);
        // showing the page again replaces the first page's loader, which closes its cursor
        AbsListView list = show(main, R.id.lastView, 2);
        // The private adapter field is read by reflection to reach its cursor.
        assertTrue(((CursorAdapter) ReflectionHelpers.getField(first, "adapter")).getCursor().isClosed());
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        // Rows on the last-viewed page start the player with EXTRA_IS_FROM_LAST_VIEW, and the
        // whole list is sent.
        assertTrue(play.getBooleanExtra("EXTRA_IS_FROM_LAST_VIEW", false));
        assertEquals(2, play.getParcelableArrayListExtra("EXTRA_VIDEOS").size());
    }
}
