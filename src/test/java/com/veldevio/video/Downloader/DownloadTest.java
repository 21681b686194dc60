/*
 * Tests the download path under Robolectric. A track is queued through the DownloadManager
 * singleton, the service intent that was recorded is run through a subclass of DownloadService,
 * and the stored download row, the file on disk, the progress values and the notification are then
 * checked. The subclass writes every progress value to a static list. It can also hold the
 * download thread at 1% with two latches, so a test can cancel in the middle of a download. The
 * manager's per-track state map is shared by the tests and the service, and a track leaving that
 * map is what the helpers wait for. One test serves a large body from a local HttpServer and calls
 * DownloadFile directly.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.download.AbortDownload;
import com.veldevio.video.Downloader.download.DownloadFile;
import com.veldevio.video.Downloader.download.DownloadManager;
import com.veldevio.video.Downloader.download.DownloadService;
import com.veldevio.video.Downloader.download.DownloadState;
import com.veldevio.video.Downloader.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloading a video, and DownloadManager's state calls.
 */
public class DownloadTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The service, recording the progress it is given; a test may hold the download at 1%. */
    public static class RecordingService extends DownloadService {
        /**
         * Static, because Robolectric creates the service instance and the test reads the values
         * afterwards. A copy-on-write list is used because the values are added on the download
         * thread while the test thread reads them. The download helper clears it before each run.
         */
        static final List<Integer> progress = new CopyOnWriteArrayList<>();
        /**
         * When this is non-null, the first 1% report counts it down so the test knows the download
         * has started. It is null unless the cancel test sets it.
         */
        static CountDownLatch atStart;
        static CountDownLatch goOn;

        @Override
        public void onProgress(int value, String name) {
            progress.add(value);
            // Only the value 1 blocks, and only while atStart is set, so the other tests pass
            // straight through.
            if (value == 1 && atStart != null) {
                atStart.countDown();
                try {
                    // The download thread blocks here until the test counts goOn down. The timeout
                    // result is ignored, so after 15 seconds the download simply continues.
                    goOn.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // The value is recorded before it is handed on, so the base service still updates its
            // notification as usual.
            super.onProgress(value, name);
        }
    }

    /** Queues the track as the menu does and runs the service on the intent that was sent. */
    private void download(Track track) {
        RecordingService.progress.clear();
        // proccess adds the track to the manager's map and asks for the service to be started.
        // Robolectric records that start instead of running it.
        DownloadManager.getInstance().proccess(track);
        Intent sent = shadowOf(app).getNextStartedService();
        // The recorded intent is run by hand: the service is created, then given start flags 0 and
        // start id 1.
        Robolectric.buildService(RecordingService.class, sent).create().startCommand(0, 1);
        // The track leaves the manager's map once the download has ended, whether it succeeded or
        // failed, so this is the wait for completion.
        waitFor(() -> !DownloadManager.getInstance().isFound(track));
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Returns null when nothing is posted. If a notification is posted without text,
        // String.valueOf turns that into the string "null".
        return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadAVideoIntoTheDownloadsOnceAtATime() {
        Track track = PlaylistTest.track("1001");
        track.setTitle("Paper: Boats?");
        DownloadManager.getInstance().proccess(track);
        // The second call, while the track is still queued, shows the downloading_in_progress
        // toast and starts no second service.
        DownloadManager.getInstance().proccess(track);
        assertEquals(app.getString(R.string.downloading_in_progress), ShadowToast.getTextOfLatestToast());
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        // The track is taken out of the map so that download() can queue it again from scratch.
        DownloadManager.getInstance().remove(track.getId());

        download(track);
        List<String> paths = PlaylistTest.column(MyProvider.DOWNLOAD_URI, "stream", null);
        assertEquals(1, paths.size());
        File file = new File(paths.get(0));
        // The title "Paper: Boats?" becomes "Paper Boats.mp4": the colon and the question mark are
        // dropped and ".mp4" is appended.
        assertEquals("Paper Boats.mp4", file.getName());
        // The file must hold 300 * 1024 = 307200 bytes.
        assertEquals(300 * 1024, file.length());
        assertEquals(1, (int) RecordingService.progress.get(0));
        assertEquals(100, (int) RecordingService.progress.get(RecordingService.progress.size() - 1));
        // A successful download leaves no notification behind.
        assertNull(notificationText());
    }

    @Test
    public void aVideoWithoutStreamsFailsAndCanBeQueuedAgain() {
        // Track 99 has no stream, so the download fails, a download_failed notification is posted,
        // and no download row is stored.
        download(PlaylistTest.track("99"));
        assertEquals(app.getString(R.string.download_failed), notificationText());
        assertTrue(PlaylistTest.column(MyProvider.DOWNLOAD_URI, "stream", null).isEmpty());
    }

    @Test
    public void cancelFromTheNotificationEndsLikeAFailure() throws Exception {
        // Both latches are set before the service starts, so the first 1% report blocks until the
        // test has pressed cancel.
        RecordingService.atStart = new CountDownLatch(1);
        RecordingService.goOn = new CountDownLatch(1);
        try {
            Track track = PlaylistTest.track("1002");
            RecordingService.progress.clear();
            DownloadManager.getInstance().proccess(track);
            Intent sent = shadowOf(app).getNextStartedService();
            Robolectric.buildService(RecordingService.class, sent).create().startCommand(0, 1);
            assertTrue(RecordingService.atStart.await(15, TimeUnit.SECONDS));
            AbortDownload abort = Robolectric.buildActivity(AbortDownload.class).setup().get();
            // Accepts the abort dialog. The activity then finishes and raises the service's cancel
            // flag while the download is still held.
            confirm();
            assertTrue(abort.isFinishing());
            assertTrue(DownloadService.isCancelDownload());
            // Releasing the download lets it see the cancel flag. After that it must end like a
            // failure and clear the flag.
            RecordingService.goOn.countDown();
            waitFor(() -> !DownloadManager.getInstance().isFound(track));
            assertEquals(app.getString(R.string.download_failed), notificationText());
            assertFalse(DownloadService.isCancelDownload());
            // Only the first value was recorded, so no progress was reported after the cancel.
            assertEquals(List.of(1), RecordingService.progress);
            assertTrue(PlaylistTest.column(MyProvider.DOWNLOAD_URI, "stream", null).isEmpty());
        } finally {
            // Clearing atStart stops any later test from blocking at 1%.
            RecordingService.atStart = null;
        }
    }

    @Test
    public void progressOfAFileLargerThan21MbReaches100() throws Exception {
        // 24 * 1024 * 1024 = 25165824 bytes. Multiplied by 100 that is 2516582400, which is above
        // Integer.MAX_VALUE (2147483647). A size this large therefore checks that the percentage
        // still reaches 100.
        int size = 24 * 1024 * 1024;
        // Port 0 lets the system choose a free port. The chosen port is read back when the URL is
        // built.
        HttpServer big = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        big.createContext("/big.mp4", ex -> {
            ex.sendResponseHeaders(200, size);
            try (OutputStream os = ex.getResponseBody()) {
                byte[] chunk = new byte[64 * 1024];
                // 25165824 / 65536 = 384 chunks, which exactly fill the declared length.
                for (int sent = 0; sent < size; sent += chunk.length) {
                    os.write(chunk);
                }
            }
        });
        big.start();
        try {
            RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
            RecordingService.progress.clear();
            Track track = PlaylistTest.track("1003");
            // Sets the LOADING state that proccess would normally set, so the download has an
            // entry to remove when it finishes.
            DownloadManager.getInstance().addToDownloadMap(track.getId(), DownloadState.LOADING);
            assertTrue(new DownloadFile(service, track)
                    .download("http://127.0.0.1:" + big.getAddress().getPort() + "/big.mp4"));
            assertEquals(100, (int) RecordingService.progress.get(RecordingService.progress.size() - 1));
            assertFalse(DownloadManager.getInstance().isFound(track));
        } finally {
            big.stop(0);
        }
    }

    @Test
    public void downloadManagerStateCalls() {
        DownloadManager manager = DownloadManager.getInstance();
        // The numeric codes 1, 2 and 3 map to LOADING, FINISHED and FAIL. Any other code, such as
        // 7, gives NOT_START.
        assertEquals(DownloadState.LOADING, manager.getState(1));
        assertEquals(DownloadState.FINISHED, manager.getState(2));
        assertEquals(DownloadState.FAIL, manager.getState(3));
        assertEquals(DownloadState.NOT_START, manager.getState(7));

        Track track = PlaylistTest.track("5");
        assertEquals(DownloadState.NOT_START, manager.getTrackState(track.getId()));
        assertNull(manager.getFromDownloadMap(null));
        manager.addToDownloadMap(track.getId(), DownloadState.LOADING);
        // The second add does not replace the first state: the map keeps LOADING.
        manager.addToDownloadMap(track.getId(), DownloadState.FAIL);
        assertEquals(DownloadState.LOADING, manager.getFromDownloadMap(track.getId()));
        assertTrue(manager.isLoading(track));
        // With true, this call takes the track out of the map.
        manager.updateTrackState(track, true);
        assertFalse(manager.isFound(track));
        manager.addToDownloadMap(track.getId(), DownloadState.FINISHED);
        assertFalse(manager.isLoading(track));
        // remove returns the state that was removed.
        assertEquals(DownloadState.FINISHED, manager.remove(track.getId()));
    }
}
