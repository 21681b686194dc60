/*
 * Shows cursor rows as title-and-thumbnail items in a drag-sortable list, and keeps its own
 * ordered list of the rows' _id values. The constructor reads every _id once, in cursor order.
 * Each drop moves one entry so that the list follows the order on screen, and getDragModel hands
 * that list to the caller. getView builds each row from the cursor through a ViewHolder.
 */
package com.veldevio.video.Downloader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.dragsortlist.SimpleDragSortCursorAdapter;
import com.veldevio.video.Downloader.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {

    private static final String TAG = "DragListAdapter";
    private Context ctx;
    private int mLayoutId;
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    /**
     * Holds _id strings in display order: after all drops so far, index i is the id of the item
     * shown at position i.
     */
    final LinkedList<String> dragModels = new LinkedList<String>();

    public DragListAdapter(Context context, int rmid, Cursor c, String[] cols, int[] ids, int something) {
        super(context, rmid, c, cols, ids, something);

        ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = rmid;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // The cursor must be non-null, and an empty cursor leaves dragModels empty. The loop
        // leaves the cursor past its last row.
        if (c.moveToFirst()) {
            do {
                dragModels.add(c.getString(c.getColumnIndex("_id")));
            } while (c.moveToNext());
        }
    }

    public LinkedList<String> getDragModel() {
        // Returns the field itself rather than a copy, so moves made by later drops show up in the
        // caller's reference.
        return this.dragModels;
    }

    @Override
    public void drop(int from, int to) {
        // super.drop runs first, and then dragModels is given the same from-to move.
        super.drop(from, to);
        Log.i("drop old", dragModels.toString());
        // Remove-then-insert moves one id. With [a, b, c, d], drop(0, 2) first gives [b, c, d] and
        // then [b, c, a, d].
        String dm = dragModels.remove(from);
        dragModels.add(to, dm);
        Log.i("drop new", dragModels.toString());
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. The ViewHolder kept in its tag
        // spares repeated findViewById calls.
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) row.findViewById(R.id.title);
            viewHolder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // The item is cast to a Cursor for this row, so it must contain the track_name and artwork
        // columns read below.
        Cursor cursor = (Cursor) getItem(position);
        String id = cursor.getString(cursor.getColumnIndex("track_id"));
        String title = cursor.getString(cursor.getColumnIndex("track_name"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String thumb = cursor.getString(cursor.getColumnIndex("artwork"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));

        viewHolder.title.setText(title);
        mMyImageUtil.loadImage(thumb, viewHolder.image);

        return row;
    }

    private static class ViewHolder {
        private TextView title;
        private TextView desc;
        private ImageView image;
    }

}
