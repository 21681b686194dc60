/*
 * The activity has no layout of its own and shows only a confirm dialog. OK raises
 * DownloadService's cancel flag. Any way the dialog closes finishes the activity, so no empty
 * screen is left behind.
 */
package com.veldevio.video.Downloader.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.veldevio.video.Downloader.R;

/**
 * Opened from the download notification: asks whether to cancel the running download.
 */
public class AbortDownload extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.downloading)
                .setMessage(R.string.cancel_download)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing here stops the download directly; it only sets DownloadService's
                        // flag.
                        DownloadService.setCancelDownload(true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
