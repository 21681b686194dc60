/*
 * Parses a player config JSON into a title, a duration and a list of progressive stream links,
 * filtered by the BaseActivity.isHighQuality flag and sorted from best to worst. Parsing runs
 * once, in the constructor. A JSONException stops it and keeps whatever was read so far, so the
 * title may be null and the streams may be empty or unsorted.
 */
package com.veldevio.video.Downloader.api.extract;

import android.util.Log;

import com.veldevio.video.Downloader.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoVideo {

	public static class VideoLinks{
		public String url;
		public String quality;
		@Override
		public String toString() {
			return "VideoLinks [quality=" + quality + ", url=" + url + "]";
		}
	}
	private String title;
	private long duration;
	private ArrayList<VideoLinks> streams = new ArrayList<VideoLinks>();
	protected VimeoVideo(String json) {
		parseJson(json);
	}
	private void parseJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject videoObj = jsonObject.getJSONObject("video");
			duration = videoObj.getLong("duration");
			title = videoObj.getString("title");
			JSONArray jsonArray = jsonObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
			for (int i = 0; i < jsonArray.length(); i++) {
				VideoLinks items = new VideoLinks();
				JSONObject obj = jsonArray.getJSONObject(i);
				String url = obj.getString("url");
				String quality = obj.getString("quality");
				// High quality keeps 720p, 360p and 270p; otherwise only 360p and 270p are kept,
				// and any other quality is skipped.
				if(BaseActivity.isHighQuality){
					if("720p".equals(quality) || "360p".equals(quality) || "270p".equals(quality)){
						items.url = url;
						items.quality = quality;
						streams.add(items);
					}
				}else {
					if("360p".equals(quality) || "270p".equals(quality)){
						items.url = url;
						items.quality = quality;
						streams.add(items);
					}
				}
			}
			Collections.sort(streams, new Comparator<VideoLinks>() {
				@Override
				public int compare(VideoLinks lhs, VideoLinks rhs) {
					// Sorts in descending string order, which matches resolution for these labels
					// because the first digits 7, 3 and 2 decide the order.
					return rhs.quality.compareTo(lhs.quality);
				}
			});
			Log.i("|||",streams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public long getDuration() {
		return duration;
	}

	public boolean hasStreams() {
		return streams.size() > 0;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller affect this object.
	 */
	public ArrayList<VideoLinks> getStreams() {
		return streams;
	}



	public String getStream() {
		// Returns the first stream, which is the highest quality. It throws
		// IndexOutOfBoundsException when streams is empty, so call hasStreams first.
		VideoLinks vl = streams.get(0);
		Log.i("getStream()",""+vl.quality);
		return vl.url;
	}
}
