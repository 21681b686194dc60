/*
 * Turns the single stored sort choice in BaseActivity.sSortOrder into the order keyword each video
 * source expects. Choices 0 to 3 map to matching keywords per source, for example 1 gives
 * "viewCount" for YouTube, "plays" for Vimeo and "visited" for the DM variant. The Context
 * arguments are not read. Each call logs the raw choice before mapping it.
 */
package com.veldevio.video.Downloader.app;

import android.content.Context;
import android.util.Log;

import com.veldevio.video.Downloader.activity.BaseActivity;

public class MySettings {
    /**
     * Shared item count constant; nothing in this class reads it.
     */
    public static final int ITEMS_COUNT = 25;

    public static String getSortOrderYoutube(Context ctx) {
        int mOrder = BaseActivity.sSortOrder;
        Log.i("getSortOrderYoutube()", mOrder + "");
        // A choice outside 0 to 3 keeps this default.
        String order = "relevance";
        switch (mOrder) {
            case 0:
                order = "relevance";
                break;
            case 1:
                order = "viewCount";
                break;
            case 2:
                order = "rating";
                break;
            case 3:
                order = "date";
                break;
        }
        return order;
    }



    public static String getSortOrderVimeo(Context ctx) {
        int mOrder = BaseActivity.sSortOrder;
        Log.i("getSortOrderVimeo()", mOrder + "");
        // A choice outside 0 to 3 returns "relevance", while choice 0 returns "relevant".
        String order = "relevance";
        switch (mOrder) {
            case 0:
                order = "relevant";
                break;
            case 1:
                order = "plays";
                break;
            case 2:
                order = "likes";
                break;
            case 3:
                order = "date";
                break;
        }
        return order;
    }

    public static String getSortOrderDM(Context ctx) {
        int mOrder = BaseActivity.sSortOrder;
        Log.i("getSortOrderVimeo()", mOrder + "");
        String order = "relevance";
        switch (mOrder) {
            case 0:
                order = "relevance";
                break;
            case 1:
                order = "visited";
                break;
            case 2:
                order = "trending";
                break;
            case 3:
                order = "old";
                break;
        }
        return order;
    }

    public static String getSortOrderMedia(Context ctx) {
        int mOrder = BaseActivity.sSortOrder;
        Log.i("getSortOrderMedia()", mOrder + "");
        // Only choice 3 gives a sort clause, newest date_added first; every other choice returns
        // null.
        String order = null;
        switch (mOrder) {
            case 3:
                order = "date_added DESC";
                break;
        }
        return order;
    }
}
