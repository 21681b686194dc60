/*
 * Process-wide registry of the tracks being downloaded, keyed by track id. createInstance must run
 * once with the Application before getInstance returns anything but null. proccess refuses a track
 * whose id is already present; otherwise it marks the track LOADING and starts DownloadService
 * with it. DownloadFile and DownloadService remove the id when the download ends, whether or not
 * it failed, which lets the track be requested again.
 */
package com.veldevio.video.Downloader.download;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.model.Track;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private final Context ctx;
    private ConcurrentHashMap<String, DownloadState> downloadMap;
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        return instance;
    }

    private DownloadManager(Application application) {
        instance = this;
        ctx = application.getApplicationContext();
        downloadMap = new ConcurrentHashMap<>();
        Log.d(TAG, "DownloadManager create");
    }

    /**
     * A duplicate request only shows a toast; nothing is queued.
     */
    public void proccess(Track track) {
        if (isFound(track)) {
            Toast.makeText(ctx, R.string.downloading_in_progress, Toast.LENGTH_SHORT).show();
        } else {
            Log.i("proccess", track.getPath());
            String id = track.getId();
            // putIfAbsent keeps any entry another thread added between the isFound check and this
            // line.
            downloadMap.putIfAbsent(id, DownloadState.LOADING);
            Log.i(TAG, "DownloadManager proccess: id " + id + " url" + track.getId());
            Intent intent = new Intent(ctx, DownloadService.class);
            intent.putExtra(DownloadService.TRACK, track);
            intent.setAction(DownloadService.ACTION_DOWNLOAD);
            ctx.startService(intent);
        }
    }

    public boolean isFound(Track track) {
        return downloadMap.containsKey(track.getId());
    }

    public static void createInstance(Application application) {
        new DownloadManager(application);
    }

    public void addToDownloadMap(String id, DownloadState state) {
        downloadMap.putIfAbsent(id, state);
    }

    public DownloadState getFromDownloadMap(String id) {


        // Concatenation turns a null id into the key "null", avoiding the NullPointerException
        // that ConcurrentHashMap throws for null keys.
        return downloadMap.get("" + id);
    }

    public DownloadState remove(String id) {
        return downloadMap.remove(id);
    }

    /**
     * Maps 1, 2 and 3 to LOADING, FINISHED and FAIL; any other number, e.g. 0 or 4, gives
     * NOT_START.
     */
    public DownloadState getState(int intState) {
        DownloadState state = DownloadState.NOT_START;
        switch (intState) {

            case 1:
                state = DownloadState.LOADING;
                break;

            case 2:
                state = DownloadState.FINISHED;
                break;

            case 3:
                state = DownloadState.FAIL;
                break;
        }
        return state;
    }

    /**
     * Removes the entry whatever success is, so the track afterwards reads as NOT_START.
     */
    public void updateTrackState(Track track, boolean success) {

        downloadMap.remove(track.getId());
    }

    /**
     * An id with no entry reads as NOT_START, which is how ended downloads appear, since their
     * entries are removed.
     */
    public DownloadState getTrackState(final String id) {

        DownloadState ds = downloadMap.get("" + id);
        if (ds == null) {
            ds = DownloadState.NOT_START;
        }
        return ds;
    }

    public boolean isLoading(Track track) {
        DownloadState item = downloadMap.get(track.getId());
        return item != null && item == DownloadState.LOADING;
    }
}
