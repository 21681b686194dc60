/*
 * States a track can have in DownloadManager's map; an absent entry reads as NOT_START.
 */
package com.veldevio.video.Downloader.download;

public enum DownloadState
{
    NOT_START,
    LOADING,
    FINISHED,
    FAIL,
    IMPOSSIBLE
}
