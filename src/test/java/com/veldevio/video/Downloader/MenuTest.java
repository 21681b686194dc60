/*
 * Tests the track menu activity. It is built from an intent that carries the track and its
 * favorite and downloaded flags. Entries are then tapped to check which activity or service each
 * one starts, which entries are hidden for each combination of flags, and what the confirmed
 * dialogs change in the database. Each tap is expected to finish the menu, so every further check
 * builds a fresh menu.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.veldevio.video.Downloader.activity.MenuActivity;
import com.veldevio.video.Downloader.activity.MoveToOtherPlaylistActivity;
import com.veldevio.video.Downloader.activity.MoveToPlaylistActivity;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.download.DownloadManager;
import com.veldevio.video.Downloader.download.DownloadService;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/**
 * The track menu's entries.
 */
public class MenuTest extends AppTestBase {

    /**
     * The playlist name is "Mine" only for favorites and null otherwise. setup() runs the activity
     * through create, start and resume.
     */
    private static MenuActivity menu(Track track, boolean favorite, boolean downloaded) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra("EXTRA_TRACK", (Parcelable) track)
                .putExtra("EXTRA_IS_FAVORITE", favorite)
                .putExtra("EXTRA_IS_DOWNLOADED", downloaded)
                .putExtra("EXTRA_PLAYLIST_NAME", favorite ? "Mine" : null);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /**
     * Asserts that the tap finished the menu, then returns the next started activity, which is
     * null if none was started.
     */
    private static Intent tap(MenuActivity menu, int entry) {
        menu.findViewById(entry).performClick();
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void entriesOpenPagesQueueTheDownloadAndShareTheLink() {
        Track track = PlaylistTest.track("1001");
        track.setChannelTitle("Ann Lee");
        track.setCommentCount("30");
        MenuActivity first = menu(track, false, false);
        assertEquals("Ann Lee", ((android.widget.TextView) first.findViewById(R.id.menuChannel)).getText());
        // When the track is neither a favorite nor downloaded, the delete and move entries are
        // hidden.
        assertEquals(View.GONE, first.findViewById(R.id.menuDelete).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.moveFavorite).getVisibility());
        assertEquals(PageType.CHANNEL, tap(first, R.id.menuChannel).getSerializableExtra("EXTRA_TYPE"));
        assertEquals(PageType.RELATED_VIDEOS, tap(menu(track, false, false), R.id.menuRelatedVideos).getSerializableExtra("EXTRA_TYPE"));
        assertEquals(PageType.COMMENTS, tap(menu(track, false, false), R.id.menuComments).getSerializableExtra("EXTRA_TYPE"));
        assertEquals(MoveToPlaylistActivity.class.getName(),
                tap(menu(track, false, false), R.id.menuAddToFavorite).getComponent().getClassName());

        // The download entry queues the track in DownloadManager and starts the service with
        // ACTION_DOWNLOAD.
        tap(menu(track, false, false), R.id.menuDownload);
        assertTrue(DownloadManager.getInstance().isFound(track));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.ACTION_DOWNLOAD, service.getAction());

        // Registers one activity that handles a text/plain ACTION_SEND, so the share entry has a
        // target to offer.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new android.content.pm.ActivityInfo();
        sharer.activityInfo.packageName = "some.app";
        sharer.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        Intent chooser = tap(menu(track, false, false), R.id.menuShareLink);
        // The share entry starts a chooser, and the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the track title, a newline, then the track's path.
        assertEquals("Video 1001\nhttps://vimeo.com/1001", share.getStringExtra(Intent.EXTRA_TEXT));

        // With a comment count of "0", the comments entry is hidden.
        track.setCommentCount("0");
        assertEquals(View.GONE, menu(track, false, false).findViewById(R.id.menuComments).getVisibility());
    }

    @Test
    public void favoriteEntriesRenameMoveAndRemove() {
        Track track = PlaylistTest.track("1002");
        MySql.addToPlaylist(RuntimeEnvironment.getApplication(), track, "Mine");
        MenuActivity rename = menu(track, true, false);
        // For a favorite, the add-to-favorite entry is hidden.
        assertEquals(View.GONE, rename.findViewById(R.id.menuAddToFavorite).getVisibility());
        rename.findViewById(R.id.menuEditFavorite).performClick();
        EditText title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        // The rename dialog opens with the current title already filled in.
        assertEquals("Video 1002", title.getText().toString());
        title.setText("Evening walk");
        confirm();
        // The rename is waited for rather than asserted at once, because the row is only checked
        // once it appears.
        waitFor(() -> PlaylistTest.column(MyProvider.FAVORITE_URI, "track_name", null).equals(List.of("Evening walk")));

        MenuActivity move = menu(track, true, false);
        move.findViewById(R.id.moveFavorite).performClick();
        // Moving opens MoveToOtherPlaylistActivity for a result.
        Intent moveIntent = shadowOf(move).getNextStartedActivityForResult().intent;
        assertEquals(MoveToOtherPlaylistActivity.class.getName(), moveIntent.getComponent().getClassName());
        // A cancelled result keeps the menu open. Only RESULT_OK finishes it.
        shadowOf(move).receiveResult(moveIntent, Activity.RESULT_CANCELED, null);
        assertFalse(move.isFinishing());
        shadowOf(move).receiveResult(moveIntent, Activity.RESULT_OK, null);
        assertTrue(move.isFinishing());

        menu(track, true, false).findViewById(R.id.menuRemoveToFavorite).performClick();
        confirm();
        // Removing a favorite needs the dialog confirmed, and it deletes the favorite row.
        waitFor(() -> PlaylistTest.column(MyProvider.FAVORITE_URI, "track_name", null).isEmpty());
    }

    @Test
    public void deleteADownloadedFile() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        Track track = PlaylistTest.track("1003");
        track.setPath(file.getAbsolutePath());
        MySql.addToDownload(RuntimeEnvironment.getApplication(), track);
        MenuActivity menu = menu(track, false, true);
        // For a downloaded track, the download entry is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.menuDownload).getVisibility());
        menu.findViewById(R.id.menuDelete).performClick();
        // Confirming the delete removes the file on disk and the download row, and finishes the
        // menu.
        confirm();
        assertFalse(file.exists());
        assertTrue(PlaylistTest.column(MyProvider.DOWNLOAD_URI, "track_id", null).isEmpty());
        assertTrue(menu.isFinishing());
    }
}
