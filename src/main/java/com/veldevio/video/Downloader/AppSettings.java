package com.veldevio.video.Downloader;

/**
 * Counts page clicks for SearchFragment.showads: an interstitial every adLimit-th click.
 */
public class AppSettings {
    /**
     * Starts at 1, so the count begins with the first click.
     */
    public int adCount = 1;
    public int adLimit = 5;
}
