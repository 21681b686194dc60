/*
 * Enum of video sources, with one constant: VIMEO.
 */
package com.veldevio.video.Downloader.model;

public enum VideoType {
    VIMEO
}
