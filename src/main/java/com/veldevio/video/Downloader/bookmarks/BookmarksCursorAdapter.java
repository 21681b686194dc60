/*
 * Binds bookmark rows to views and lets the user delete one after confirming. bindView lets the
 * parent class bind the name, then sets the row icon from the stored page type. It packs
 * video_type, type and name into a Track that it stores as the menu button's tag. The shared menu
 * listener reads that tag back, shows a confirmation dialog and deletes the bookmark through MySql
 * on a new thread. The list then refreshes through the requery flag passed in the constructor.
 */
package com.veldevio.video.Downloader.bookmarks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

public class BookmarksCursorAdapter extends SimpleCursorAdapter {
    private int row;
    private Context ctx;
    protected LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * One listener instance serves every row; the row's data comes only from the clicked button's
     * tag.
     */
    private View.OnClickListener mMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Track track = (Track) v.getTag();
            final String type = track.getType();
            final String title = track.getTitle();
            // bindView stores the video_type column in the track id, so this is that column, not
            // the bookmark id.
            final String videoType = track.getId();
            final Context context = ctx;
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog message is the localized prompt followed by the title and " ?".
                final String msg = context.getString(R.string.remove_to_bookmark_msg) + title + " ?";
                builder.setTitle(R.string.remove_to_bookmark_title);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs off the main thread; the list updates only when the
                        // adapter's cursor requeries.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MySql.removeFromBookmark(context, videoType, type, title);
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        }
    };

    public BookmarksCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        // A filter's cursor replaces the loader's, so the adapter requeries whichever cursor it
        // holds when the bookmarks change.
        super(context, row, c, uiBindFrom, uiBindTo, FLAG_AUTO_REQUERY);
        this.row = row;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mHandler = new Handler();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates with no parent, so the row's own root layout parameters are not applied against
        // the list.
        return (mInflater.inflate(row, null));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The parent binds "name" to R.id.title; the code below sets the same text again.
        super.bindView(view, context, cursor);
        ImageButton image = (ImageButton) view.findViewById(R.id.image);
        ImageButton menuButton = (ImageButton) view.findViewById(R.id.menuButton);
        TextView title = (TextView) view.findViewById(R.id.title);
        String videoType = cursor.getString(cursor.getColumnIndex("video_type"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // Clearing first keeps a recycled row from showing the previous row's icon when the type
        // is empty or unknown.
        image.setImageBitmap(null);
        if (!TextUtils.isEmpty(type)) {
            if (PageType.CATEGORIES.name().equals(type)) {
                image.setImageResource(R.drawable.ic_cat_small);
            } else if (PageType.CHANNEL.name().equals(type)) {
                image.setImageResource(R.drawable.ic_channel_smallr);
            } else if (PageType.RELATED_VIDEOS.name().equals(type)) {
                image.setImageResource(R.drawable.ic_related_small);
            } else if (PageType.COMMENTS.name().equals(type)) {
                image.setImageResource(R.drawable.ic_comment_small);
            }
        }
        title.setText(name);
        // This Track carries the identifiers removeFromBookmark needs: id holds video_type, plus
        // type and title.
        Track track = new Track();
        track.setId(videoType);
        track.setType(type);
        track.setTitle(name);
        menuButton.setTag(track);
        menuButton.setOnClickListener(mMenuListener);
    }
}
