/*
 * mOrder maps each list position to a cursor position. It is reset to identity at construction and
 * on every swapCursor, so moves are lost when a new cursor arrives. drop edits only this mapping
 * and never the cursor or its table. The row count is unchanged because the mapping always has as
 * many entries as the cursor.
 */
package com.veldevio.video.Downloader.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * A SimpleCursorAdapter whose rows can be moved: drop(from, to) moves a row, and getItem,
 * getItemId and getView follow the order the list shows.
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {
    /**
     * The cursor position shown at each list position.
     */
    private final ArrayList<Integer> mOrder = new ArrayList<>();

    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        resetOrder(c);
    }

    private void resetOrder(Cursor c) {
        mOrder.clear();
        // A null cursor leaves the mapping empty.
        int count = c == null ? 0 : c.getCount();
        for (int i = 0; i < count; i++) {
            mOrder.add(i);
        }
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        Cursor old = super.swapCursor(c);
        resetOrder(c);
        return old;
    }

    public void drop(int from, int to) {
        if (from != to) {
            // For example, with order [0,1,2,3], drop(0,2) removes index 0 to give [1,2,3] and
            // inserts at 2 to give [1,2,0,3]. Indexes out of range throw
            // IndexOutOfBoundsException.
            mOrder.add(to, mOrder.remove(from));
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(mOrder.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(mOrder.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter moves the cursor to the mapped position, so the row drawn is the one
        // the mapping names.
        return super.getView(mOrder.get(position), convertView, parent);
    }
}
