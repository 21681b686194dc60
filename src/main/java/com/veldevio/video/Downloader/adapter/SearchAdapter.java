/*
 * Shows search results held as Track objects in list or grid rows, and opens MenuActivity for a
 * result whose menu button is tapped. getView reuses recycled rows through a ViewHolder and fills
 * the title, date, duration, views and likes. It tags the menu button with the Track itself, so
 * onClick needs no position lookup. Video tracks show the menu button and counters, and other
 * tracks hide them.
 */
package com.veldevio.video.Downloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.activity.MenuActivity;
import com.veldevio.video.Downloader.model.Track;

public class SearchAdapter extends MyBaseAdapter implements View.OnClickListener {

    /**
     * Inside this class this field hides MyBaseAdapter's ctx; both hold the context passed to the
     * constructor.
     */
    private Context ctx;
    private int mLayoutId = R.layout.row_search_video;
    private boolean isGrid;

    public SearchAdapter(Context context) {
        super(context);
        this.ctx = context;
        // Read once at construction: any nonzero BaseActivity.sLayout swaps in the grid row layout
        // for this adapter's whole life.
        this.isGrid = BaseActivity.sLayout != 0;

        if(isGrid) {
            mLayoutId = R.layout.row_search_video_grid;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated only when there is no recycled view, and the ViewHolder stored in
        // the tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.views = (TextView) convertView.findViewById(R.id.views);
            viewHolder.likes = (TextView) convertView.findViewById(R.id.likes);
            viewHolder.publishedAt = (TextView) convertView.findViewById(R.id.titlePublishedAt);
            viewHolder.menuToggleButton = (ImageButton) convertView.findViewById(R.id.menuButton);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.thumbnail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Track track = getItem(position);

        // The tag is the Track object itself, so onClick reads it straight from the clicked view.
        viewHolder.menuToggleButton.setTag(track);
        viewHolder.menuToggleButton.setOnClickListener(this);

        viewHolder.title.setText(track.getName());
        // Only list rows get the publish date, so the grid layout need not contain
        // titlePublishedAt.
        if(!isGrid) {
            viewHolder.publishedAt.setText(track.getPublisgedAt());
        }
        boolean isVideo = track.isVideo();

        if (isVideo) {
            viewHolder.menuToggleButton.setVisibility(View.VISIBLE);
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.views.setVisibility(View.VISIBLE);
            // Likes are filled only in list mode and only when the layout has that view, so a
            // layout without R.id.likes does not fail here.
            if(!isGrid && viewHolder.likes != null) {
                viewHolder.likes.setVisibility(View.VISIBLE);
                viewHolder.likes.setText(track.getLikesCount());
            }
            viewHolder.time.setText(track.getDuration());
            viewHolder.views.setText(track.getViewsCount());
        } else {
            // Because views are recycled, hiding these for non-video tracks means the video branch
            // above must set them visible again.
            viewHolder.menuToggleButton.setVisibility(View.GONE);
            if(!isGrid && viewHolder.likes != null) {
                viewHolder.likes.setVisibility(View.GONE);
            }
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.views.setVisibility(View.GONE);
        }

        // Clears any thumbnail left from a recycled row before the new one is requested.
        viewHolder.image.setImageBitmap(null);
        mImageUtil.loadImage(track.getThumbnailURL(), viewHolder.image);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.menuButton) {
            Track track = (Track)v.getTag();

            // Only the track and a false favorite flag are sent; no source flag such as
            // EXTRA_FROM_LAST_VIEW is added.
            ctx.startActivity(new Intent(ctx, MenuActivity.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
            );
        }

    }

    private static class ViewHolder {
        private TextView title;
        private ImageButton menuToggleButton;
        private ImageView image;
        private TextView time;
        private TextView views;
        private TextView likes;
        private TextView publishedAt;
    }

}
