/*
 * Tests VideoPlayerActivity on Robolectric's ShadowMediaPlayer. Each test starts the activity with
 * a list of tracks and reads the private mPlayer and mController by reflection. It then waits
 * until the expected data source is prepared and playing, and drives the controller's buttons and
 * seek bars. Player state, volume, looping, started activities and last-view rows are checked
 * along the way. play() must run before prepared(), because prepared() polls the player that
 * play() stored.
 */
package com.veldevio.video.Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.veldevio.video.Downloader.activity.MoveToPlaylistActivity;
import com.veldevio.video.Downloader.activity.VideoPlayerActivity;
import com.veldevio.video.Downloader.api.VideoControllerView;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.views.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Playing videos: remote and local tracks, and each control of the controller.
 */
public class PlayerTest extends AppTestBase {

    /**
     * The controller is kept so the last test can drive the activity through pause, stop and
     * destroy.
     */
    private ActivityController<VideoPlayerActivity> screen;
    private VideoPlayerActivity activity;
    private MediaPlayer player;

    @Before
    public void knowEveryStream() {
        // Every data source reports a duration of 60000 ms and no preparation delay. The seek
        // positions asserted below follow from that 60-second length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void play(Track... tracks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", new ArrayList<>(List.of(tracks)));
        screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = screen.get();
        // The player is read from the private mPlayer field. It must be read again whenever a new
        // activity is built.
        player = ReflectionHelpers.getField(activity, "mPlayer");
    }

