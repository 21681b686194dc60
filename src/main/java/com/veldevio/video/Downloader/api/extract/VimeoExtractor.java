/*
 * Fetches a video's player configuration JSON and hands it to a listener as a VimeoVideo.
 * fetchVideoWithURL checks the URL through VimeoParser and passes the numeric identifier to
 * fetchVideoWithIdentifier. That method builds the config URL, downloads it with getJsonFromUrl
 * and then calls onSuccess or onFailure. All work runs on the calling thread, so the listener is
 * invoked before the fetch method returns.
 */
package com.veldevio.video.Downloader.api.extract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VimeoExtractor {
	protected static final String VIMEO_URL = "https://vimeo.com/%s";
	/**
	 * Config endpoint template: the identifier fills %s, and extractWithIdentifier may replace its
	 * host.
	 */
	protected static final String VIMEO_CONFIG_URL = "https://player.vimeo.com/video/%s/config";

	/**
	 * Returns the body as UTF-8 for any status except 204, so error pages are returned as text
	 * too; it returns null on 204 and rethrows any exception, so the caller can report its cause.
	 * The client is shut down on every path.
	 */
	public static String getJsonFromUrl(String url) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Content-Type", "application/json");
			// The request's own URL is sent as the Referer header.
			httpGet.addHeader("Referer", url);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				response.getEntity().writeTo(os);
				String str = os.toString("UTF-8");
				os.close();
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Nullable
	protected static String extractWithIdentifier(@NonNull String identifier, @Nullable String referrer) throws IOException {
		// Builds the config URL and swaps in the host from the vimeo.server system property when
		// it is set; otherwise the replace leaves the URL unchanged.
		String url = String.format(VIMEO_CONFIG_URL, identifier)
				.replace("https://player.vimeo.com", System.getProperty("vimeo.server", "https://player.vimeo.com"));

		if (referrer == null) {
			String.format(VIMEO_URL, identifier);
		}

		return getJsonFromUrl(url);
	}

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private VimeoExtractor() {
	}

	public static void fetchVideoWithIdentifier(@NonNull String identifier, @Nullable String referrer, @NonNull final OnVimeoExtractionListener listener) {
		if (identifier.length() == 0) {
			listener.onFailure(new IllegalArgumentException("Video identifier cannot be empty"));
		} else {
			try {
				String str = extractWithIdentifier(identifier, referrer);
				// A null body (status 204) or an empty body reports failure with a null cause, so
				// listeners must accept null.
				if (!TextUtils.isEmpty(str)) {
					// VimeoVideo swallows parse errors, so onSuccess can deliver a video without
					// streams; check hasStreams before using it.
					VimeoVideo vimeoVideo = new VimeoVideo(str);
					listener.onSuccess(vimeoVideo);
				} else {
					listener.onFailure(null);
				}
			} catch (Exception e) {
				listener.onFailure(e);
				e.printStackTrace();
			}
		}
	}

	public static void fetchVideoWithURL(@NonNull String videoURL, @Nullable String referrer, @NonNull final OnVimeoExtractionListener listener) {
		if (videoURL.length() == 0) {
			listener.onFailure(new IllegalArgumentException("Video URL cannot be empty"));
		} else {
			VimeoParser vimeoParser = new VimeoParser(videoURL);
			if (vimeoParser.isVimeoURLValid()) {
				String identifier = vimeoParser.getExtractedIdentifier();
				fetchVideoWithIdentifier(identifier, referrer, listener);
			} else {
				listener.onFailure(new IllegalArgumentException("Vimeo URL is not valid"));
			}
		}
	}
}
