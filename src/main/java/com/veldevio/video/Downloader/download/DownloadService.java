/*
 * Runs the download requests queued by DownloadManager one at a time on IntentService's single
 * worker thread, building a DownloadFile for each track and acting as its DownloadListener.
 * onCreate posts one ongoing notification and takes a partial wake lock, which onDestroy releases.
 * Progress, failure and completion all update or cancel that same notification id and broadcast
 * ACTION_DONE with the track id and a success flag. The static cancel flag is shared with
 * DownloadFile's read loop: setting it true stops the running transfer, and it is reset at the
 * start of every request and on destroy.
 */
package com.veldevio.video.Downloader.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.model.Track;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadService extends IntentService implements DownloadListener {

    private static final String TAG = "DownloadService";
    /**
     * One id for every download, so each update replaces the previous notification rather than
     * adding another.
     */
    private static final int NOTIFY_ID = 65431223;
    public static final String ACTION_DOWNLOAD = "com.video.downloader.action_download";
    public static final String ACTION_DONE = "com.video.downloader.action_done";
    public static final String ACTION_CANCEL = "com.video.downloader.action_cancel";
    public static final String TRACK_INFO = "track_info";
    public static final String TRACK_INFO_LIST = "track_info_list";
    public static final String TRACK = "track_parcelable";
    public static final String EXTRA_IS_SUCCESS = "EXTRA_IS_SUCCESS";
    public static final String EXTRA_ID = "EXTRA_ID";

    private PowerManager.WakeLock wakeLock;
    /**
     * Static so the flag can be reached without a service instance; AtomicBoolean makes a value
     * set from another thread visible to the worker's read loop.
     */
    private static AtomicBoolean mIsCancelDownload = new AtomicBoolean();
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    public static void setCancelDownload(boolean val) {
        mIsCancelDownload.set(val);
    }

    public static boolean isCancelDownload() {
        return mIsCancelDownload.get();
    }

    public DownloadService() {
        super(DownloadService.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Cleared so a cancel left over from this run does not affect a later service instance.
        setCancelDownload(false);
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.downloading))
                .setContentText(getString(R.string.download_in_progress))
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(this, AbortDownload.class);
        // Tapping the notification opens AbortDownload.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
        mBuilder.setContentIntent(notifyPendingIntent);
        // Starts the indefinite progress
        mBuilder.setProgress(0, 0, true);
        // Sets an ongoing notification
        mBuilder.setOngoing(true);
        // Shown before any intent is handled, as an indeterminate bar until the first onProgress.
        mNotifyManager.notify(NOTIFY_ID, mBuilder.build());

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        // Held for the service's whole life so the CPU keeps running during transfers with the
        // screen off; it is released only in onDestroy.
        wakeLock.acquire();
    }

    @Override
    public void onProgress(int value, String filaName) {

        notify(value, filaName);
    }

    /**
     * Reuses the shared builder, so the title and icon set by an earlier call are overwritten on
     * each update; the bar is determinate from 0 to 100.
     */
    private void notify(int progress, String filaName) {
        mBuilder.setContentTitle(filaName);
        mBuilder.setContentText("Total Downloaded " + progress + "%");
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        // Set the progress indicator
        mBuilder.setProgress(100, progress, false);
        // Issue the notification
        mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @Override
    public void onClearStuff(String trackName, String id) {
        // Removes the progress notification outright on success, whereas onFailed leaves an error
        // notification the user can dismiss.
        mNotifyManager.cancel(NOTIFY_ID);
        sendBroadcast(new Intent(ACTION_DONE).putExtra(EXTRA_ID, id).putExtra(EXTRA_IS_SUCCESS, true));
    }


    @Override
    public void onFailed(String filaName, String id) {
        Log.i("onFailed", filaName);
        // No longer ongoing, so the user can swipe the failure notice away; setProgress(0, 0,
        // false) hides the bar.
        mBuilder.setOngoing(false);
        mBuilder.setContentTitle(filaName);
        mBuilder.setContentText(getString(R.string.download_failed));
        mBuilder.setProgress(0, 0, false);
        mBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
        mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
        sendBroadcast(new Intent(ACTION_DONE).putExtra(EXTRA_ID, id).putExtra(EXTRA_IS_SUCCESS, false));

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Reset before each request so a cancel aimed at an earlier download does not stop this
        // one.
        setCancelDownload(false);
        Track track = intent.getParcelableExtra(TRACK);
        String fileName = track.getName();
        try {
            DownloadFile df = new DownloadFile(this, track);
            df.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(fileName, track.getId());
            DownloadManager.getInstance().remove(track.getId());

        }
    }


    public void scanFile(String imageFilePath) {
        File imagefile = new File(imageFilePath);
        if (imagefile.exists()) {
            Context context = getApplicationContext();
            String[] paths = new String[]{imagefile.getAbsolutePath()};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, paths, null, null);
            } else {
                final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + paths[0]));
                context.sendBroadcast(intent);
            }
        }
    }


}