    /** Waits for the track's stream to be set and prepared, then for the controller to be bound. */
    private VideoControllerView prepared(String source) {
        // Polls for up to 15 seconds. The condition needs the prepared listener set, the player
        // prepared, and the data source equal to the expected one.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(player).getOnPreparedListener() == null || !shadowOf(player).isPrepared()
                || !DataSource.toDataSource(source).equals(shadowOf(player).getDataSource())) {
            if (System.currentTimeMillis() > end) {
                // On a timeout, the failure message shows the source that was actually set.
                fail("not prepared: " + shadowOf(player).getDataSource());
            }
            Thread.yield();
        }
        VideoControllerView controller = ReflectionHelpers.getField(activity, "mController");
        // The controller is returned only once it is attached to a view and the player is playing.
        waitFor(() -> controller.getParent() != null && player.isPlaying());
        return controller;
    }

    private static void click(VideoControllerView controller, int id) {
        controller.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(VideoControllerView controller, int bar, int progress) {
        SeekBar seekBar = controller.findViewById(bar);
        // Calls the listener directly with fromUser true, the same way a drag by the user would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteTracksPlayThroughTheControllerButtons() {
        play(PlaylistTest.track("1001"), PlaylistTest.track("1002"));
        // Remote track 1001 is played from the server's 360p file for that id.
        VideoControllerView controller = prepared(server.getUrl() + "/files/1001/360p.mp4");
        // Playing a track records exactly one last-view row.
        waitFor(() -> PlaylistTest.column(MyProvider.LAST_VIEW_URI, "track_id", null).size() == 1);

        // The pause button toggles: the first tap pauses and the second resumes.
        click(controller, R.id.pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        click(controller, R.id.pause);
        assertTrue(player.isPlaying());

        drag(controller, R.id.seekBar, 500);
        // A seek bar value of 500 lands at 30000 ms of 60000, which is half of a 0..1000 bar. The
        // tolerance is 500 ms.
        assertEquals(30000, player.getCurrentPosition(), 500);
        click(controller, R.id.ffwd);
        // Fast-forward adds 10000 ms (30000 to 40000). Two rewinds then take it back to 20000.
        assertEquals(40000, player.getCurrentPosition(), 500);
        click(controller, R.id.rew);
        click(controller, R.id.rew);
        assertEquals(20000, player.getCurrentPosition(), 500);

        click(controller, R.id.next);
        VideoControllerView second = prepared(server.getUrl() + "/files/1002/360p.mp4");
        click(second, R.id.prev);
        VideoControllerView first = prepared(server.getUrl() + "/files/1001/360p.mp4");
        click(first, R.id.next);
        // Next on the last track finishes the activity instead of wrapping around.
        click(prepared(server.getUrl() + "/files/1002/360p.mp4"), R.id.next);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stripVolumeRepeatAndMenuReachThePlayer() {
        Track favorite = PlaylistTest.track("1002");
        play(PlaylistTest.track("1001"), favorite);
        VideoControllerView controller = prepared(server.getUrl() + "/files/1001/360p.mp4");

        drag(controller, R.id.volume, 40);
        // A volume bar value of 40 gives a player volume of 0.4 and is saved in MyApp as 40.
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(40, MyApp.getInstance().getPlayerVolumVideo());

        ImageView repeat = controller.findViewById(R.id.repeat);
        click(controller, R.id.repeat);
        assertTrue(player.isLooping());
        // The repeat button turns on looping and swaps in the active icon.
        assertEquals(R.drawable.ic_repeat_active_white, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        click(controller, R.id.menu);
        // For a track that is not a favorite, the menu button opens MoveToPlaylistActivity.
        assertEquals(MoveToPlaylistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HorizontalListView strip = activity.findViewById(R.id.hlv);
        click(controller, R.id.playlist);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip shows one child per track in the list.
        waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        // Tapping a strip item hides the strip and plays that track. The saved volume stays at 40.
        assertEquals(View.GONE, strip.getVisibility());
        VideoControllerView second = prepared(server.getUrl() + "/files/1002/360p.mp4");
        assertEquals(40, MyApp.getInstance().getPlayerVolumVideo());

        MySql.addToPlaylist(activity, favorite, "");
        // The track is made a favorite in both the table and the map, so that the menu button now
        // asks whether to remove it.
        MyApp.getInstance().addToFavoriteMap(favorite);
        click(second, R.id.menu);
        confirm();
        waitFor(() -> PlaylistTest.column(MyProvider.FAVORITE_URI, "track_id", null).isEmpty());
    }

    @Test
    public void aLocalFilePlaysFromItsPathAndALastViewedOneIsNotRecordedAgain() {
        Track local = PlaylistTest.track("1003");
        // A path without a URL scheme is played as a local file.
        local.setPath("/sdcard/Download/Video Downloads/Video 1003.mp4");
        play(local);
        prepared(local.getPath());
        waitFor(() -> PlaylistTest.column(MyProvider.LAST_VIEW_URI, "stream", null).equals(List.of(local.getPath())));

        Intent again = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", new ArrayList<>(List.of(local)))
                .putExtra("EXTRA_IS_FROM_LAST_VIEW", true);
        // Opened from the last-viewed page, the same track plays again without adding a second
        // last-view row.
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, again).setup().get();
        player = ReflectionHelpers.getField(activity, "mPlayer");
        prepared(local.getPath());
        assertEquals(1, PlaylistTest.column(MyProvider.LAST_VIEW_URI, "stream", null).size());
    }

    @Test
    public void aTrackThatCannotBeOpenedShowsTheFailureAndClosingReleasesThePlayer() {
        Track local = PlaylistTest.track("1003");
        local.setPath("/sdcard/Download/Video Downloads/Video 1003.mp4");
        // Both sources throw an IOException when they are set, so neither track can be opened.
        ShadowMediaPlayer.addException(DataSource.toDataSource(local.getPath()), new IOException("unreadable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.getUrl() + "/files/1001/360p.mp4"),
                new IOException("unreadable"));
        play(local, PlaylistTest.track("1001"));
        View overlay = activity.findViewById(R.id.backgroundOverlay);
        // Each failing track hides the overlay and shows one toast. The second track is reached
        // through nextTrack.
        waitFor(() -> overlay.getVisibility() == View.GONE && ShadowToast.shownToastCount() == 1);
        activity.nextTrack();
        waitFor(() -> overlay.getVisibility() == View.GONE && ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.msg_cannot_load_video), ShadowToast.getTextOfLatestToast());
        // A track that fails to open records no last-view row.
        assertTrue(PlaylistTest.column(MyProvider.LAST_VIEW_URI, "track_id", null).isEmpty());

        screen.pause().stop().destroy();
        // Destroying the activity leaves the player in the END state, which means it has been
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
