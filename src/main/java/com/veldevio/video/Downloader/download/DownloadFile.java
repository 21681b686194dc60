/*
 * Downloads one track's video: the track link is resolved through VimeoExtractor into a direct
 * stream URL, which is then streamed over HttpURLConnection into a file under the public Downloads
 * folder. startDownload passes the resolved URL, or null on failure, through the OnComplete
 * callback to download. download reports progress, success or failure back to the owning
 * DownloadService, then removes the track's id from DownloadManager so it can be requested again.
 * The read loop polls DownloadService's shared cancel flag between chunks. A finished file has its
 * path stored on the track, is recorded through MySql and is handed to the media scanner.
 */
package com.veldevio.video.Downloader.download;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.veldevio.video.Downloader.api.extract.OnVimeoExtractionListener;
import com.veldevio.video.Downloader.api.extract.VimeoExtractor;
import com.veldevio.video.Downloader.api.extract.VimeoVideo;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class DownloadFile {

    private static final String TAG = "DownloadFile";
    /**
     * Track link handed to VimeoExtractor; the URL actually streamed is the one the extractor
     * resolves.
     */
    private String urlString;
    /**
     * Extension appended to the cleaned track name to form the saved file's name, e.g. "My clip"
     * gives "My clip.mp4".
     */
    private String fileFormat = "mp4";
    private String fileName;
    private Track track;
    private DownloadService ctx;

    /**
     * Set to the file's absolute path on success; a cancel also sets it, but to a file that has
     * just been deleted.
     */
    private String downloadedPath;
    private int fileSize;
    private int downloadedSize;
    private boolean isSuccess;
    private boolean isCanceled;

    public DownloadFile(DownloadService ctx, Track track) {
        urlString = track.getLink();
        Log.i("|||", "DownloadFile " + fileFormat);
        Log.i("|||", "DownloadUrl " + urlString);
        fileName = track.getName();
        this.ctx = ctx;
        this.track = track;
    }


    /**
     * Ends in exactly one of onFailed or the success path; an empty or null stream URL counts as a
     * failure, the download never starts and the track can be queued again.
     */
    public void startDownload() {

        getUrl(new OnComplete() {
            @Override
            public void onComplete(String data) {
                if (TextUtils.isEmpty(data)) {
                    ctx.onFailed(track.getName(), track.getId());
                    DownloadManager.getInstance().remove(track.getId());
                } else {
                    download(data);
                }
            }
        });
    }

    /**
     * Funnels both extraction outcomes into one callback: the video's stream URL on success and
     * null on failure, so the single empty check in startDownload covers both.
     */
    private void getUrl(final OnComplete onComplete) {

        VimeoExtractor.fetchVideoWithURL(urlString, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {
                String streamUr = video.getStream();
                onComplete.onComplete(streamUr);

            }

            @Override
            public void onFailure(Throwable throwable) {
                onComplete.onComplete(null);
            }
        });
    }

    interface OnComplete {

        void onComplete(String data);
    }

    /**
     * A field rather than a local, so it keeps its value between calls; it starts false and is set
     * true only when the file exists after the read loop.
     */
    boolean result = false;


    /**
     * Runs the transfer on the calling thread. It ends by reporting either success (onClearStuff,
     * database entry, media scan) or failure (onFailed, which a cancel also leads to), then
     * removes the track from DownloadManager.
     */
    public boolean download(String url) {

        File path = gePathDestination();
        HttpUtils http = null;
        FileOutputStream output = null;
        try {
            // mkdirs creates the whole folder chain; a folder that cannot be created surfaces as
            // an exception when the file is opened below and lands in the catch.
            if (!path.exists()) {
                path.mkdirs();
            }


            http = new HttpUtils();
            InputStream input = http.getInputStream(url);
            // this is the total size of the file
            int FILESIZE = http.getTotalSize();
            int totalread = 0;
            // Starts at 1 and is reported at once, so the notification switches from an
            // indeterminate to a visible bar before any data arrives.
            int percentDownloaded = 1;
            int size;
            byte data[] = new byte[8192];
            // The same track name always maps to the same file, so FileOutputStream overwrites an
            // earlier download of it.
            File newFile = new File(path, cleanFilename(fileName) + "." + fileFormat);
            output = new FileOutputStream(newFile);
            ctx.onProgress(percentDownloaded, track.getName());
            while ((size = input.read(data)) > 0) {
                // Checked once per 8192-byte chunk, so a cancel takes effect after the current
                // read returns; the flag is cleared so the next download is not cancelled too.
                if (DownloadService.isCancelDownload()) {
                    // cancel requested, delete the partial file and stop
                    isCanceled = true;
                    DownloadService.setCancelDownload(false);
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    downloadedPath = newFile.getAbsolutePath();
                    result = false;
                    break;
                }
                output.write(data, 0, size);
                totalread += size;
                // getContentLength returns -1 when the server sends no length, making this
                // negative so no progress is shown. The product is taken as a long, so large
                // files do not overflow it.
                int currentPercent = (int) (totalread * 100L / FILESIZE);
                // Only increases count, and only exact multiples of 5 are sent. For a 100000-byte
                // file read in full 8192-byte chunks the percentages run 8, 16, 24, 32, 40, so 40
                // is the only one of these reported. A negative percent from an unknown length
                // never exceeds 1, so nothing more is sent.
                if (currentPercent > percentDownloaded) {
                    percentDownloaded = currentPercent;
                    if (percentDownloaded % 5 == 0) {
                        ctx.onProgress(percentDownloaded, track.getName());
                    }
                }
            }
            // Set only after the read loop ends; an exception in the loop skips it, and a cancel
            // has deleted the file, leaving result false.
            if (newFile.exists()) {
                result = true;
                downloadedPath = newFile.getAbsolutePath();
            }

        } catch (IOException e) {
            // Any failure to connect, open or write leaves result false, so the failure branch
            // below runs.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Releases the connection after the file is closed; HttpUtils.disconnect does nothing
            // when no connection was opened.
            http.disconnect();
        }
        // Runs after the stream and file are closed, so the database entry and the scan see the
        // complete file.
        if (result) {
            String newPath = getDownloadedPath();
            // The path is stored on the track before MySql.addToDownload, which receives the same
            // track object.
            track.setPath(newPath);
            // clear the notification and report completion
            ctx.onClearStuff(track.getTitle(), track.getId());
            // write to database
            MySql.addToDownload(ctx, track);
            // scan downloads
            ctx.scanFile(newPath);
        } else {
            ctx.onFailed(track.getName(), track.getId());
        }
        // Removed on every outcome, including a cancel, so DownloadManager.isFound no longer
        // blocks a new request for this track.
        DownloadManager.getInstance().remove(track.getId());
        return result;
    }


    /**
     * Strips characters that are invalid in filenames on common filesystems after unescaping XML
     * entities, e.g. "A &amp; B?" becomes "A & B".
     */
    private String cleanFilename(String name) {

        String[] chars = new String[]{"<", ">", ":", "\"", "/", "\\", "|", "?", "*"};
        String workName = StringEscapeUtils.unescapeXml(name);

        for (String ch : chars) {
            workName = StringUtils.replace(workName, ch, "");
        }
        return workName;
    }

    /**
     * Public Downloads directory plus a fixed "Video Downloads" subfolder; download creates it
     * when it is missing.
     */
    private File gePathDestination() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Video Downloads");
    }

    public String getUrlString() {
        return urlString;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getDownloadedPath() {
        return downloadedPath;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    // utils class
    public class HttpUtils {

        /**
         * conn is set by getInputStream and closed by disconnect.
         */
        private HttpURLConnection connection, conn;
        /**
         * Content-Length sent by the server, or -1 when the length is not known.
         */
        private int totalSize;
        /**
         * Built once per HttpUtils from the platform release, the default locale, the device name
         * and the build id.
         */
        public final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + ";"
                + Locale.getDefault().toString() + "; " + Build.DEVICE + "/" + Build.ID + ")";

        public int getTotalSize() {
            return totalSize;
        }

        public HttpURLConnection getConnection() {
            return connection;
        }

        /**
         * getResponseCode sends the request and reads the status first, so the length is known
         * when the stream is returned. For an error status, HttpURLConnection.getInputStream
         * throws, and the exception is rewrapped below.
         */
        public InputStream getInputStream(final String mURL) throws IOException {

            try {

                // create the url connection
                URL urlConn = new URL(mURL);
                conn = (HttpURLConnection) urlConn.openConnection();
                conn.setRequestProperty("User-Agent", USER_AGENT);
                conn.setRequestProperty("Accept-Location", "*");
                Log.i("|||", "code " + conn.getResponseCode());
                totalSize = conn.getContentLength();
                return conn.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new MalformedURLException(e.toString());
            } catch (UnsupportedEncodingException e) {
                throw new UnsupportedEncodingException(e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException(e.toString());
            }
        }

        /**
         * Does nothing when no connection was opened.
         */
        public void disconnect() {
            if (conn != null) {
                conn.disconnect();

            }
        }
    }
}
