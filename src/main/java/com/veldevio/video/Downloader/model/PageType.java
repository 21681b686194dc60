package com.veldevio.video.Downloader.model;

/**
 * The kinds of page NewWindowActivity shows; bookmarks store them by name.
 */
public enum PageType {
    /**
     * Renaming a constant loses bookmarks stored under the old name.
     */
    SEARCH,
    RELATED_VIDEOS,
    CATEGORIES,
    CHANNEL,
    COMMENTS
}
