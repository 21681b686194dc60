/*
 * The adapter is an ArrayAdapter over the caller's list. Each row shows a track's name and
 * thumbnail, and the row whose index equals mPosition is painted blue. The image loader is the
 * single one MyApp holds.
 */
package com.veldevio.video.Downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyImageUtil;

import java.util.ArrayList;

/**
 * The player's strip of tracks; the row of the track now playing stands out.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {
    private LayoutInflater mInflater;
    private MyImageUtil mImageUtil;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setmPosition is called.
     */
    private int mPosition;

    public TracksListVideoAdapter(Context context, ArrayList<Track> list) {
        // The resource id 0 is never used because getView inflates row_thumbnail itself.
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
        mImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    /**
     * Only stores the index, so the caller must call notifyDataSetChanged for the highlight to
     * move.
     */
    public void setmPosition(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_thumbnail, parent, false);
        }
        Track track = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView image = (ImageView) convertView.findViewById(R.id.thumbnail);
        title.setText(track.getName());
        // Both branches set the background, because a recycled view may still carry the highlight
        // of the row it showed before.
        convertView.setBackgroundResource(position == mPosition ? R.color.blue : android.R.color.transparent);
        image.setImageBitmap(null);
        mImageUtil.loadImage(track.getThumbnailURL(), image);
        return convertView;
    }
}
