/*
 * Holds static helpers the screens share. Settings are stored as ints in the default
 * SharedPreferences, and durations are turned into text. Intents start the player or the main
 * screen. The two play methods build the same EXTRA_VIDEOS list: one takes Tracks from the
 * adapter, the other turns cursor rows into Tracks through MySql.
 */
package com.veldevio.video.Downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.AdapterView;

import com.veldevio.video.Downloader.activity.MainActivity;
import com.veldevio.video.Downloader.activity.VideoPlayerActivity;
import com.veldevio.video.Downloader.adapter.MyBaseAdapter;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;

import java.util.ArrayList;

public class MyUtils {

    public static int getGlobalPrefInt(Context ctx, String key, int def) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, def);
    }

    public static void putGlobalPrefInt(Context ctx, String key, int value) {
        // apply() writes to disk in the background but updates the in-memory copy at once. A read
        // right after this call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on: 95 gives "1:35".
     */
    public static String secondsToString(int seconds) {
        int h = seconds / 3600;
        // Minutes are taken mod 60 so hours are not counted twice. For 3725 s: h is 1, m is 62 %
        // 60 = 2, s is 5, so the text is "1:02:05".
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%d:%02d", m, s);
    }

    public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
        // True when at least one installed activity resolves the intent.
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Plays the adapter's tracks from the tapped one to the end.
     */
    public static void playVideos(Activity activity, MyBaseAdapter adapter, int position) {
        ArrayList<Track> list = new ArrayList<>();
        // Tapping position 26 of 28 rows copies rows 26 and 27, so the player gets two tracks. A
        // position at or past the end yields an empty list, but the player is still started.
        for (int i = position; i < adapter.getCount(); i++) {
            list.add(adapter.getItem(i));
        }
        activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", list));
    }

    /**
     * Plays the rows of a cursor-backed list from the tapped one to the end.
     */
    public static void playVideosDB(Activity activity, AdapterView<?> parent, int position, boolean isFromLastView) {
        ArrayList<Track> list = new ArrayList<>();
        for (int i = position; i < parent.getCount(); i++) {
            // Each row is read as a Cursor from the AdapterView and turned into a Track by MySql.
            list.add(MySql.initTrackLastView((Cursor) parent.getItemAtPosition(i)));
        }
        activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                .putExtra("EXTRA_IS_FROM_LAST_VIEW", isFromLastView));
    }

    public static void addToLastView(Context ctx, Track track) {
        MySql.addToLastView(ctx, track);
    }

    /**
     * Starts the launcher screen again on a cleared task, so that a new layout setting applies.
     */
    public static void restartApplication(Activity activity) {
        // CLEAR_TASK together with NEW_TASK drops every activity in the current task. finish()
        // then ends the caller.
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
