/*
 * Takes the last slash-separated segment of a URL as the video identifier and accepts it only when
 * that segment is non-empty and all digits.
 */
package com.veldevio.video.Downloader.api.extract;

import android.support.annotation.NonNull;
import android.text.TextUtils;

class VimeoParser {
	private String url;

	public VimeoParser(@NonNull String url) {
		this.url = url;
	}

	public boolean isVimeoURLValid() {
		String videoID = getExtractedIdentifier();

		return videoID.length() > 0 && TextUtils.isDigitsOnly(videoID);
	}

	public String getExtractedIdentifier() {
		// String.split drops trailing empty strings, so a URL ending in /12345/ still yields
		// 12345; a string made only of slashes yields no parts.
		String[] urlParts = url.split("/");
		String videoID;

		if (urlParts.length == 0) {
			videoID = "";
		} else {
			videoID = urlParts[urlParts.length - 1];
		}

		return videoID;
	}

	public String getUrl() {
		return url;
	}
}
