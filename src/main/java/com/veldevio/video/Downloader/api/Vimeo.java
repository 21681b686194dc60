/*
 * Every public call builds a path and query and hands it to get. The query holds the paging values
 * and, for search and categories, the sort setting. get opens an HttpURLConnection, sends the
 * bearer token and the API version header, and reads the whole body. It returns the status code
 * with the parsed JSON. The calls block on the network, and Android refuses network access on the
 * main thread, so callers must run them elsewhere.
 */
package com.veldevio.video.Downloader.api;

import android.content.Context;

import com.veldevio.video.Downloader.app.MySettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Vimeo API calls that the app makes; each is a GET authorized with the access token. The
 * system property vimeo.server, when set, sends them to that address instead.
 */
public class Vimeo {
    private static final String VIMEO_SERVER = "https://api.vimeo.com";
    private final String token;

    public Vimeo(String token) {
        this.token = token;
    }

    public VimeoResponse _getSearch(Context ctx, String query, int page) throws IOException {
        return get("/videos?query=" + query + "&" + paging(page) + "&sort=" + MySettings.getSortOrderVimeo(ctx));
    }

    public VimeoResponse _getSearchChannel(Context ctx, String query, int page) throws IOException {
        return get("/channels?query=" + query + "&" + paging(page) + "&sort=" + MySettings.getSortOrderVimeo(ctx));
    }

    public VimeoResponse _getByCategory(Context ctx, String categoryUri, int page) throws IOException {
        // The uri arguments are appended directly after the server address, so they must be paths
        // on that server.
        return get(categoryUri + "/videos?" + paging(page) + "&sort=" + MySettings.getSortOrderVimeo(ctx));
    }

    public VimeoResponse _getUserVideos(int page, String uri) throws IOException {
        return get(uri + "/videos?" + paging(page));
    }

    public VimeoResponse _getCommentsVideo(int page, String videoUri) throws IOException {
        return get(videoUri + "/comments?" + paging(page));
    }

    public VimeoResponse _getRelatedVideos(int page, String videoUri) throws IOException {
        return get(videoUri + "/videos?filter=related&" + paging(page));
    }

    public VimeoResponse _getCategories() throws IOException {
        return get("/categories");
    }

    /**
     * For page 2 this gives "page=2&per_page=" followed by ITEMS_COUNT.
     */
    private static String paging(int page) {
        return "page=" + page + "&per_page=" + MySettings.ITEMS_COUNT;
    }

    private VimeoResponse get(String path) throws IOException {
        // The property is read on every request, so changing it affects later calls.
        URL url = new URL(System.getProperty("vimeo.server", VIMEO_SERVER) + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestProperty("Authorization", "bearer " + token);
            conn.setRequestProperty("Accept", "application/vnd.vimeo.*+json;version=3.4");
            int code = conn.getResponseCode();
            // getInputStream throws on codes of 400 and up, so the error stream is read instead;
            // errors come back as a status code rather than an exception.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject json = null;
            // getErrorStream returns null when there is no body; the response then carries only
            // the status.
            if (in != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                in.close();
                try {
                    json = new JSONObject(os.toString("UTF-8"));
                } catch (JSONException e) {
                    json = null;
                }
            }
            return new VimeoResponse(code, json);
        } finally {
            conn.disconnect();
        }
    }
}
