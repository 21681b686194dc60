/*
 * Callbacks through which DownloadFile reports progress, completion and failure to its service.
 */
package com.veldevio.video.Downloader.download;

public interface DownloadListener
{
    void onFailed(String filaName, String id);
    void onClearStuff(String filaName, String id);
    void onProgress(int value, String filaName);
}
