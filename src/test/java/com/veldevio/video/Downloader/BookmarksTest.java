/*
 * Bookmarks pages in two ways, through the page's button and straight into the table through
 * MySql. The main screen's bookmarks list is then used to open, remove and filter them. The list
 * must also follow table changes made while a filter is applied. Each step waits through
 * AppTestBase.waitFor until background loads have reached the views.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veldevio.video.Downloader.activity.MainActivity;
import com.veldevio.video.Downloader.activity.NewWindowActivity;
import com.veldevio.video.Downloader.bookmarks.Bookmarks;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class BookmarksTest extends AppTestBase {

    /** Opens the page and bookmarks it with its bookmark button. */
    private static NewWindowActivity bookmark(PageType type, Track track) {
        // Reuses BrowseTest's helpers to build and start the page.
        NewWindowActivity page = BrowseTest.openPage(BrowseTest.page(type, track));
        View button = page.findViewById(R.id.bookmarkButton);
        // The button is only tapped after it becomes visible.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        confirm();
        // The button hides once the confirmed bookmark is saved.
        waitFor(() -> button.getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void bookmarkAPageThenListOpenFilterAndRemoveIt() {
        Track category = new Track();
        category.setId("/categories/travel");
        category.setTitle("Travel");
        category.setType("VIMEO");
        NewWindowActivity page = bookmark(PageType.CATEGORIES, category);
        // These two rows skip the UI and go straight into the bookmark table.
        MySql.addToBookmark(page, "VIMEO", PageType.COMMENTS, "Paper Boats", "/videos/1001");
        MySql.addToBookmark(page, "VIMEO", PageType.RELATED_VIDEOS, "Kyoto in Autumn", "/videos/1030");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bookmarks bookmarks = (Bookmarks) main.getSupportFragmentManager().findFragmentById(R.id.main);
        AbsListView list = main.findViewById(R.id.grid);
        // getChildCount must also reach 3, so the rows are laid out before getChildAt is used.
        waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);

        // Row 0 is the first bookmark added, the Travel category. Its page type and track travel
        // in the started intent.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PageType.CATEGORIES, opened.getSerializableExtra("EXTRA_TYPE"));
        assertEquals("/categories/travel", ((Track) opened.getParcelableExtra("EXTRA_TRACK")).getId());

        // Row 2 is "Kyoto in Autumn". After its removal is confirmed, the table keeps the other
        // two names in the order they were added.
        list.getChildAt(2).findViewById(R.id.menuButton).performClick();
        confirm();
        waitFor(() -> list.getCount() == 2);
        assertEquals(List.of("Travel", "Paper Boats"), PlaylistTest.column(MyProvider.BOOKMARK_URI, "name", null));

        // "boat" matches "Paper Boats" despite the case difference, so one row is left.
        bookmarks.filter("boat");
        waitFor(() -> list.getCount() == 1);
        bookmarks.filter("");
        waitFor(() -> list.getCount() == 2);

        // After a filter the page still follows the table.
        MySql.addToBookmark(main, "VIMEO", PageType.RELATED_VIDEOS, "Kyoto in Autumn", "/videos/1030");
        // The re-added row shows up with no UI step at all.
        waitFor(() -> list.getCount() == 3);
        // "e" matches "Travel" and "Paper Boats" but not "Kyoto in Autumn". Removing row 1, Paper
        // Boats, then leaves only Travel.
        bookmarks.filter("e");
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.menuButton).performClick();
        confirm();
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Travel", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Clearing the filter shows Travel and Kyoto in Autumn again.
        bookmarks.filter("");
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void aBookmarkedChannelPageHidesTheBookmarkButton() {
        Track video = new Track();
        video.setId("/videos/1029");
        video.setTitle("Walking Across Iceland");
        video.setChannelId("/users/9");
        video.setChannelTitle("Cara Diaz");
        bookmark(PageType.CHANNEL, video);
        // A channel bookmark is stored under the channel's title, not the video's.
        assertEquals(List.of("Cara Diaz"), PlaylistTest.column(MyProvider.BOOKMARK_URI, "name", null));

        // The same channel opened again loads its 9 rows, and the button stays hidden because the
        // page is already bookmarked.
        NewWindowActivity again = BrowseTest.openPage(BrowseTest.page(PageType.CHANNEL, video));
        BrowseTest.loaded(again, 9);
        assertEquals(View.GONE, again.findViewById(R.id.bookmarkButton).getVisibility());
    }
}
