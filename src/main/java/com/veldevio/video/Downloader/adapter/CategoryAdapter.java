/*
 * Each row shows an item's name and thumbnail in the row_thumbnail layout. The items, inflater and
 * image loader come from MyBaseAdapter.
 */
package com.veldevio.video.Downloader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.model.Track;

/**
 * Category rows: the category's picture and name.
 */
public class CategoryAdapter extends MyBaseAdapter {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child lookups happen once, when a row is first inflated, and recycled rows get them back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_thumbnail, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.thumbnail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Track track = getItem(position);
        viewHolder.title.setText(track.getName());
        // The image is cleared first, so a recycled row does not show the picture of the item it
        // held before.
        viewHolder.image.setImageBitmap(null);
        mImageUtil.loadImage(track.getThumbnailURL(), viewHolder.image);

        return convertView;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }
}
