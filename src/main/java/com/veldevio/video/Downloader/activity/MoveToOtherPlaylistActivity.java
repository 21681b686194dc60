/*
 * Lists the playlists from MyProvider.PLAYLIST_URI and moves the passed Track into the one the
 * user taps. A CursorLoader with id 12345 feeds a SimpleCursorAdapter that binds playlist_name
 * into each row's title. A tap runs MySql.moveToPlaylist on a worker thread. The outcome is then
 * posted to the main thread to toast, set RESULT_OK or RESULT_CANCELED and finish. The
 * new-playlist button opens MakePlaylistActivity; the returned name is created off the main
 * thread, then the loader restarts so the list shows it.
 */
package com.veldevio.video.Downloader.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;

public class MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    /**
     * Request code for MakePlaylistActivity, matched in onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    protected CustomCursorAdapter adapter;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from worker
     * threads run where views and finish() may be used.
     */
    private Handler handler = new Handler();
    private ListView list;
    private ImageView mNew;
    private LinearLayout mPrompt;
    private Track track;

    private String mMediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        // Without a track there is nothing to move, so the activity closes. The return skips the
        // layout and loader setup.
        if (track == null) {
            finish();
            return;
        }

        mMediaType = track.getType();

        setContentView(R.layout.activity_move_to_other_playlist);

        list = (ListView) findViewById(R.id.grid);
        mPrompt = (LinearLayout) findViewById(R.id.promptSec);

        Button cancel = (Button) findViewById(R.id.cancel);

        cancel.setOnClickListener(this);

        mNew = (ImageView) findViewById(R.id.newButton);
        mNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });

        initList();
    }

    private void initList() {
        // Each column name pairs by index with a view id in uiBindTo: playlist_name goes into
        // R.id.title.
        String[] uiBindFrom = {"playlist_name"};

        int[] uiBindTo = {R.id.title};

        // Starts with no cursor; rows appear once onLoadFinished swaps in the loaded one.
        adapter =
                new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, uiBindFrom,
                        uiBindTo, 0);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter the item is the shared cursor, already moved to the tapped
                // row, so the name is read from it straight away.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    final String playlistName =
                            cursor.getString(cursor.getColumnIndex("playlist_name"));
                    addToPlaylist(playlistName);
                }
            }
        });

        // Id 12345 must match the id used in restartLoader after a playlist is created.
        getLoaderManager().initLoader(12345, null, this);
    }

    private void addToPlaylist(final String playlistName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The database move runs on this worker thread so the main thread is not blocked.
                final boolean result =
                        MySql.moveToPlaylist(getApplicationContext(), track, playlistName);
                // Returns to the main thread to toast, set the result and finish.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (result) {
                            Toast.makeText(
                                    MoveToOtherPlaylistActivity.this,
                                    track.getName()
                                            + " "
                                            + getResources().getString(R.string.moved_to_playlist)
                                            + " " + playlistName, Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells MenuActivity to broadcast the favorites update and
                            // close itself.
                            setResult(RESULT_OK);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MyProvider.PLAYLIST_URI;
        // Null projection, selection and sort order ask the provider for every playlist row with
        // all columns, in its default order.
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored, so the list keeps whatever it showed before.
        if (adapter != null && data != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor reference when the loader's data is no longer valid.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    protected class CustomCursorAdapter extends SimpleCursorAdapter {

        public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom,
                int[] uiBindTo, int flags) {
            super(context, row, c, uiBindFrom, uiBindTo, flags);
            LayoutInflater.from(context).inflate(row, null);
        }

        public void bindView(View view, Context context, Cursor cursor) {

            super.bindView(view, context, cursor);
            TextView title = (TextView) view.findViewById(R.id.title);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // Only a successful MakePlaylistActivity result is handled, and it is assumed to carry
        // EXTRA_ALBUM_TITLE.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PLAYLIST) {
            final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean result = MySql.createPlaylist(getApplicationContext(), name);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                // Restarting the same loader re-queries the provider, so the new
                                // playlist shows in the list.
                                getLoaderManager().restartLoader(12345, null,
                                        MoveToOtherPlaylistActivity.this);
                            } else {
                                Toast.makeText(MoveToOtherPlaylistActivity.this,
                                        R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing without setResult gives the caller RESULT_CANCELED, which MenuActivity
            // ignores.
            case R.id.cancel:
                finish();
                break;

            case R.id.ok:
                addToPlaylist("");
                break;

            default:
                break;
        }
    }
}
