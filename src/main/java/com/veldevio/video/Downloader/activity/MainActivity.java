/*
 * On first creation the categories page is shown, and on recreation the fragment manager restores
 * whatever page was showing. Each of the seven buttons routes through onClick, which swaps the
 * page in place or opens the search dialog or the settings screen. A cursor loader on the
 * favorites table runs for the activity's lifetime. Each cursor it delivers empties MyApp's
 * favorite map and refills it with one track_id and type pair per row. The search dialog stores
 * the channel choice and the query before it opens the results window.
 */
package com.veldevio.video.Downloader.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.app.MyApp;
import com.veldevio.video.Downloader.app.SettingsActivity;
import com.veldevio.video.Downloader.bookmarks.Bookmarks;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.db.MySql;
import com.veldevio.video.Downloader.fragment.MainDownloads;
import com.veldevio.video.Downloader.fragment.MainFavorites;
import com.veldevio.video.Downloader.fragment.MainLastView;
import com.veldevio.video.Downloader.fragment.VimeoCategories;
import com.veldevio.video.Downloader.model.Constant;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.utils.MyUtils;

/**
 * The launcher screen: buttons for the app's pages, shown in R.id.main, the search dialog and the
 * settings. While it runs, MyApp's favorite map follows the favorites table.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The id comes from the class name's hash, the same scheme MainFavorites and MainDownloads use
     * with their own names, which keeps it apart from their loaders on the same activity loader
     * manager.
     */
    private static final int FAVORITE_LOADER_ID = "MainActivity".hashCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // Every id here must exist in activity_main, or findViewById returns null and the listener
        // call fails.
        int[] buttons = {R.id.categories, R.id.lastView, R.id.favorites, R.id.downloads,
                R.id.bookmarks, R.id.search, R.id.settings};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        showAds();
        // On recreation initLoader reuses the loader already registered under this id instead of
        // starting a new query.
        getLoaderManager().initLoader(FAVORITE_LOADER_ID, null, this);
        // This runs only on first creation; after a rotation the restored page would otherwise be
        // replaced by categories.
        if (savedInstanceState == null) {
            changePage(new VimeoCategories());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.categories:
                changePage(new VimeoCategories());
                break;
            case R.id.lastView:
                changePage(new MainLastView());
                break;
            case R.id.favorites:
                changePage(new MainFavorites());
                break;
            case R.id.downloads:
                changePage(new MainDownloads());
                break;
            case R.id.bookmarks:
                changePage(Bookmarks.createInstance(0));
                break;
            case R.id.search:
                showSearch();
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    private void showSearch() {
        // The dialog layout is inflated without a parent because AlertDialog attaches it itself.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
        final EditText input = (EditText) view.findViewById(R.id.titleEdit);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String query = input.getText().toString().trim();
                        // The view id of the checked button is stored, not its index, or -1 when
                        // none is checked, so a reader of this pref must compare against R ids.
                        MyUtils.putGlobalPrefInt(MainActivity.this, Constant.PREF_SEARCH_VIDEO_CHANNEL,
                                radioGroup.getCheckedRadioButtonId());
                        MySql.saveSearchQuery(MainActivity.this, query);
                        // The results window reads the page type and query from the string keys
                        // "EXTRA_TYPE" and "EXTRA_QUERY".
                        startActivity(new Intent(MainActivity.this, NewWindowActivity.class)
                                .putExtra("EXTRA_TYPE", PageType.SEARCH)
                                .putExtra("EXTRA_QUERY", query));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column and row of the favorites table, in the provider's default order.
        return new CursorLoader(this, MyProvider.FAVORITE_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        MyApp app = MyApp.getInstance();
        // The map is rebuilt from scratch, so rows gone from the table also leave the map.
        app.clearFavoriteMap();
        // A null or empty cursor leaves the map empty.
        if (data != null && data.moveToFirst()) {
            do {
                // The track_id and type columns must be in the cursor; getColumnIndex returns -1
                // for a missing column and getString then fails.
                app.addToFavoriteMap(data.getString(data.getColumnIndex("track_id")),
                        data.getString(data.getColumnIndex("type")));
            } while (data.moveToNext());
        }
    }

    /**
     * The map keeps its last contents after a reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
