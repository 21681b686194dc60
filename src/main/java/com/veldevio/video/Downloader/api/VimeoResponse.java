package com.veldevio.video.Downloader.api;

import org.json.JSONObject;

/**
 * The HTTP status and the JSON body of one Vimeo API reply; the body is null when it is not JSON.
 */
public class VimeoResponse {
    /**
     * Every code is kept, error codes included; callers tell success from failure by it.
     */
    private final int statusCode;
    private final JSONObject json;

    public VimeoResponse(int statusCode, JSONObject json) {
        this.statusCode = statusCode;
        this.json = json;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getJson() {
        return json;
    }
}
