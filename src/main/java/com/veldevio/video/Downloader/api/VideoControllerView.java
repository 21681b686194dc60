/*
 * The controller is a FrameLayout that inflates media_controller and starts hidden. setAnchorView
 * lays it over a view group, and setMediaPlayer binds it to the MediaPlayerControl that carries
 * out every playback action. show() makes it visible, refreshes the bar and times, starts a
 * once-a-second progress loop and schedules an auto-hide; hide() cancels both. Button clicks go to
 * the player and then call show() again, except prev and next, which hide this controller. The
 * Handler binds to the thread that builds the view, so the loop and the timer run there.
 */
package com.veldevio.video.Downloader.api;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyUtils;

/**
 * The player's controls, laid over the anchor view: play/pause, seek bar with times, 10 s steps,
 * previous and next track, repeat, the playlist strip, the track menu and the volume.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {
    /**
     * Milliseconds without interaction before the controller hides; every show() restarts this
     * count.
     */
    private static final int TIMEOUT = 3000;
    /**
     * The title and the menu both use this track, so another track needs another controller.
     */
    private final Track mTrack;
    private final Handler mHandler = new Handler();
    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private SeekBar mProgress;
    private TextView mCurrentTime, mEndTime;
    private ImageButton mPauseButton;
    private ImageView mRepeatButton;
    /**
     * Set while the user drags the seek bar, so refreshes do not move the thumb under the finger.
     */
    private boolean mDragging;

    /**
     * Every playback action goes through this interface; the controller keeps no playback state
     * itself.
     */
    public interface MediaPlayerControl {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();

        boolean isFullScreen();

        void toggleFullScreen();

        void setVolume(int progress);

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView v);

        void showMenu(Track track);

        void prevStep();

        void nextStep();
    }

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The loop reposts only while the controller is visible, not being dragged and the player is
     * playing. Once playback pauses it stops, and the next show() starts it again.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (!mDragging && isShowing() && mPlayer != null && mPlayer.isPlaying()) {
                mHandler.postDelayed(mShowProgress, 1000);
            }
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
        ((TextView) findViewById(R.id.title)).setText(track.getName());
        mPauseButton = (ImageButton) findViewById(R.id.pause);
        mRepeatButton = (ImageView) findViewById(R.id.repeat);
        mCurrentTime = (TextView) findViewById(R.id.timeCurrent);
        mEndTime = (TextView) findViewById(R.id.time);
        int[] buttons = {R.id.pause, R.id.rew, R.id.ffwd, R.id.prev, R.id.next, R.id.repeat,
                R.id.playlist, R.id.menu};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        mProgress = (SeekBar) findViewById(R.id.seekBar);
        // A range of 1000 gives 0.1% steps. For example, progress 250 on a 120000 ms track seeks
        // to 30000 ms.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check matters because setProgress also moves the bar, and without
                // it each refresh would seek.
                if (fromUser && mPlayer != null) {
                    // The math is done in long because a 3000000 ms duration times 1000 would
                    // overflow an int.
                    long newPosition = (long) mPlayer.getDuration() * progress / 1000L;
                    mPlayer.seekTo((int) newPosition);
                    mCurrentTime.setText(MyUtils.secondsToString((int) (newPosition / 1000)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                // Auto-hide is paused during the drag; onStopTrackingTouch calls show(), which
                // restarts the timer and the progress loop.
                mHandler.removeCallbacks(mFadeOut);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                show();
            }
        });
        SeekBar volume = (SeekBar) findViewById(R.id.volume);
        volume.setMax(100);
        volume.setProgress(MyApp.getInstance().getPlayerVolumVideo());
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The level is saved in MyApp even with no player attached, and setMediaPlayer
                // applies the saved level later.
                if (mPlayer != null) {
                    mPlayer.setVolume(progress);
                }
                MyApp.getInstance().setPlayerVolumVideo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setVisibility(GONE);
    }

    /**
     * The player must be non-null. It receives the saved volume at once.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        mPlayer.setVolume(MyApp.getInstance().getPlayerVolumVideo());
        updatePausePlay();
    }

    /**
     * Lays the controller over the given view.
     */
    public void setAnchorView(ViewGroup view) {
        // A view can have only one parent, so the controller leaves its old anchor before joining
        // the new one; addView would throw otherwise.
        if (mAnchor != null) {
            mAnchor.removeView(this);
        }
        mAnchor = view;
        mAnchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        setVisibility(VISIBLE);
        setProgress();
        updatePausePlay();
        // Removing before posting keeps a single progress loop however often show() is called.
        mHandler.removeCallbacks(mShowProgress);
        mHandler.post(mShowProgress);
        mHandler.removeCallbacks(mFadeOut);
        mHandler.postDelayed(mFadeOut, TIMEOUT);
    }

    /**
     * Both callbacks are cancelled so neither keeps running while the controller is hidden.
     */
    public void hide() {
        setVisibility(GONE);
        mHandler.removeCallbacks(mShowProgress);
        mHandler.removeCallbacks(mFadeOut);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * How far playback is, from 0 to 100.
     */
    public int getCurrentProgressPosition() {
        // Returns 0 with no player attached or when the duration is not positive.
        if (mPlayer == null || mPlayer.getDuration() <= 0) {
            return 0;
        }
        // For example, 45000 ms played of 180000 ms gives 25.
        return (int) (100L * mPlayer.getCurrentPosition() / mPlayer.getDuration());
    }

    private void setProgress() {
        // Skipped while dragging, so the thumb is not pulled back to the playing position.
        if (mPlayer == null || mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A non-positive duration leaves the bar where it was, but the times below are still
        // written.
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage, from 0 to 100, is scaled by 10 to match the bar's range of 1000.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mEndTime.setText(MyUtils.secondsToString(duration / 1000));
        mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
    }

    private void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setMediaPlayer has been called.
        if (mPlayer == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.pause:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updatePausePlay();
                break;
            case R.id.rew:
                mPlayer.prevStep();
                break;
            case R.id.ffwd:
                mPlayer.nextStep();
                break;
            case R.id.prev:
                // the next track gets a controller of its own
                hide();
                mPlayer.prevTrack();
                // Returning here skips show(), so this controller stays hidden.
                return;
            case R.id.next:
                hide();
                mPlayer.nextTrack();
                return;
            case R.id.repeat:
                mPlayer.setRepeat(mRepeatButton);
                break;
            case R.id.playlist:
                mPlayer.showPlaylist();
                break;
            case R.id.menu:
                mPlayer.showMenu(mTrack);
                break;
        }
        // Each other button shows the controls again and restarts the hide timer, so they stay up
        // while in use.
        show();
    }
}
