/*
 * Shows the playlists from MyProvider.PLAYLIST_URI and adds the passed Track to the one the user
 * taps, or to an empty playlist name via the OK button. A CursorLoader with id 12345 fills a
 * SimpleCursorAdapter that binds playlist_name to each row's title. Adding runs
 * MySql.addToPlaylist on a worker thread, then posts to the main thread to toast the outcome and
 * finish. Success sets RESULT_OK, while failure leaves the default result. The new-playlist button
 * opens MakePlaylistActivity, and a returned name is created off the main thread before the loader
 * restarts.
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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.model.Track;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    /**
     * Request code for MakePlaylistActivity, checked in onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    protected CustomCursorAdapter adapter;
    /**
     * Bound to the main thread at construction, so posted runnables can show toasts and call
     * finish().
     */
    private Handler handler = new Handler();
    private ListView list;
    private ImageView mNew;
    private Track track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, which is when window features are fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        if (track == null) {
            finish();
        }

        setContentView(R.layout.activity_move_to_playlist);

        list = (ListView) findViewById(R.id.grid);

        mNew = (ImageView) findViewById(R.id.newButton);
        mNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoveToPlaylistActivity.this, MakePlaylistActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });

        Button cancel = (Button) findViewById(R.id.cancel);
        // Cancel closes with no result. OK calls addToPlaylist with an empty name, so what that
        // name means is left to MySql.addToPlaylist.
        Button ok = (Button) findViewById(R.id.ok);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        initList();
    }

    private void initList() {
        String[] uiBindFrom = {"playlist_name"};

        int[] uiBindTo = {R.id.title};

        // Starts empty; the loader's cursor arrives later through onLoadFinished.
        adapter =
                new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, uiBindFrom,
                        uiBindTo, 0);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item returned for a cursor adapter is its cursor, positioned on the tapped
                // row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    final String playlistName =
                            cursor.getString(cursor.getColumnIndex("playlist_name"));
                    addToPlaylist(playlistName);
                }
            }
        });

        // Id 12345 has to equal the id passed to restartLoader, or a new playlist would not reload
        // this list.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MyProvider.PLAYLIST_URI;
        // Requests every playlist row with all columns in the provider's default order.
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is skipped, keeping the current rows.
        if (adapter != null && data != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Releases the old cursor from the adapter when the loader resets.
            adapter.swapCursor(null);
        }
    }

    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        public CustomCursorAdapter(
                Context context, int row, Cursor c, String[] from, int[] to, int flags) {
            super(context, row, c, from, to, flags);
            LayoutInflater.from(context).inflate(row, null);
        }

        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // Acts only when MakePlaylistActivity returns OK with EXTRA_ALBUM_TITLE set.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PLAYLIST) {
            final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Creates the playlist on a worker thread. The main thread then either reloads
                    // the list or shows a long failure toast.
                    final boolean result = MySql.createPlaylist(getApplicationContext(), name);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                getLoaderManager().restartLoader(12345, null,
                                        MoveToPlaylistActivity.this);
                            } else {
                                Toast.makeText(MoveToPlaylistActivity.this,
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

    /**
     * Adds, and does not move, the track. The call blocks a worker thread, and the result comes
     * back through handler.
     */
    private void addToPlaylist(final String playlistName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final boolean result =
                        MySql.addToPlaylist(getApplicationContext(), track, playlistName);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only success sets RESULT_OK; on failure only a toast is shown, so the
                        // caller sees the default result.
                        if (result) {
                            Toast.makeText(
                                    MoveToPlaylistActivity.this,
                                    track.getName() + " "
                                            + getResources().getString(R.string.added_in_favorite),
                                    Toast.LENGTH_SHORT).show();

                            MoveToPlaylistActivity.this.setResult(RESULT_OK);
                        } else {
                            Toast.makeText(
                                    MoveToPlaylistActivity.this,
                                    track.getName()
                                            + " "
                                            + getResources().getString(
                                                    R.string.cannot_add_into_favorite),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Closes in both cases, so one tap or OK press ends the picker.
                        finish();
                    }
                });
            }
        }).start();
    }
}
