/*
 * Rows use the row_comment layout. The comment author comes from the track's channel title, the
 * comment text from its title and the date from its published-at string. The inflater, the items
 * and the image loader come from MyBaseAdapter, and the four child views are looked up once per
 * inflated row.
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
 * Comment rows: the author's picture and name, the text and the date.
 */
public class CommentAdapter extends MyBaseAdapter {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and searched for their views. A recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_comment, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.author = (TextView) convertView.findViewById(R.id.author);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.publishedAt = (TextView) convertView.findViewById(R.id.titlePublishedAt);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.thumbnail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Track track = getItem(position);
        viewHolder.author.setText(track.getChannelTitle());
        viewHolder.title.setText(track.getTitle());
        // The date is shown exactly as the Track holds it; nothing here formats it.
        viewHolder.publishedAt.setText(track.getPublisgedAt());
        // The picture is cleared before loading, so a reused row does not keep showing the
        // previous comment's author image.
        viewHolder.image.setImageBitmap(null);
        mImageUtil.loadImage(track.getThumbnailURL(), viewHolder.image);

        return convertView;
    }

    private static class ViewHolder {
        private TextView author;
        private TextView title;
        private TextView publishedAt;
        private ImageView image;
    }
}
