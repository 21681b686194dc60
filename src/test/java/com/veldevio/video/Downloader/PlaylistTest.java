/*
 * Tests playlists, MySql's playlist calls, drag reordering in DragListAdapter and MyProvider's URI
 * handling. It also supplies the track() and column() helpers that the other test classes use to
 * build tracks and read stored rows. Most tests write through MySql or the content resolver and
 * then read columns back in _id order, so the expected lists follow insertion order. The UI tests
 * chain one activity's result into the next, as in add screen to make-playlist screen and back.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevio.video.Downloader.activity.MakePlaylistActivity;
import com.veldevio.video.Downloader.activity.MoveToOtherPlaylistActivity;
import com.veldevio.video.Downloader.activity.MoveToPlaylistActivity;
import com.veldevio.video.Downloader.adapter.DragListAdapter;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists: adding, making, moving, MySql's playlist calls, drag reordering and the provider's URIs.
 */
public class PlaylistTest extends AppTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();

    static Track track(String number) {
        Track track = new Track();
        track.setId("/videos/" + number);
        track.setTitle("Video " + number);
        track.setPath("https://vimeo.com/" + number);
        track.setType("VIMEO");
        track.setDuration("1:00");
        return track;
    }

    /** The values of one column, in row order. */
    static List<String> column(Uri uri, String column, String where, String... args) {
        List<String> values = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, where, args.length == 0 ? null : args, "_id");
        while (c.moveToNext()) {
            // Every value is read as a string, numeric columns included.
            values.add(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return values;
    }

    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is the adapter's cursor, moved to that row. The method fails the test if
            // no row has the given name.
            Cursor c = (Cursor) list.getItemAtPosition(i);
            if (name.equals(c.getString(c.getColumnIndex("playlist_name")))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no playlist " + name);
    }

    @Test
    public void addToANewPlaylistMadeFromTheAddScreen() {
        Intent intent = new Intent(ctx, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track("1001"));
        MoveToPlaylistActivity add = Robolectric.buildActivity(MoveToPlaylistActivity.class, intent).setup().get();
        add.findViewById(R.id.newButton).performClick();
        // The new button starts MakePlaylistActivity for a result, and that result intent is then
        // used to build the maker.
        Intent make = shadowOf(add).getNextStartedActivityForResult().intent;

        MakePlaylistActivity maker = Robolectric.buildActivity(MakePlaylistActivity.class, make).setup().get();
        maker.findViewById(R.id.ok).performClick();
        // An empty title shows the empty_field toast and leaves the maker open.
        assertEquals(ctx.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(maker.isFinishing());
        ((EditText) maker.findViewById(R.id.titleEdit)).setText("Road trips");
        maker.findViewById(R.id.ok).performClick();
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());

        // The maker's result is handed back to the add screen, which then lists the new playlist.
        shadowOf(add).receiveResult(make, Activity.RESULT_OK, shadowOf(maker).getResultIntent());
        ListView list = add.findViewById(R.id.grid);
        waitFor(() -> list.getCount() == 1);
        clickRow(list, "Road trips");
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Picking the playlist stores the favorite under that playlist name and finishes the add
        // screen with RESULT_OK.
        assertEquals(List.of("Road trips"), column(MyProvider.FAVORITE_URI, "playlist_name", "track_id = ?", "/videos/1001"));
    }

    @Test
    public void moveToAnotherPlaylist() {
        MySql.createPlaylist(ctx, "Old");
        MySql.createPlaylist(ctx, "New");
        MySql.addToPlaylist(ctx, track("1002"), "Old");
        Intent intent = new Intent(ctx, MoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track("1002"));
        MoveToOtherPlaylistActivity move = Robolectric.buildActivity(MoveToOtherPlaylistActivity.class, intent).setup().get();
        ListView list = move.findViewById(R.id.grid);
        // Both playlists are offered, and picking "New" moves the favorite's row there.
        waitFor(() -> list.getCount() == 2);
        clickRow(list, "New");
        waitFor(move::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals(List.of("New"), column(MyProvider.FAVORITE_URI, "playlist_name", null));
    }

    @Test
    public void playlistCallsOfMySql() {
        assertTrue(MySql.createPlaylist(ctx, "A"));
        // Creating a playlist whose name already exists returns false.
        assertFalse(MySql.createPlaylist(ctx, "A"));
        MySql.addToPlaylist(ctx, track("1"), "A");
        MySql.addToPlaylist(ctx, track("2"), "A");
        MySql.addToPlaylist(ctx, track("3"), "Other");

        // Renaming the playlist also renames the playlist_name of its favorites. Renaming to an
        // empty name returns false.
        assertTrue(MySql.renamePlaylist(ctx, "A", "B"));
        assertFalse(MySql.renamePlaylist(ctx, "B", ""));
        assertEquals(List.of("B", "B", "Other"), column(MyProvider.FAVORITE_URI, "playlist_name", null));

        assertTrue(MySql.removeFavorite(ctx, track("2"), "B"));
        // The first removal returns true. Repeating it finds no row and returns false.
        assertFalse(MySql.removeFavorite(ctx, track("2"), "B"));
        assertTrue(MySql.renameFavorite(ctx, track("1"), "B", "Renamed"));
        // renameFavorite changes only track_name: track 1 becomes "Renamed" and track 3 keeps its
        // title.
        assertEquals(List.of("Renamed", "Video 3"), column(MyProvider.FAVORITE_URI, "track_name", null));

        // the playlist goes, its favorites stay without a playlist
        MySql.addToPlaylist(ctx, track("4"), "B");
        // B's three favorites (tracks 1, 3 and 4) keep their rows, as the following check shows.
        assertTrue(MySql.removePlaylistWithoutElements(ctx, "B"));
        assertEquals(List.of(), column(MyProvider.PLAYLIST_URI, "playlist_name", null));
        assertEquals(List.of("", "Other", ""), column(MyProvider.FAVORITE_URI, "playlist_name", null));

        MySql.createPlaylist(ctx, "Other");
        // deletePlaylist removes the favorites in "Other" as well, so only tracks 1 and 4 remain.
        assertTrue(MySql.deletePlaylist(ctx, "Other"));
        assertEquals(List.of("/videos/1", "/videos/4"), column(MyProvider.FAVORITE_URI, "track_id", null));
        // a playlist without favorites is removed, but reported as not
        MySql.createPlaylist(ctx, "Empty");
        assertFalse(MySql.removePlaylist(ctx, "Empty"));
        assertEquals(List.of(), column(MyProvider.PLAYLIST_URI, "playlist_name", null));
    }

    @Test
    public void dropReordersTheRowsAndNewPositionsStoreTheOrder() {
        for (String n : new String[]{"a", "b", "c", "d"}) {
            MySql.addToPlaylist(ctx, track(n), "P");
        }
        Cursor cursor = ctx.getContentResolver().query(MyProvider.FAVORITE_URI, null, null, null, "_id");
        DragListAdapter adapter = new DragListAdapter(ctx, R.layout.row_bookmarks, cursor,
                new String[]{"track_name"}, new int[]{R.id.title}, 0);
        // Moves the first row to index 2, so the order a, b, c, d becomes b, c, a, d. The drag
        // model lists their _ids in that order.
        adapter.drop(0, 2);
        List<String> ids = column(MyProvider.FAVORITE_URI, "_id", null);
        assertEquals(List.of(ids.get(1), ids.get(2), ids.get(0), ids.get(3)), adapter.getDragModel());
        ListView parent = new ListView(ctx);
        assertEquals("Video a", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.title)).getText());
        // Both the view and the id at position 2 now belong to row "a".
        assertEquals(Long.parseLong(ids.get(0)), adapter.getItemId(2));

        MySql.setNewPosition(ctx, adapter.getDragModel(), "P");
        // With a playlist name, the new order is written to position_playlist. Rows a, b, c, d get
        // 2, 0, 1, 3, each its new index.
        assertEquals(List.of("2", "0", "1", "3"), column(MyProvider.FAVORITE_URI, "position_playlist", null));
        // With "---video---", the same order is written to position_video instead.
        MySql.setNewPosition(ctx, adapter.getDragModel(), "---video---");
        assertEquals(List.of("2", "0", "1", "3"), column(MyProvider.FAVORITE_URI, "position_video", null));
    }

    @Test
    public void providerRefusesUnknownUrisAndMatchesSingleRows() {
        ContentResolver resolver = ctx.getContentResolver();
        try {
            resolver.query(Uri.parse("content://" + MyProvider.AUTHORITY + "/table_unknown"), null, null, null, null);
            // A query on an unknown table must throw IllegalArgumentException.
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("vnd.android.cursor.item/vnd.endcodedev.single_favorite",
                resolver.getType(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "5")));
        MySql.addToPlaylist(ctx, track("7"), "");
        Track numeric = track("8");
        numeric.setId("8");
        MySql.addToPlaylist(ctx, numeric, "");
        // The second row is the favorite whose track_id is "8".
        String rowId = column(MyProvider.FAVORITE_URI, "_id", null).get(1);
        // single favorite rows are queried by _id but deleted by their numeric track_id
        assertEquals(List.of("8"), column(Uri.withAppendedPath(MyProvider.FAVORITE_URI, rowId), "track_id", null));
        // Deleting by the row's _id removes nothing here. The next call deletes by the track_id
        // "8" instead.
        assertEquals(0, resolver.delete(Uri.withAppendedPath(MyProvider.FAVORITE_URI, rowId), null, null));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "8"), null, null));
        // single download and playlist rows are matched by their _id
        MySql.addToDownload(ctx, track("9"));
        MySql.createPlaylist(ctx, "Mine");
        Uri download = Uri.withAppendedPath(MyProvider.DOWNLOAD_URI, column(MyProvider.DOWNLOAD_URI, "_id", null).get(0));
        Uri playlist = Uri.withAppendedPath(MyProvider.PLAYLIST_URI, column(MyProvider.PLAYLIST_URI, "_id", null).get(0));
        assertEquals(List.of("/videos/9"), column(download, "track_id", null));
        ContentValues renamed = new ContentValues();
        renamed.put("track_name", "Nine");
        // A single download row can be updated and deleted through its _id URI.
        assertEquals(1, resolver.update(download, renamed, null, null));
        assertEquals(List.of("Nine"), column(MyProvider.DOWNLOAD_URI, "track_name", null));
        assertEquals(1, resolver.delete(download, null, null));
        assertEquals(List.of(), column(MyProvider.DOWNLOAD_URI, "track_name", null));
        renamed = new ContentValues();
        renamed.put("playlist_name", "Ours");
        // A single playlist row can be renamed through its _id URI.
        assertEquals(1, resolver.update(playlist, renamed, null, null));
        assertEquals(List.of("Ours"), column(MyProvider.PLAYLIST_URI, "playlist_name", null));
        // a saved search is kept once
        ContentValues search = new ContentValues();
        search.put("name", "cats");
        // The first saved search is inserted as row 1, and the returned URI is CONTENT_URI
        // followed by "1".
        assertEquals(MyProvider.CONTENT_URI + "1", String.valueOf(resolver.insert(MyProvider.SEARCH_URI, search)));
        assertNull(resolver.insert(MyProvider.SEARCH_URI, search));
    }
}
