/*
 * Shows recently viewed videos from a cursor as list or grid rows, and opens MenuActivity when a
 * row's menu button is tapped. The superclass binds the mapped columns, and bindView adds the
 * duration, publish date and thumbnail. Each menu button is tagged with its row's cursor position.
 * onClick moves the adapter's cursor there and builds the Track with MySql.initTrackLastView. The
 * grid choice comes from BaseActivity.sLayout, read once when the adapter is built.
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

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private Context ctx;
    private LayoutInflater mInflater;
    private int row;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;

    public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        this.ctx = context;
        this.mInflater = LayoutInflater.from(context);
        this.mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // A nonzero sLayout selects grid. A later change to sLayout does not affect this instance.
        this.isGrid = BaseActivity.sLayout != 0;

        if(isGrid) {
            // Grid mode overrides the caller's row layout, so row_video_grid must hold the same
            // view ids as the list row.
            this.row = R.layout.row_video_grid;
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The superclass fills the uiBindTo views from the uiBindFrom columns before the extra
        // fields are set.
        super.bindView(row, context, cursor);

        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);

        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);
        // The cursor must include publishedAt, stream, type, artwork and track_duration, because
        // getColumnIndex gives -1 for an absent column.
        String publisgedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String thumb = cursor.getString(cursor.getColumnIndex("artwork"));
        boolean isVideo = true;
        String timeValue = cursor.getString(cursor.getColumnIndex("track_duration"));


        // Stores the row position, not a Track; it is rewritten on each bind, so a recycled button
        // always points at the row it currently shows.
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
        // Blanks the recycled image view so the old thumbnail is not shown while loadImage fetches
        // the new one.
        image.setImageBitmap(null);
        mMyImageUtil.loadImage(thumb, image);
        publishedAt.setText(publisgedAt);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Repositions the shared cursor to the tapped row, for example tag 0 reads the first
            // row, before MySql.initTrackLastView reads it.
            cursor.moveToPosition(position);
            Track track = MySql.initTrackLastView(cursor);

            // EXTRA_FROM_LAST_VIEW is true here, which is what separates these menu requests from
            // those of the downloaded adapter.
            ctx.startActivity(new Intent(ctx, MenuActivity.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true)
            );
        }

    }
}
