/*
 * Downloads pictures on a two-thread pool and posts each result to the main looper. mWanted is
 * shared by loadImage on the calling thread and by the posted runnable, and both lock the map. A
 * result reaches its view only if that view still wants that URL.
 */
package com.veldevio.video.Downloader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches pictures off the main thread and sets them on their views on the main thread.
 */
public class MyImageUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only two downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    /**
     * The url each view asked for last, so a recycled row never gets a picture meant for an
     * earlier one.
     */
    private final Map<ImageView, String> mWanted = new WeakHashMap<>();

    public MyImageUtil(Context context) {
    }

    public void loadImage(final String url, final ImageView view) {
        synchronized (mWanted) {
            // The URL is recorded even when it is empty. An older pending load for this view then
            // no longer matches, and it is dropped.
            mWanted.put(view, url);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mWanted) {
                            // A failed fetch gives null. A URL mismatch means the view has since
                            // asked for another picture, as happens when a row is recycled.
                            if (bitmap != null && url.equals(mWanted.get(view))) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        try {
            // The connection is closed in finally, whether decoding succeeds or throws. Any
            // exception, a malformed URL included, yields null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = conn.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
