/*
 * Shows downloaded videos from a database cursor as list or grid rows, and opens MenuActivity for
 * the row whose menu button is tapped. SimpleCursorAdapter fills the views named in uiBindTo from
 * the uiBindFrom columns. bindView then adds the duration, publish date and thumbnail itself. Each
 * menu button carries its row's cursor position as a tag, and onClick moves the adapter's cursor
 * back to that position to build a Track. The list-or-grid choice comes from BaseActivity.sLayout
 * and is read once, in the constructor.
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

public class DownloadedAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private int row;
    private Context ctx;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;

    public DownloadedAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Any nonzero BaseActivity.sLayout means grid. The value is read only here, so an adapter
        // built in list mode keeps list rows until a new adapter is created.
        this.isGrid = BaseActivity.sLayout != 0;

        if (isGrid) {
            // In grid mode the caller's row layout is replaced by row_video_grid, so both layouts
            // need the view ids used in bindView and in uiBindTo.
            this.row = R.layout.row_video_grid;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The superclass fills the mapped views first, and the lines below then set the views that
        // need extra handling.
        super.bindView(row, context, cursor);

        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);

        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);
        // getColumnIndex returns -1 for a column the cursor lacks, so the query must select
        // publishedAt, stream, type, artwork and track_duration.
        String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String thumb = cursor.getString(cursor.getColumnIndex("artwork"));
        boolean isVideo = true;
        String timeValue = cursor.getString(cursor.getColumnIndex("track_duration"));


        // The tag is the row position, not a Track, and it is set again on every bind because
        // recycled buttons keep the tag of whatever row they showed last.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        if(isVideo) {
            menuToggleButton.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            time.setText(timeValue);
        } else {
            menuToggleButton.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }


        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clearing first keeps a recycled row from showing the previous row's thumbnail until
        // loadImage sets the new one.
        image.setImageBitmap(null);
        mMyImageUtil.loadImage(thumb, image);
        publishedAt.setText(publisgedAt);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Moving the adapter's shared cursor to the tagged position makes
            // MySql.initTrackLastView read the tapped row; tag 3, for example, reads the fourth
            // row.
            cursor.moveToPosition(position);
            Track track = MySql.initTrackLastView(cursor);

            // The extras mark the track as downloaded, not a favorite, and not opened from the
            // last-viewed list.
            ctx.startActivity(new Intent(ctx, MenuActivity.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", false)
                    .putExtra("EXTRA_IS_DOWNLOADED", true)
            );
        }

    }
}
