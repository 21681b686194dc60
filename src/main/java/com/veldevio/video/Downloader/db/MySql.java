/*
 * Static helpers that read and write the app's bookmark, favorites, playlist, last-viewed,
 * download and search tables through a ContentResolver pointed at MyProvider URIs, and that remove
 * a video from the device MediaStore. Each write builds ContentValues or a parameterized
 * selection, issues one insert, update or delete, and turns the returned Uri or row count into a
 * boolean. Playlists live in two places: the playlist table, and the playlist_name column on
 * favorites rows. The two-table operations touch favorites only after the playlist table reported
 * changed rows. Cursor readers turn favorites or last-view rows back into Track objects, and
 * setNewPosition writes a whole ordering in one batch.
 */
package com.veldevio.video.Downloader.db;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds no state; every method is static and gets its resolver from the context passed in.
 */
public class MySql {

    /**
     * True when at least one bookmark row matches both the name and the page's enum name; a null
     * cursor yields false.
     */
    public static boolean checkIfBookmarkExist(Activity ctx, PageType mPage, String name) {
        boolean ans = false;
        ContentResolver contentResolver = ctx.getContentResolver();
        String selection = "name = ? AND type = ?";
        // "" + name turns a null name into the text "null", the same conversion addToBookmark
        // applies when storing, so lookups and stored rows agree.
        String[] selectionArgs = new String[]{"" + name, mPage.name()};
        Cursor cursor = contentResolver.query(MyProvider.BOOKMARK_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) ans = true;
            cursor.close();
        }
        return ans;
    }

    /**
     * Success means the provider returned a row Uri. The type column holds mPage.name(), the form
     * checkIfBookmarkExist searches for.
     */
    public static boolean addToBookmark(Activity ctx, String videoType, PageType mPage, String name, String id) {
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "" + name);
        values.put("id", "" + id);
        values.put("type", mPage.name());
        values.put("video_type", videoType);
        return resolver.insert(MyProvider.BOOKMARK_URI, values) != null;
    }

    /**
     * The type string must match the enum name stored by addToBookmark, or no row matches and
     * false is returned.
     */
    public static boolean removeFromBookmark(Context ctx, String videoType, String type, String name) {
        ContentResolver contentResolver = ctx.getContentResolver();
        String where = "video_type = ? AND type = ? AND name = ?";
        String[] args = new String[]{videoType, type, name};
        return contentResolver.delete(MyProvider.BOOKMARK_URI, where, args) > 0;
    }

    /**
     * Stores the track in the favorites table under the given playlist; "" means no playlist.
     */
    public static boolean addToPlaylist(Context ctx, Track track, String playlist) {
        boolean result = false;
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getName());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        String videoType = track.getType();
        values.put("type", videoType);
        values.put("publishedAt", track.getPublisgedAt());
        values.put("track_duration", track.getDuration());
        values.put("playlist_name", playlist);
        try {
            // An exception from the provider is printed and reported as false rather than thrown
            // to the caller.
            Uri uri = resolver.insert(MyProvider.FAVORITE_URI, values);
            if (uri != null) result = true;
            else result = false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Updates every favorites row with this track_id, so a track saved under several playlists
     * ends up under playlistname in all of them. True only when at least one row changed; any
     * exception also yields false.
     */
    public static boolean moveToPlaylist(Context ctx, Track track, String playlistname) {
        boolean result = true;
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistname);

        String where = "track_id = ?";
        String[] args = new String[]{track.getId()};
        try {
            int i = resolver.update(MyProvider.FAVORITE_URI, values, where, args);
            if (i > 0) result = true;
            else result = false;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Writes the same columns as addToPlaylist except playlist_name, into the last-viewed table.
     */
    public static boolean addToLastView(Context ctx, Track track) {
        boolean result = false;
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getName());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        String videoType = track.getType();
        values.put("type", videoType);
        values.put("publishedAt", track.getPublisgedAt());
        values.put("track_duration", track.getDuration());
        try {
            Uri uri = resolver.insert(MyProvider.LAST_VIEW_URI, values);
            if (uri != null) result = true;
            else result = false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the playlist row, then the favorites rows carrying that name. The result is the
     * second delete's count. Example: a playlist row with no tracks is removed (count 1), the
     * favorites delete returns 0, and the method returns false.
     */
    public static boolean deletePlaylist(Context ctx, String name) {
        boolean result = false;
        if (!TextUtils.isEmpty(name)) {
            ContentResolver resolver = ctx.getContentResolver();

            String where = "playlist_name = ?";
            String[] args = new String[]{name};

            int i = resolver.delete(MyProvider.PLAYLIST_URI, where, args);
            // Favorites are only touched when the playlist row existed, so a name with no playlist
            // row leaves favorites alone.
            if (i > 0) i = resolver.delete(MyProvider.FAVORITE_URI, where, args);
            if (i > 0) result = true;
            else result = false;
        } else result = false;
        return result;
    }

    /**
     * where is the current playlist name and name the new one. The playlist table is renamed
     * first, then its favorites rows. As in deletePlaylist, renaming a playlist with no tracks
     * returns false even though its row changed. A null or empty new name changes nothing.
     */
    public static boolean renamePlaylist(Context ctx, String where, String name) {
        boolean result;
        if (name != null && name.length() > 0) {
            Uri uri = MyProvider.PLAYLIST_URI;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("playlist_name", name);
            String selection = "playlist_name = ?";
            String[] args = new String[]{where};
            int update = resolver.update(uri, values, selection, args);
            if (update > 0) update = resolver.update(MyProvider.FAVORITE_URI, values, selection, args);
            result = update > 0;
        } else result = false;
        return result;
    }

    /**
     * True only when the insert neither throws nor returns null. The name is not checked for empty
     * or duplicate values here.
     */
    public static boolean createPlaylist(Context ctx, String name) {
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", name);
        Uri uri = null;
        boolean result = true;
        try {
            uri = resolver.insert(MyProvider.PLAYLIST_URI, values);
        } catch (Exception e) {
            result = false;
        }
        if (uri == null) result = false;
        return result;
    }


    /**
     * With an empty playlist the track is deleted from every favorites row it has. Otherwise only
     * its row in that playlist is deleted.
     */
    public static boolean removeFavorite(Context ctx, Track track, String playlist) {
        boolean result = false;
        try {
            Log.i("removeFavorite", track.getId());
            String selection = "track_id = ?";
            String[] selectionArgs = new String[]{track.getId()};
            // Example: playlist "Road" gives selection "track_id = ? AND playlist_name = ?" with
            // args {id, "Road"}.
            if (!TextUtils.isEmpty(playlist)) {
                selection += " AND playlist_name = ?";
                selectionArgs = new String[]{track.getId(), playlist};
            }
            ContentResolver resolver = ctx.getContentResolver();
            int i = resolver.delete(MyProvider.FAVORITE_URI, selection, selectionArgs);
            if (i > 0) result = true;
            else result = false;
            // After a real delete, the in-memory favorite map in MyApp is kept in step and
            // listeners are told to refresh their adapter.
            if (result) {
                MyApp.getInstance().removeFromFavoriteMap(track);
                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            // Any exception, including one from the provider, leaves result false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same two-step delete and result rule as deletePlaylist.
     */
    public static boolean removePlaylist(Context ctx, String playlist) {
        boolean result = false;
        if (!TextUtils.isEmpty(playlist)) {
            ContentResolver contentResolver = ctx.getContentResolver();
            String where = "playlist_name = ? ";
            String[] args = new String[]{playlist};
            int count = contentResolver.delete(MyProvider.PLAYLIST_URI, where, args);
            if (count > 0) {
                count = contentResolver.delete(MyProvider.FAVORITE_URI, where, args);
            }
            if (count > 0) result = true;
            else result = false;
        }
        return result;
    }

    /**
     * Deletes only the playlist row and keeps its tracks as favorites, moving them to the
     * no-playlist value "" used by addToPlaylist.
     */
    public static boolean removePlaylistWithoutElements(Context ctx, String playlist) {
        boolean result = false;
        if (!TextUtils.isEmpty(playlist)) {
            ContentResolver contentResolver = ctx.getContentResolver();
            String where = "playlist_name = ? ";
            String[] args = new String[]{playlist};
            // result first reflects whether the playlist row existed; the update below may
            // overwrite it.
            int count = contentResolver.delete(MyProvider.PLAYLIST_URI, where, args);
            if (count > 0) {
                result = true;
            } else result = false;

            // set playlist empty
            Cursor favoriteCursor = contentResolver.query(MyProvider.FAVORITE_URI,
                    null, where,
                    args,
                    null);

            // When favorites of this playlist exist, one update clears playlist_name on all of
            // them; the result then reflects that update.
            if ((null != favoriteCursor) && favoriteCursor.moveToFirst()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("playlist_name", "");
                    // One update clears playlist_name on every favorites row of this playlist. If
                    // it throws, result keeps the value from the playlist delete.
                    int c = contentResolver.update(MyProvider.FAVORITE_URI, values, where, args);
                    if (c > 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                } catch (Exception e) {

                }
            }
            // Closed whether or not the cursor had rows.
            if (favoriteCursor != null) {
                favoriteCursor.close();
            }
        }
        return result;
    }

    /**
     * Renames by track_id alone, so every favorites row of this track gets the new name whatever
     * playlist it is in. An empty name or any exception yields false.
     */
    public static boolean renameFavorite(Context ctx, Track track, String playlist, String name) {
        Log.i("editFavorite", track.getId());
        boolean result;
        try {
            if (!TextUtils.isEmpty(name)) {
                String[] args = new String[]{track.getId()};
                ContentValues values = new ContentValues();
                values.put("track_name", name);
                ContentResolver resolver = ctx.getContentResolver();
                int i = resolver.update(MyProvider.FAVORITE_URI, values, "track_id = ?", args);
                if (i > 0) result = true;
                else result = false;
            } else result = false;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * videoId must be the numeric MediaStore row id. The file at path is deleted only after the
     * MediaStore row was removed. An empty path does nothing, and a non-numeric id is caught so
     * that nothing is deleted.
     */
    public static void deleteVideoFromMedia(Context context, String path, String videoId) {
        if (!TextUtils.isEmpty(path)) {
            try {
                long longId = Long.valueOf(videoId);
                // Appends the parsed id to the external video collection URI, addressing that
                // single media row.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, longId);
                int removedRows = context.getContentResolver().delete(contentUri, null, null);
                if (removedRows > 0) {
                    File file = new File(path);
                    if (file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the insert on a new thread so the caller returns at once. No result is reported, and a
     * failure surfaces only on that thread.
     */
    public static void saveSearchQuery(Context ctx, String query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = MyProvider.SEARCH_URI;
                ContentResolver resolver = ctx.getContentResolver();
                ContentValues values = new ContentValues(1);
                values.put("name", query);
                resolver.insert(uri, values);
            }
        }).start();
    }


    /**
     * Reads the row the cursor is currently on, so the caller must position it first and include
     * all nine columns. track_name becomes the title, and every track built here is marked as a
     * video.
     */
    public static Track initTrack(Cursor favoriteCursor) {
        Track track = new Track();
        String publishedAt = favoriteCursor.getString(favoriteCursor.getColumnIndex("publishedAt"));
        String track_id = favoriteCursor.getString(favoriteCursor.getColumnIndex("track_id"));
        String track_name = favoriteCursor.getString(favoriteCursor.getColumnIndex("track_name"));
        String track_stream = favoriteCursor.getString(favoriteCursor.getColumnIndex("stream"));
        String track_type = favoriteCursor.getString(favoriteCursor.getColumnIndex("type"));
        String track_artwork = favoriteCursor.getString(favoriteCursor.getColumnIndex("artwork"));
        String duration = favoriteCursor.getString(favoriteCursor.getColumnIndex("track_duration"));
        String track_channel_id = favoriteCursor.getString(favoriteCursor.getColumnIndex("channel_id"));
        String track_channel_title = favoriteCursor.getString(favoriteCursor.getColumnIndex("channel_title"));
        track.setId(track_id);
        track.setVideo(true);
        track.setDuration(duration);
        track.setPath(track_stream);
        track.setType(track_type);
        track.setThumbnailURL(track_artwork);
        track.setTitle(track_name);
        track.setChannelId(track_channel_id);
        track.setChannelTitle(track_channel_title);
        track.setPublisgedAt(publishedAt);
        return track;
    }

    /**
     * Same column-to-field mapping as initTrack, for rows read from the last-viewed table.
     */
    public static Track initTrackLastView(Cursor favoriteCursor) {
        Track track = new Track();
        String publishedAt = favoriteCursor.getString(favoriteCursor.getColumnIndex("publishedAt"));
        String track_id = favoriteCursor.getString(favoriteCursor.getColumnIndex("track_id"));
        String track_name = favoriteCursor.getString(favoriteCursor.getColumnIndex("track_name"));
        String track_stream = favoriteCursor.getString(favoriteCursor.getColumnIndex("stream"));
        String track_type = favoriteCursor.getString(favoriteCursor.getColumnIndex("type"));
        String track_artwork = favoriteCursor.getString(favoriteCursor.getColumnIndex("artwork"));
        String duration = favoriteCursor.getString(favoriteCursor.getColumnIndex("track_duration"));
        String track_channel_id = favoriteCursor.getString(favoriteCursor.getColumnIndex("channel_id"));
        String track_channel_title = favoriteCursor.getString(favoriteCursor.getColumnIndex("channel_title"));
        track.setId(track_id);
        track.setVideo(true);
        track.setDuration(duration);
        track.setPath(track_stream);
        track.setType(track_type);
        track.setThumbnailURL(track_artwork);
        track.setTitle(track_name);
        track.setChannelId(track_channel_id);
        track.setChannelTitle(track_channel_title);
        track.setPublisgedAt(publishedAt);
        return track;
    }

    /**
     * Writes the same columns as addToLastView, into the download table; exceptions yield false.
     */
    public static boolean addToDownload(Context ctx, Track track) {
        boolean result = false;
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getName());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        String videoType = track.getType();
        values.put("type", videoType);
        values.put("publishedAt", track.getPublisgedAt());
        values.put("track_duration", track.getDuration());
        try {
            Uri uri = resolver.insert(MyProvider.DOWNLOAD_URI, values);
            if (uri != null) result = true;
            else result = false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes every download row with this track_id. Unlike the insert helpers, provider
     * exceptions are not caught here.
     */
    public static boolean removeDownload(Context ctx, Track track) {
        boolean result;
        ContentResolver resolver = ctx.getContentResolver();

        String where = "track_id = ?";
        String[] args = new String[]{track.getId()};

        int i = resolver.delete(MyProvider.DOWNLOAD_URI, where, args);
        if (i > 0) result = true;
        else result = false;
        return result;
    }

    /**
     * Each element of songs is a favorites row _id, and its index in the list becomes its stored
     * position. Example: songs ["7", "3"] with playlist "Road" sets position_playlist to "0" on
     * row 7 and "1" on row 3.
     */
    public static void setNewPosition(Context context, LinkedList<String> songs, String playlist) {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            String id = songs.get(i);

            String selection = "";
            String posName = "position";
            // The column depends on the playlist: empty means "position", "---video---" means
            // "position_video", and any other name means "position_playlist".
            if (!TextUtils.isEmpty(playlist)) {
                if(playlist.equals("---video---")) posName = "position_video";
                else posName = "position_playlist";
            }

            // Positions are stored as decimal strings, and each update matches one row by _id.
            list.add(ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI)
                    .withValue(posName, String.valueOf(i))
                    .withSelection(selection + "_id = ?", new String[]{id})
                    .build());
        }
        try {
            // Sends all updates to the provider in one applyBatch call and logs each operation's
            // affected-row count. Errors are printed, not thrown.
            ContentProviderResult[] res = context.getContentResolver().applyBatch(MyProvider.AUTHORITY, list);
            for (ContentProviderResult r :
                    res) {
                Log.i("setNewPosition()", "" + r.count);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

}
