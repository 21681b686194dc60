/*
 * Callback for one extraction: onSuccess gets the parsed video, and onFailure gets the cause,
 * which may be null.
 */
package com.veldevio.video.Downloader.api.extract;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo vimeoVideo);
    void onFailure(Throwable throwable);
}
