/*
 * An empty interface with no members.
 */
package com.veldevio.video.Downloader.fragment;

public interface SearchInterface {
}
