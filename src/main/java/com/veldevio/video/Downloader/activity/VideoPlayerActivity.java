/*
 * Plays a list of video tracks passed in the launching Intent, in landscape, with an on-screen
 * controller and a horizontal playlist strip. onCreate reads the list and flags, builds one
 * MediaPlayer and a single-thread executor, then plays index 0. Each playCurrentTrack call queues
 * work on that executor that either opens a local path directly or resolves an http link to a
 * stream URL through VimeoExtractor before preparing the same player. onPrepared then hands the
 * controller this activity, which answers its control calls by forwarding them to the player, and
 * starts playback; loading state is shared through isLoading and mFinalDownloadUrl.
 */
package com.veldevio.video.Downloader.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.adapter.TracksListVideoAdapter;
import com.veldevio.video.Downloader.api.VideoControllerView;
import com.veldevio.video.Downloader.api.extract.OnVimeoExtractionListener;
import com.veldevio.video.Downloader.api.extract.VimeoExtractor;
import com.veldevio.video.Downloader.api.extract.VimeoVideo;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyImageUtil;
import com.veldevio.video.Downloader.utils.MyUtils;
import com.veldevio.video.Downloader.views.HorizontalListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerActivity extends FragmentActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    /**
     * Track now loaded into the player; it is set in playCurrentTrack before loading starts and is
     * the track recorded as last viewed once its source opens.
     */
    private Track mCurrentTrack;
    private RelativeLayout mVideoContainer;
    private RelativeLayout mBackgroundOverlay;
    private MediaPlayer mPlayer;
    private VideoControllerView mController;
    private SurfaceHolder videoHolder;
    private SurfaceView videoSurface;
    private ProgressBar mProgressBar;
    private MyImageUtil mMyImageUtil;
    /**
     * A single worker thread, so track loads queued by quick taps run one after another rather
     * than at once.
     */
    private ExecutorService mExecutor;
    private ImageView mImagePreview;
    /**
     * Created in onCreate, so posted runnables run on the UI thread; setFailed and onPrepared use
     * it to touch views from loading code.
     */
    private Handler mHandler;
    /**
     * The address actually handed to the player: the local path, or the extracted stream URL, or
     * null when extraction gave no stream; onPrepared hides the overlay only when it is non-null.
     */
    private volatile String mFinalDownloadUrl = null;
    private int mBufferingPercent;
    /**
     * True from the start of a load until its source is set or it fails; while true, touches do
     * not bring up the controller.
     */
    private AtomicBoolean isLoading = new AtomicBoolean();
    private ArrayList<Track> mVideosList = new ArrayList<>();
    private boolean isFullScreen;
    private boolean isLocal;
    /**
     * Set from the Intent; when true, playback does not add the track to the last-viewed list
     * again.
     */
    private volatile boolean isFromLastView;
    private boolean isRepeat;
    /**
     * Index into mVideosList of the current track; nextTrack and prevTrack change it before
     * checking bounds.
     */
    private int mPosition;
    private HorizontalListView mHorListView;
    private TracksListVideoAdapter mAdapter;
    public static volatile int sSortOrder;
    public static volatile int sLayout;

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused but not stopped, so the position is kept when the activity returns.
        mPlayer.pause();
    }

    private void initOrientaion(Track currentTrack) {
        // The track argument is not read; landscape is always requested.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole time this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        isFromLastView = getIntent().getBooleanExtra("EXTRA_IS_FROM_LAST_VIEW", false);
        isLocal = getIntent().getBooleanExtra("EXTRA_IS_LOCAL", false);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // The track list comes only from the Intent; the adapter and every index lookup read this
        // same list.
        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.hide();
        }

        mHandler = new Handler();
        mExecutor = Executors.newSingleThreadExecutor();
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mBackgroundOverlay = (RelativeLayout) findViewById(R.id.backgroundOverlay);
        mImagePreview = (ImageView) findViewById(R.id.imagePreview);
        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        mHorListView = (HorizontalListView) findViewById(R.id.hlv);
        mPlayer = new MediaPlayer();

        mVideoContainer = (RelativeLayout) findViewById(R.id.video_container);

        // Returning false leaves the touch unconsumed, so child views still get it after the
        // controller is shown.
        mVideoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isLoading.get() && mController != null) {
                    mController.show();
                }
                return false;
            }
        });

        videoHolder = videoSurface.getHolder();
        // The player gets its display only when surfaceCreated fires, which may be after loading
        // has begun.
        videoHolder.addCallback(this);
        initVideoPlayer();
        // Starts with the first track of the list every time the activity is created.
        playCurrentTrack(0);
    }

    protected void changePage(Fragment f) {
        // A null fragment is ignored; otherwise it replaces whatever is in the main container
        // without adding to the back stack.
        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.main, f).commit();
        }
    }

    private void initVideoPlayer() {
        Log.i("initVideoPlayer()", "initVideoPlayer()");
        mAdapter = new TracksListVideoAdapter(this, mVideosList);
        mHorListView.setAdapter(mAdapter);
        mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the track already playing does not restart it; either way the strip
                // closes and the highlight is refreshed.
                if (mPosition != i) {
                    playCurrentTrack(i);
                }
                mHorListView.setVisibility(View.GONE);
                updateAdapter();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mController != null) {
                    Log.i("onCompletion", "onCompletion " + mController.getCurrentProgressPosition());
                    // Moves on only when the controller reports a progress above 99, so an early
                    // completion does not skip ahead; with repeat on, looping keeps completion
                    // from firing.
                    if (mController.getCurrentProgressPosition() > 99)
                        nextTrack();
                }
            }
        });
    }

    private void playCurrentTrack(int pos) {
        Log.i("playCurrentTrack()", "" + pos);
        Track currentTrack = null;
        try {
            // An out-of-range index makes get throw; that is caught here and the bounds check
            // below then returns, e.g. pos 3 with 3 tracks.
            currentTrack = mVideosList.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pos >= mVideosList.size() || pos < 0) {
            return;
        }

        if (currentTrack == null) {
            Log.i("playCurrentTrack", "playCurrentTrack NULL");
            return;
        } else {
            Log.i("playCurrentTrack", "playCurrentTrack");
            mPosition = pos;
            mCurrentTrack = currentTrack;
            final VideoPlayerActivity activity = this;
            // A fresh controller is built for every track; it is not linked to the player until
            // onPrepared.
            mController = new VideoControllerView(VideoPlayerActivity.this, currentTrack);
            final String link;
            final String path;
            final String type;
            try {
                mProgressBar.setVisibility(View.VISIBLE);
                mBackgroundOverlay.setVisibility(View.VISIBLE);
                isLoading.set(true);
                link = currentTrack.getLink();
                path = currentTrack.getPath();
                type = currentTrack.getType();
                mMyImageUtil.loadImage(currentTrack.getThumbnailURL(), mImagePreview);

                Log.i("type()", "" + type);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The previous track is stopped and the player reset here, on the same
                        // thread as every prepare, so a new track never races an earlier one.
                        stopPlay();
                        // Only paths beginning with http go through extraction; anything else is
                        // passed to the player as a file path.
                        if (path.startsWith("http")) {
                            new VimeoUriExtractor(activity)
                                    .load(link);
                        } else {
                            mFinalDownloadUrl = path;
                            try {
                                // Cleared before prepare, so the controller can be shown while a
                                // local file is still opening.
                                isLoading.set(false);
                                mPlayer.reset();
                                mPlayer.setDataSource(path);
                                // The prepared listener is set before prepare(), so the prepared
                                // event cannot be missed.
                                mPlayer.setOnPreparedListener(activity);
                                mPlayer.prepare();//might take long! (for buffering, etc)
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // Only a file that opened is recorded as viewed.
                                if (!isFromLastView) {
                                    MyUtils.addToLastView(VideoPlayerActivity.this, mCurrentTrack);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setFailed();
                            }

                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Reached if setting up the load throws on this thread, for example while reading
                // the track's fields or loading its thumbnail.
                Toast.makeText(this, getString(R.string.msg_cannot_load_video) + "\n" + currentTrack.getName(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same rule as the container's touch listener: the controller appears only when no load is
        // in progress.
        if (!isLoading.get() && mController != null) {
            mController.show();
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("surfaceCreated()", "surfaceCreated()");
        // Binds the player's video output to this surface; the player keeps it across reset calls.
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("onPrepared()", "onPrepared()");
        // Only now does the controller get its control source, so its buttons act on a player that
        // has a prepared source.
        mController.setMediaPlayer(this);
        mBufferingPercent = 0;
        // The percent is stored for getBufferPercentage; it is reset to 0 first so a new track
        // does not show the previous one's buffer level.
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                mBufferingPercent = percent;

                Log.i("onBufferingUpdate()", "" + mBufferingPercent);
            }
        });
        mController.setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));
        // reset() clears looping, so the repeat choice is applied again to each new track.
        mPlayer.setLooping(isRepeat);
        mPlayer.start();

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // An empty extraction leaves this null, and then the overlay stays up and an error
                // is shown instead.
                if (mFinalDownloadUrl != null) {
                    mBackgroundOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(VideoPlayerActivity.this, R.string.msg_cannot_load_video, Toast.LENGTH_SHORT).show();
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferingPercent;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void seekTo(int pos) {
        mPlayer.seekTo(pos);
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }


    public void setFullScreen(boolean val) {
        isFullScreen = val;
    }

    @Override
    public void toggleFullScreen() {}

    @Override
    public void setVolume(int progress) {
        // Maps a 0 to 100 slider value to the player's 0.0 to 1.0 gain, e.g. 50 becomes 0.5 for
        // both channels.
        float volume = (float) (progress / 100.0);
        mPlayer.setVolume(volume, volume);
    }

    private void stopPlay() {
        mPlayer.stop();
        mPlayer.reset();
    }


    @Override
    protected void onDestroy() {
        // Queued load tasks are cancelled and the running one interrupted before the player is
        // released.
        mExecutor.shutdownNow();
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void nextTrack() {
        // mPosition is advanced before the check; past the last track the activity finishes, e.g.
        // at index 2 of 3 it becomes 3 and finish is called.
        if (++mPosition < mVideosList.size()) {
            playCurrentTrack(mPosition);
            updateAdapter();
        } else {
            finish();
        }
    }

    @Override
    public void prevTrack() {
        // Mirrors nextTrack: stepping back from index 0 gives -1, which closes the activity.
        if (--mPosition >= 0) {
            playCurrentTrack(mPosition);
            updateAdapter();
        } else {
            finish();
        }

    }

    @Override
    public void showPlaylist() {
        if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            mHorListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRepeat(ImageView v) {
        // Toggles the flag and icon, and applies it to the current player at once; onPrepared
        // applies it again for later tracks.
        isRepeat = !isRepeat;
        if (isRepeat) {
            v.setImageResource(R.drawable.ic_repeat_active_white);
        } else {
            v.setImageResource(R.drawable.ic_repeat_blue);
        }
        if (mPlayer != null) {
            mPlayer.setLooping(isRepeat);
        }
    }

    /**
     * Resolves a page link to a playable stream and prepares the shared player with it; it holds
     * the activity only to register it as the prepared listener.
     */
    private class VimeoUriExtractor {

        private VideoPlayerActivity mCtx;

        public VimeoUriExtractor(VideoPlayerActivity ctx) {
            mCtx = ctx;
        }

        public void load(final String link) {
            isLoading.set(true);
            VimeoExtractor.fetchVideoWithURL(link, null, new OnVimeoExtractionListener() {

                @Override
                public void onSuccess(VimeoVideo video) {
                    String streamUr;

                    String streamType = null;

                    streamUr = video.getStream();

                    // Cleared first so a result without a stream leaves no address from an earlier
                    // track.
                    mFinalDownloadUrl = null;
                    if (!TextUtils.isEmpty(streamUr)) {
                        Log.i("streamType", "" + streamType);
                        Log.i("streamUr", "_" + streamUr + "_");
                        mFinalDownloadUrl = streamUr;
                        try {
                            mPlayer.reset();
                            mPlayer.setDataSource(streamUr);
                            mPlayer.setOnPreparedListener(mCtx);
                            mPlayer.prepare();//might take long! (for buffering, etc)
                            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            if (!isFromLastView) {
                                MyUtils.addToLastView(VideoPlayerActivity.this, mCurrentTrack);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setFailed();
                        }
                    } else {
                        setFailed();
                    }
                    // Cleared after both the success and failure paths, so loading never stays
                    // marked as in progress once the extractor answers.
                    isLoading.set(false);

                }

                @Override
                public void onFailure(Throwable t) {
                    setFailed();
                    isLoading.set(false);
                }
            });
        }
    }

    @Override
    public void showMenu(final Track track) {
        // For a favorite track the action offers removal; for any other it opens the screen for
        // adding it to a playlist.
        if (MyApp.getInstance().isFavorite(track)) {
            removeFavorite(track);
        } else {
            startActivity(new Intent(this, MoveToPlaylistActivity.class)
                    .putExtra("EXTRA_TRACK", track)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }

    private void removeFavorite(final Track track) {
        String deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody
                + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                // The database removal runs on its own thread so it does not block the UI thread
                // after the dialog's OK.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MySql.removeFavorite(
                                getApplicationContext(),
                                track, "");
                    }
                }).start();

            }
        });
        adb.setNegativeButton(R.string.cancel,
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = adb.create();
        alert.show();
    }

    @Override
    public void prevStep() {
        // Jumps 10,000 ms back from the current position, e.g. from 25,000 ms to 15,000 ms.
        mPlayer.seekTo(mPlayer.getCurrentPosition() - 10 * 1000);
    }

    @Override
    public void nextStep() {
        // Jumps 10,000 ms forward from the current position, e.g. from 25,000 ms to 35,000 ms.
        mPlayer.seekTo(mPlayer.getCurrentPosition() + 10 * 1000);
    }

    private void setFailed() {
        // Posted through mHandler because failures are reported from loading code; it clears the
        // preview and hides both the spinner and the overlay.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoPlayerActivity.this, R.string.msg_cannot_load_video, Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
                mImagePreview.setImageBitmap(null);
                mBackgroundOverlay.setVisibility(View.GONE);
            }
        });
    }

    private void updateAdapter() {
        // Tells the adapter which row is current, then redraws so the highlight follows mPosition.
        mAdapter.setmPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The && binds before ||, so this holds when a non-null controller is showing or the
        // playlist strip is visible; in either case both are hidden and the activity stays open.
        if (mController != null && mController.isShowing() || mHorListView.getVisibility() == View.VISIBLE) {
            mController.hide();
            mHorListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
