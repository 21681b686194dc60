/*
 * Shows the tracks of one favorites playlist from a cursor as list or grid rows, and opens
 * MenuActivity for a row when its menu button is tapped. SimpleCursorAdapter binds the mapped
 * columns, and bindView adds the duration, publish date and thumbnail. The menu button stores its
 * row's cursor position, so onClick can rebuild the Track from that row and send it with the
 * playlist name given to the constructor.
 */
package com.veldevio.video.Downloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.activity.MenuActivity;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private Context ctx;
    private LayoutInflater mInflater;
    private int row;
    private MyImageUtil mMyImageUtil;
    /**
     * Name of the playlist these rows belong to; it is only passed on to MenuActivity as
     * EXTRA_PLAYLIST_NAME.
     */
    private String mPlaylistName;
    private boolean isGrid;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, String playlistName) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        this.mPlaylistName = playlistName;
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Read once here: a nonzero BaseActivity.sLayout switches this adapter to row_video_grid
        // for its whole life.
        this.isGrid = BaseActivity.sLayout != 0;

        if(isGrid) {
            this.row = R.layout.row_video_grid;
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // Column-to-view binding from uiBindFrom and uiBindTo happens in the superclass before the
        // extra fields below.
        super.bindView(row, context, cursor);

        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

        // Get the metadata from the cursor
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String thumb = cursor.getString(cursor.getColumnIndex("artwork"));
        // Each of these column names must be present in the cursor's query, or getColumnIndex
        // yields -1.
        String timeValue = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));


        // The position tag is reset on every bind because row views are recycled, and onClick
        // turns it back into a cursor row.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        // Handle the metadata
        time.setVisibility(View.VISIBLE);
        // Every favorite row shows its duration, since the view is made visible just before and no
        // branch hides it.
        time.setText(timeValue);

        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);

        // Clears any thumbnail left from a recycled row before the new one is requested.
        image.setImageBitmap(null);
        mMyImageUtil.loadImage(thumb, image);

        publishedAt.setText(publisgedAt);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            cursor.moveToPosition(position);
            // The Track is built with MySql.initTrack from the row the cursor was just moved to,
            // whereas the last-viewed and downloaded adapters use initTrackLastView.
            Track track = MySql.initTrack(cursor);

            // EXTRA_IS_FAVORITE is true here, and the playlist name travels with the track.
            ctx.startActivity(new Intent(ctx, MenuActivity.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName)
            );
        }
    }

}
