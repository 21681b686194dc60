/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.veldevio.video.Downloader.api.extract;

class VimeoAPIManager {
}
