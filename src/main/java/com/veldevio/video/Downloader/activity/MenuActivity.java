/*
 * Shows an action sheet for one Track passed in the launching Intent, and sends each choice to
 * another screen, a download, a share chooser or a database change. init reads the extras and
 * picks the visible rows. The favorite rows follow the EXTRA_IS_FAVORITE flag or the app-wide
 * favorite check, and the download or delete row follows EXTRA_IS_DOWNLOADED. onClick dispatches
 * on the view id, and most branches finish at once. Delete, rename and remove first open a dialog
 * and finish only on OK. The move branch waits for result code 220, then broadcasts so the
 * favorites list can refresh.
 */
package com.veldevio.video.Downloader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.download.DownloadManager;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;
import com.veldevio.video.Downloader.utils.MyImageUtil;
import com.veldevio.video.Downloader.utils.MyUtils;

import java.io.File;

/**
 * Works as a transient sheet. Nearly every action ends in finish(), so the caller's screen shows
 * again once the choice is made.
 */
public class MenuActivity extends Activity implements View.OnClickListener {
    /**
     * Boxed flags filled from Intent extras with a false default, so unboxing them in init never
     * meets null.
     */
    private Boolean mIsDownloaded, mIsFavorite;
    private MyImageUtil mMyImageUtil;
    private Track mTrack;
    private Boolean mIsFromLastView;
    private boolean isShareFile;
    /**
     * The playlist the track was opened from, passed to MySql so a remove or rename applies to
     * that playlist. It is null when the launching Intent has no EXTRA_PLAYLIST_NAME.
     */
    private String mPlaylistName;
    /**
     * Prefix text of the remove-favorite dialog, read once in init. removeFavorite appends the
     * track name and " ?" to it.
     */
    private String deleteBody;

