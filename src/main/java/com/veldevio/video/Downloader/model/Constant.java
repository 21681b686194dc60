package com.veldevio.video.Downloader.model;

/**
 * Keys of the values kept in the default SharedPreferences.
 */
public class Constant {
    /**
     * Index of the chosen sort order, as the sort dialog writes it.
     */
    public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
    /**
     * View id of the checked search radio button.
     */
    public static final String PREF_SEARCH_VIDEO_CHANNEL = "PREF_SEARCH_VIDEO_CHANNEL";
}
