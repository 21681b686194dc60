/*
 * Fetches videos, channels, comments, related videos and categories through the inherited Vimeo
 * calls and turns each JSON reply into a list of Track objects. Each public method stores the HTTP
 * status in code and then chooses a result. Status 200 with a body is converted. For every method
 * except getRelatedVideos and getCategories, a 400 whose error text starts with the out-of-bounds
 * message gives an empty list. Any other status, a missing body or any thrown exception gives
 * null. Every converter also sends the reply's total and the next page number to the
 * SearchFragment given at construction.
 */
package com.veldevio.video.Downloader.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veldevio.video.Downloader.fragment.SearchFragment;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.model.VideoType;
import com.veldevio.video.Downloader.utils.HumanFriendlyInteger;
import com.veldevio.video.Downloader.utils.MyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoApi extends Vimeo {
    private static final String TAG = "VimeoApi";
    /**
     * Status of the most recent request made by any method on this instance; each call overwrites
     * it.
     */
    private int code;
    /**
     * Receives the total and the next page from every converter; if it is null, conversion throws
     * and the public method returns null.
     */
    private SearchFragment mFrag;
    private Context mContext;
    public VimeoApi(Context context,SearchFragment frag) {
        super("YOUR_VIMEO_ACCESS_TOKEN");
        this.mFrag = frag;
        this.mContext = context;

    }
    /**
     * Builds a new instance on each call; nothing is cached, so code and the fragment reference
     * belong to each object.
     */
    public static VimeoApi getInstance(Context context,SearchFragment frag) {
        return new VimeoApi(context, frag);
    }
    /**
     * URL-encodes the query as UTF-8 before passing it with the page to _getSearch. The result is
     * a list of video tracks, an empty list past the last page, or null for any other status, a
     * missing body or an exception, including an encoding failure.
     */
    public List<Track> search(String query,int mCurrentPage) {
        try {
            query = URLEncoder.encode(query, "utf-8");
            VimeoResponse searchResults = _getSearch(mContext, query,mCurrentPage);
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(json != null) {
                if(code == 200) {
                    return jsonToTracks(json);
                } else if(code == 400 && json.optString("error").startsWith("Page is out of bounds")) {
                    return Collections.emptyList(); // no more result pages
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Follows the same flow as search but converts with jsonToChannels, so each Track describes a
     * user or channel rather than a video.
     */
    public List<Track> searchChannel(String query,int mCurrentPage) {
        try {
            query = URLEncoder.encode(query, "utf-8");
            VimeoResponse searchResults = _getSearchChannel(mContext, query,mCurrentPage);
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(json != null) {
                if(code == 200) {
                    return jsonToChannels(json);
                } else if(code == 400 && json.optString("error").startsWith("Page is out of bounds")) {
                    return Collections.emptyList(); // no more result pages
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the query without encoding, unlike search, so any encoding is left to the caller.
     */
    public List<Track> getByCategory(String query,int mCurrentPage) {
        try {
            VimeoResponse searchResults = _getByCategory(mContext, query,mCurrentPage);
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(json != null) {
                if(code == 200) {
                    return jsonToTracks(json);
                } else if(code == 400 && json.optString("error").startsWith("Page is out of bounds")) {
                    return Collections.emptyList(); // no more result pages
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches one page of a user's videos: the query goes unencoded to _getUserVideos, with the
     * page as the first argument, and the reply is converted as ordinary video tracks.
     */
    public List<Track> getChannelVideos(String query,int mCurrentPage) {
        Log.i("getChannel()",""+mCurrentPage);
        try {
            VimeoResponse searchResults = _getUserVideos(mCurrentPage , query);
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(json != null) {
                if(code == 200) {
                    return jsonToTracks(json);
                } else if(code == 400 && json.optString("error").startsWith("Page is out of bounds")) {
                    return Collections.emptyList(); // no more result pages
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Loads one page of comments for the given id; jsonToComments turns each comment into a Track.
     */
    public List<Track> getCommentsVideo(String id,int mCurrentPage) {
        try {
            VimeoResponse searchResults = _getCommentsVideo(mCurrentPage , id);
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(json != null) {
                if(code == 200) {
                    return jsonToComments(json);
                } else if(code == 400 && json.optString("error").startsWith("Page is out of bounds")) {
                    return Collections.emptyList(); // no more result pages
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Has no out-of-bounds branch, so a 400 past the last page returns null here rather than an
     * empty list.
     */
    public List<Track> getRelatedVideos(String id,int mCurrentPage) {
        try {
            VimeoResponse searchResults = _getRelatedVideos(mCurrentPage , id);
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(code == 200 && json != null) {
                return jsonToTracks(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes no page number; jsonToCategories still reports the reply's total and page to the
     * fragment.
     */
    public List<Track> getCategories() {
        try {
            VimeoResponse searchResults = _getCategories();
            code = searchResults.getStatusCode();
            JSONObject json = searchResults.getJson();
            if(code == 200 && json != null) {
                return jsonToCategories(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Builds one Track per entry of the data array from its name, uri, link, play count, likes and
     * comments totals, owner, creation date, duration and a thumbnail. A JSONException on one
     * entry, such as a missing stats or metadata object, skips only that entry. A missing user or
     * connections object raises a different exception, which escapes to the public method, and
     * that method then returns null for the whole page.
     */
    private List<Track> jsonToTracks(JSONObject json) {
        List<Track> list= new ArrayList<Track>();
        JSONArray data = json.optJSONArray("data");
        int total = json.optInt("total");
        int page = json.optInt("page");
        Log.i("jsonToTracks","total: " +total);
        Log.i("jsonToTracks","page: "+page);
        mFrag.setTotalVideos(total);
        // Stores the page after the one just returned: a reply with page 3 sets 4, and a reply
        // without a page field gives 0 + 1 = 1.
        mFrag.setCurrentPage(page+1);
        for (int i = 0 ; i < data.length() ;i++){
            Track track = new Track();
            JSONObject obj;
            try {
                obj = data.getJSONObject(i);
                String name = obj.optString("name");
                String uri = obj.optString("uri");
                String userName ="";
                String userUri = "";
                String link = obj.optString("link");
                // getJSONObject throws JSONException when stats is absent, which drops only this
                // entry.
                int views  = obj.getJSONObject("stats").optInt("plays");

                JSONObject meta = obj.getJSONObject("metadata");
                JSONObject connection = meta.optJSONObject("connections");
                JSONObject user = obj.optJSONObject("user");
                userUri = user.optString("uri");
                userName = user.optString("name");
                int likes = connection.optJSONObject("likes").optInt("total");
                int comments = connection.optJSONObject("comments").optInt("total");
                String created_on = obj.optString("created_time");
                String date ="";
                if (!TextUtils.isEmpty(created_on)){
                    try {
                        // Keeps the text before the first T; if there is no T, indexOf gives -1,
                        // substring throws, and date stays empty.
                        date = created_on.substring(0,created_on.indexOf("T"));
                    }catch (Exception ignored){}
                }
                track.setPublisgedAt(date);
                int duration = obj.optInt("duration");
                track.setTitle(name);
                // Counts are stored as human-readable strings produced by HumanFriendlyInteger.
                track.setViewCount(HumanFriendlyInteger.humanReadableInt(views));
                track.setLikesCount(HumanFriendlyInteger.humanReadableInt(likes));
                track.setCommentCount(HumanFriendlyInteger.humanReadableInt(comments));
                track.setChannelId(userUri);
                track.setChannelTitle(userName);
                // The duration arrives in seconds and is stored as text from
                // MyUtils.secondsToString.
                track.setDuration(MyUtils.secondsToString(duration));
                track.setId(uri);
                // The path is the item's own link, which the player resolves to a stream.
                track.setPath(link);
                track.setType(VideoType.VIMEO.name());

                JSONObject pic = obj.optJSONObject("pictures");
                if (pic!=null){
                    JSONArray sizes = pic.optJSONArray("sizes");
                    if (sizes!=null){
                        int len = sizes.length();
                        // A thumbnail is set only when there are at least three sizes, and it is
                        // the third entry from the end: six sizes give index 3. With fewer sizes
                        // the thumbnail stays unset.
                        if (len>2){
                            JSONObject lastSize = sizes.getJSONObject(len-3);
                            String link1 = lastSize.optString("link");
                            track.setThumbnailURL(link1);
                        }
                    }

                }


                list.add(track);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }


    /**
     * Turns each category entry into a Track holding only the name, the uri, the type and the link
     * of the third entry in pictures.sizes. Like the other converters, it reports the total and
     * the next page to the fragment.
     */
    private List<Track> jsonToCategories(JSONObject json) {
        List<Track> list= new ArrayList<Track>();
        JSONArray data = json.optJSONArray("data");
        int total = json.optInt("total");
        int page = json.optInt("page");
        Log.i("jsonToTracks","total: " +total);
        Log.i("jsonToTracks","page: "+page);
        mFrag.setTotalVideos(total);
        mFrag.setCurrentPage(page+1);
        for (int i = 0 ; i < data.length() ;i++){
            Track track = new Track();
            JSONObject obj;
            try {
                obj = data.getJSONObject(i);
                String name = obj.optString("name");
                String uri = obj.optString("uri");
                JSONObject logo = obj.optJSONObject("pictures");
                String imgUrl = logo.optJSONArray("sizes").optJSONObject(2).optString("link");
                track.setThumbnailURL(imgUrl);
                track.setTitle(name);
                track.setId(uri);
                track.setType(VideoType.VIMEO.name());
                list.add(track);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;

    }








    /**
     * Turns each entry into a channel Track: the name fills both title and channel title, and the
     * uri fills both id and channel id. setVideo(false) marks the item as not a video. The date
     * and the thumbnail follow the same T cut and third-from-last size rule as jsonToTracks.
     */
    private List<Track> jsonToChannels(JSONObject json) {
        List<Track> list= new ArrayList<Track>();
        JSONArray data = json.optJSONArray("data");
        int total = json.optInt("total");
        int page = json.optInt("page");
        Log.i("jsonToTracks","total: " +total);
        Log.i("jsonToTracks","page: "+page);
        mFrag.setTotalVideos(total);
        mFrag.setCurrentPage(page+1);
        for (int i = 0 ; i < data.length() ;i++){
            Track track = new Track();
            JSONObject obj;
            try {
                obj = data.getJSONObject(i);
                String name = obj.optString("name");
                String uri = obj.optString("uri");

                track.setChannelId(uri);
                track.setChannelTitle(name);
                track.setTitle(name);
                track.setId(uri);
                track.setVideo(false);
                track.setType(VideoType.VIMEO.name());
                String created_on = obj.optString("created_time");
                String date ="";
                if (!TextUtils.isEmpty(created_on)){
                    try {
                        date = created_on.substring(0,created_on.indexOf("T"));
                    }catch (Exception ignored){}
                }
                JSONObject pic = obj.optJSONObject("pictures");
                if (pic!=null){
                    JSONArray sizes = pic.optJSONArray("sizes");
                    if (sizes!=null){
                        int len = sizes.length();
                        if (len>2){
                            JSONObject lastSize = sizes.getJSONObject(len-3);
                            String link1 = lastSize.optString("link");
                            track.setThumbnailURL(link1);
                        }
                    }

                }


                track.setPublisgedAt(date);

                list.add(track);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }






    /**
     * Maps each comment to a Track: the comment text becomes the title, the author becomes the
     * channel, and the author's picture becomes the thumbnail.
     */
    private List<Track> jsonToComments(JSONObject json) {
        List<Track> list= new ArrayList<Track>();
        JSONArray data = json.optJSONArray("data");
        int total = json.optInt("total");
        int page = json.optInt("page");
        Log.i("jsonToTracks","total: " +total);
        Log.i("jsonToTracks","page: "+page);
        mFrag.setTotalVideos(total);
        mFrag.setCurrentPage(page+1);
        for (int i = 0 ; i < data.length() ;i++){
            Track track = new Track();
            JSONObject obj;
            try {
                obj = data.getJSONObject(i);
                String link = obj.optString("link");
                String uri = obj.optString("uri");

                // A comment without a user object makes the next line throw a non-JSON exception.
                // That exception escapes to getCommentsVideo, which then returns null for the
                // whole page.
                JSONObject user = obj.optJSONObject("user");
                String userUri = user.optString("uri");
                String userName  = user.optString("name");
                String text = obj.optString("text");
                String created_on = obj.optString("created_on");
                String date = "";
                if (!TextUtils.isEmpty(created_on)){
                    try {
                        // Replaces T with " | ", then cuts at the index of "+" in the original
                        // string plus 2. The three-character separator adds two characters, so the
                        // cut lands just before the "+": T at 10 and + at 19 give a cut at 21,
                        // which drops the offset. Without a "+" the cut is at 1 and keeps one
                        // character; a string that is too short throws and leaves date empty.
                        date = created_on.replace("T", " | ").substring(0,created_on.indexOf("+")+2);
                    }catch (Exception ignored){}
                }
                track.setPublisgedAt(date);
                track.setTitle(text);
                track.setChannelId(userUri);
                track.setChannelTitle(userName);
                track.setId(uri);
                track.setPath(link);
                track.setType(VideoType.VIMEO.name());

                // The thumbnail comes from the commenter's pictures, using the third-from-last
                // size rule.
                JSONObject pic = user.optJSONObject("pictures");
                if (pic!=null){
                    JSONArray sizes = pic.optJSONArray("sizes");
                    if (sizes!=null){
                        int len = sizes.length();
                        if (len>2){
                            JSONObject lastSize = sizes.getJSONObject(len-3);
                            String link1 = lastSize.optString("link");
                            track.setThumbnailURL(link1);
                        }
                    }

                }
                list.add(track);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }





}