    // Menu handler
    private TextView menuDelete, menuDownload, menuChannel, menuRelatedVideos, menuComments, menuAddToFavorite, menuEditFavorite,
            menuShareLink, menuRemoveToFavorite, moveFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        init();
    }

    /**
     * Must run after setContentView, because every row is looked up by id. It also needs a
     * non-null EXTRA_TRACK, since mTrack is dereferenced here without a check.
     */
    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsDownloaded = intent.getBooleanExtra("EXTRA_IS_DOWNLOADED", false);
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");


        menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);

        menuRelatedVideos = (TextView) findViewById(R.id.menuRelatedVideos);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        menuDownload = (TextView) findViewById(R.id.menuDownload);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuComments = (TextView) findViewById(R.id.menuComments);
        menuChannel = (TextView) findViewById(R.id.menuChannel);
        moveFavorite = (TextView) findViewById(R.id.moveFavorite);


        ImageView image = (ImageView) findViewById(R.id.thumbnail);
        String artwork = mTrack.getThumbnailURL();
        mMyImageUtil.loadImage(artwork, image);

        // The comments row is hidden only when the count string is exactly "0". A null or any
        // other count leaves it shown, and the constant receiver means a null count does not
        // throw.
        if ("0".equalsIgnoreCase(mTrack.getCommentCount())) {
            menuComments.setVisibility(View.GONE);
        }
        menuChannel.setVisibility(View.VISIBLE);
        menuChannel.setText(mTrack.getChannelTitle());
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTrack.getName());

        TextView close = (TextView) findViewById(R.id.close);

        // if Favorite
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            // A track counts as a favorite if the caller said so or MyApp finds it. Favorites get
            // move, remove and rename; other tracks get only add. Only this branch registers the
            // move listener.
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            moveFavorite.setOnClickListener(this);
        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.GONE);
        }

        // if Downloaded Item
        menuDownload.setVisibility(View.VISIBLE);
        // A downloaded item swaps the download row for the delete row, so exactly one of the two
        // is visible.
        if (mIsDownloaded) {
            menuDownload.setVisibility(View.GONE);
            menuDelete.setVisibility(View.VISIBLE);
        } else {
            menuDelete.setVisibility(View.GONE);
        }

        // Listeners are set on every row, including hidden ones. A GONE view takes no touches, so
        // hidden rows never fire.
        menuDelete.setOnClickListener(this);
        menuDownload.setOnClickListener(this);
        menuChannel.setOnClickListener(this);
        menuRelatedVideos.setOnClickListener(this);
        menuComments.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an unknown id does nothing.
        switch (v.getId()) {
            case R.id.menuDelete:
                deleteFile(mTrack);
                break;
            case R.id.menuDownload:
                // Hands the track to the DownloadManager singleton and closes the sheet without
                // waiting for the download.
                DownloadManager.getInstance().proccess(mTrack);
                finish();
                break;
            case R.id.menuChannel:
                // Channel, comments and related videos all open NewWindowActivity; only the
                // PageType in EXTRA_TYPE differs.
                startActivity(new Intent(this, NewWindowActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack)
                        .putExtra("EXTRA_TYPE", PageType.CHANNEL));
                finish();
                break;
            case R.id.menuComments:
                startActivity(new Intent(this, NewWindowActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack)
                        .putExtra("EXTRA_TYPE", PageType.COMMENTS));
                finish();
                break;
            case R.id.menuRelatedVideos:
                startActivity(new Intent(this, NewWindowActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack)
                        .putExtra("EXTRA_TYPE", PageType.RELATED_VIDEOS));
                finish();
                break;
            case R.id.menuAddToFavorite:
                // Adding goes through the playlist picker, started as a new task with CLEAR_TOP,
                // and the sheet closes at once.
                startActivity(new Intent(this, MoveToPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.menuEditFavorite:
                editFavorite(mTrack);
                break;
            case R.id.menuRemoveToFavorite:
                removeFavorite(mTrack);
                break;
            case R.id.menuShareLink:
                if (isShareFile) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("video/*");
                    // Builds a file URI from the track's stored local path and sends it as a video
                    // stream.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                    // Starts the chooser only if some app can take the share Intent; otherwise it
                    // shows a short toast.
                    if (MyUtils.isCanLaunchIntent(this, share)) {
                        startActivity(Intent.createChooser(
                                share, getResources().getString(R.string.share_video)));
                    } else {
                        Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Text share: the track name on the first line and its link on the second, as
                    // plain text.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String link = mTrack.getLink();
                    share.putExtra(Intent.EXTRA_TEXT, mTrack.getName() + "\n" + link);

                    if (MyUtils.isCanLaunchIntent(this, share)) {
                        startActivity(Intent.createChooser(
                                share, getString(R.string.share_link)));
                    } else {
                        Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                    }
                }
                // The sheet closes after either share branch, whether or not a chooser was shown.
                finish();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.moveFavorite:
                // The sheet stays open here so onActivityResult can receive request code 220 from
                // the picker.
                startActivityForResult(new Intent(this, MoveToOtherPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack), 220);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful move with code 220 broadcasts the favorites update and closes. A
        // cancelled picker leaves the sheet open.
        if (requestCode == 220 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Asks for confirmation before removing the track from mPlaylistName. Cancel only dismisses
     * the dialog and keeps the sheet.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The database removal runs on a new thread and finish() follows at once, so the
                // result of MySql.removeFavorite is never reported back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the application context, which outlives this activity after
                        // finish().
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }).start();
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * The parameter shadows the mTrack field; inside this method both refer to the same track
     * passed from onClick.
     */
    private void editFavorite(final Track mTrack) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);

        // Pre-fills the field with the current title and puts the cursor at its end. If getTitle
        // returns null, length() throws, the exception is swallowed and the field stays empty.
        try {
            String title = mTrack.getTitle();
            inputTitle.setText(title);
            inputTitle.setSelection(title.length());
        } catch (Exception e) {

        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.rename);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final String newTitle = inputTitle.getText().toString().trim();
                // A title that is empty after trim is rejected with a toast. The dialog still
                // closes, as AlertDialog buttons dismiss it, and the sheet stays open.
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The rename runs off the main thread and the sheet finishes without waiting
                    // for MySql.renameFavorite.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MySql.renameFavorite(getApplicationContext(), mTrack, mPlaylistName, newTitle);
                                }
                            }).start();
                        }
                    }).start();
                    finish();
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.setView(view);
        alert.show();
    }

    /**
     * Removes a downloaded track after confirmation: the database row first, then the file at
     * track.getPath().
     */
    private void deleteFile(final Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_media_title);
        adb.setMessage(getString(R.string.dialog_delete_from_media_title) + "\n" + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the main thread and blocks until the download row is removed.
                boolean res = MySql.removeDownload(MenuActivity.this, track);
                // The file is deleted only when the database removal reports success. A missing
                // file is skipped, and the result of delete() is not checked.
                if (res) {
                    File file = new File(track.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Closes the sheet in every case once OK is pressed, success or not.
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }
}
