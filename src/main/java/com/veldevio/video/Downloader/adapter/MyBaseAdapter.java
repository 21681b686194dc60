/*
 * Shared base for adapters over a list of Track objects. It keeps an inflater, the app instance,
 * its image loader and the hosting activity for subclasses. Both constructors give ArrayAdapter
 * resource id 0, so subclasses such as SearchAdapter inflate their own rows in getView.
 */
package com.veldevio.video.Downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyImageUtil;

import java.util.ArrayList;

public class MyBaseAdapter extends ArrayAdapter<Track> {
    protected static final String TAG = "MyBaseAdapter";
    protected MyApp app;
    protected LayoutInflater mInflater;
    protected BaseActivity ctx;
    protected MyImageUtil mImageUtil;

    public MyBaseAdapter(Context context) {
        super(context, 0);

        // The context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        ctx = (BaseActivity)context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> list) {
        super(context, 0, list);

        ctx = (BaseActivity)context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

}
