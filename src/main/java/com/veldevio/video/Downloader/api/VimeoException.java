/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.veldevio.video.Downloader.api;

public class VimeoException extends Exception {
    public VimeoException(String msg) {
        super(msg);
    }
}
