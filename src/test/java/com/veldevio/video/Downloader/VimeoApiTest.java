package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldevio.video.Downloader.activity.BaseActivity;
import com.veldevio.video.Downloader.api.VimeoApi;
import com.veldevio.video.Downloader.api.extract.OnVimeoExtractionListener;
import com.veldevio.video.Downloader.api.extract.VimeoExtractor;
import com.veldevio.video.Downloader.api.extract.VimeoVideo;
import com.veldevio.video.Downloader.fragment.VimeoSearch;
import com.veldevio.video.Downloader.model.Track;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules the browsing and playing jobs rest on: paging ends, failed requests, the extractor's
 * checks and its choice of stream quality.
 */
public class VimeoApiTest extends AppTestBase {

    private final VimeoApi api = new VimeoApi(RuntimeEnvironment.getApplication(), new VimeoSearch());

    @Test
    public void pagePastTheLastIsEmptyAndAFailedRequestIsNull() {
        List<Track> last = api.search("animated", 2);
        assertEquals(3, last.size());
        assertEquals("/users/7", last.get(0).getChannelId());
        assertEquals("https://vimeo.com/1026", last.get(0).getPath());
        assertTrue(api.search("animated", 3).isEmpty());
        assertTrue(api.getCommentsVideo("/videos/1001", 3).isEmpty());
        // related videos have no out-of-bounds branch
        assertNull(api.getRelatedVideos("/videos/1029", 2));
        System.setProperty("vimeo.server", "http://127.0.0.1:1");
        try {
            assertNull(api.getCategories());
        } finally {
            System.setProperty("vimeo.server", server.getUrl());
        }
    }

    private static class Result implements OnVimeoExtractionListener {
        VimeoVideo video;
        Throwable failure;

        @Override
        public void onSuccess(VimeoVideo vimeoVideo) {
            video = vimeoVideo;
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure = throwable;
        }
    }

    private static Result extract(String url) {
        Result result = new Result();
        VimeoExtractor.fetchVideoWithURL(url, null, result);
        return result;
    }

    @Test
    public void extractorRefusesAnInvalidUrlAndFindsNoStreamForAMissingVideo() {
        Result invalid = extract("https://vimeo.com/channels/staff");
        assertTrue(invalid.failure instanceof IllegalArgumentException);
        Result missing = extract("https://vimeo.com/99");
        assertFalse(missing.video.hasStreams());
    }

    @Test
    public void highQualityAddsThe720pStream() {
        BaseActivity.isHighQuality = false;
        VimeoVideo normal = extract("https://vimeo.com/1001").video;
        assertEquals(2, normal.getStreams().size());
        assertEquals("360p", normal.getStreams().get(0).quality);
        assertTrue(normal.getStream().endsWith("/files/1001/360p.mp4"));
        BaseActivity.isHighQuality = true;
        VimeoVideo high = extract("https://vimeo.com/1001").video;
        assertEquals(3, high.getStreams().size());
        assertTrue(high.getStream().endsWith("/files/1001/720p.mp4"));
        assertEquals("Animated short: Paper Boats", high.getTitle());
    }
}
