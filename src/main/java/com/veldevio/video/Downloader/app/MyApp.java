/*
 * Holds app-wide state that outlives single screens and sets it up once when the process starts.
 * onCreate calls initState, which records the singleton and creates the image helper and download
 * manager. It also copies stored preferences into BaseActivity's static fields, so those fields
 * hold saved values before any screen reads them. An in-memory map of favorite ids to their types
 * is shared through getInstance, and the player volume is read and written straight from default
 * preferences.
 */
package com.veldevio.video.Downloader.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.download.DownloadManager;
import com.veldevio.video.Downloader.model.Constant;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyImageUtil;
import com.veldevio.video.Downloader.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {
    /**
     * Assigned only in initState, so getInstance returns null until onCreate has run.
     */
    private static MyApp instance;
    /**
     * Maps a track or channel id to its type; tracks and channels share one key space, so
     * isFavorite and isFavoriteChannel check the same keys.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();
    private MyImageUtil mMyImageUtil;

    public MyApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initState();
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private void initState() {
        instance = this;
        mMyImageUtil = new MyImageUtil(this);
        DownloadManager.createInstance(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Each static is filled from the same preference keys that SettingsActivity edits, so both
        // read and write one stored value.
        BaseActivity.isHighQuality = pref.getBoolean("high_quality", false);
        BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
        BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
        // The layout preference is stored as a string, for example "1", and parsed to 1; a value
        // that is not a number would throw here during startup.
        BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
    }

    public static MyApp getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return mFavoriteMap;
    }

    public void addToFavoriteMap(Track track) {
        // putIfAbsent keeps the first type stored for an id, so adding an id that is already a
        // favorite does not change its type.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }

    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public boolean isFavorite(Track track) {
        return (mFavoriteMap.containsKey(track.getId()));
    }

    public boolean isFavoriteChannel(String id) {
        return (mFavoriteMap.containsKey(id));
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String id, String type) {
        mFavoriteMap.putIfAbsent(id, type);
    }



    public static boolean isShowBanners(BaseActivity baseActivity) {
        return true;
    }





    public void setPlayerVolumVideo(int progress) {
        // commit writes synchronously on the calling thread.
        getPref(this).edit().putInt("player_volum_video", progress).commit();
    }

    public int getPlayerVolumVideo() {
        // Returns 100 when no volume has been saved yet.
        return getPref(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
}
