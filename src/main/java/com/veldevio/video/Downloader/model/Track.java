/*
 * Holds one row of any list: twelve string fields and a video flag. Counts and dates stay strings,
 * as they were set. It is Parcelable, so it can travel in intent extras: the tests pass one as
 * EXTRA_TRACK, and whole lists of them as EXTRA_VIDEOS.
 */
package com.veldevio.video.Downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video, channel, category or comment as the lists show it.
 */
public class Track implements Parcelable {
    private String id;
    private String title;
    private String thumbnailURL;
    private String commentCount;
    private String viewCount;
    private String likesCount;
    private String channelId;
    private String channelTitle;
    private String path;
    private String type;
    private String publisgedAt;
    private String duration;
    /**
     * A Track built with the no-argument constructor counts as a video until setVideo(false) is
     * called.
     */
    private boolean video = true;

    public Track() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go in at
     * the same place in both methods, or every field after it is read into the wrong slot.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnailURL = in.readString();
        commentCount = in.readString();
        viewCount = in.readString();
        likesCount = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        path = in.readString();
        type = in.readString();
        publisgedAt = in.readString();
        duration = in.readString();
        // The boolean crosses the parcel as an int: any non-zero value reads back as true.
        video = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnailURL);
        dest.writeString(commentCount);
        dest.writeString(viewCount);
        dest.writeString(likesCount);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(publisgedAt);
        dest.writeString(duration);
        dest.writeInt(video ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcel rebuilds Tracks through this public static field. newArray serves typed arrays.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * The video's page link, worked out from an id such as "/videos/1001".
     */
    public String getLink() {
        if (id == null) {
            return null;
        }
        return "https://vimeo.com/" + id.substring(id.lastIndexOf('/') + 1);
    }

    /**
     * Returns the same field as getTitle.
     */
    public String getName() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getViewsCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublisgedAt() {
        return publisgedAt;
    }

    public void setPublisgedAt(String publisgedAt) {
        this.publisgedAt = publisgedAt;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
