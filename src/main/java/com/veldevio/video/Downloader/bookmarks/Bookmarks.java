/*
 * Lists saved bookmarks from the provider's bookmark URI in a grid and opens the matching page
 * when one is tapped. createInstance stores an index in the arguments, which onCreate reads back
 * into mType. onCreateView inflates the list layout and calls initList, which builds the adapter,
 * wires text filtering through a provider query and restarts the loader. The loader's cursor
 * arrives in onLoadFinished and is swapped into the adapter, while typed text swaps in a filtered
 * cursor through the adapter's filter. A tap turns the row into a Track and a PageType and hands
 * both to startPage.
 */
package com.veldevio.video.Downloader.bookmarks;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.db.MyProvider;
import com.veldevio.video.Downloader.fragment.DBFragment;
import com.veldevio.video.Downloader.model.PageType;
import com.veldevio.video.Downloader.model.Track;

public class Bookmarks extends DBFragment {
    /**
     * The id is the hash of a fixed string, so every Bookmarks instance restarts the same loader.
     */
    protected static int LOADER_ID = "Bookmarks".hashCode();
    private BookmarksCursorAdapter mAdapter;

    public static Bookmarks createInstance(int type){
        Bookmarks frag = new Bookmarks();
        Bundle b = new Bundle();
        b.putInt(EXTRA_INDEX, type);
        frag.setArguments(b);
        return frag;
    }

    private int mType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null){
            mType = arg.getInt(EXTRA_INDEX);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A cursor that arrives before initList has built the adapter, or a null cursor, is
        // ignored.
        if (mAdapter != null && cursor != null) {
            mAdapter.swapCursor(cursor);
            Log.i("onLoadFinished", cursor.getCount() + "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_list;
        View rootView = inflater.inflate(layout, container, false);

        // grid is shared with DBFragment and must be set before initList uses it.
        grid = (AbsListView)rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    public static final String EXTRA_INDEX = "EXTRA_INDEX";

    /**
     * Runs the adapter's filter, which calls the query provider below on a background thread and
     * swaps in its cursor.
     */
    public void filter(String string) {
        if (mAdapter != null) {
            Log.i("filter", string + "");
            mAdapter.getFilter().filter(string);
        }
    }

    protected void initList() {
        String[] uiBindFrom = {"name"};
        int[] uiBindTo = {R.id.title};
        mAdapter = new BookmarksCursorAdapter(getActivity(), R.layout.row_bookmarks, null, uiBindFrom, uiBindTo);

        final Context context = getActivity();
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // An empty text lists every bookmark.
                if (TextUtils.isEmpty(constraint)) {
                    return context.getContentResolver().query(MyProvider.BOOKMARK_URI, null, null, null, null);
                }
                // The typed text is passed as a bound argument and wrapped in wildcards, so "news"
                // matches any name containing "news".
                return context.getContentResolver().query(MyProvider.BOOKMARK_URI, null, "name LIKE ?",
                        new String[]{"%" + constraint + "%"}, null);
            }
        });
        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);
        // This fragment is the loader callback, so getCursorLoader supplies the unfiltered query
        // and onLoadFinished receives its result.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Cursor cursor = ((Cursor) parent.getItemAtPosition(position));
                // Concatenating with "" turns a null id into the text "null" instead of null.
                String ids = "" + cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String video_type = cursor.getString(cursor.getColumnIndex("video_type"));

                // The one bookmark id serves as both the track id and the channel id, and the name
                // as both titles, so the opened page can use either.
                Track track = new Track();
                track.setType(video_type);
                track.setId(ids);
                track.setTitle(name);
                track.setChannelId(ids);
                track.setChannelTitle(name);

                // CHANNEL is the fallback, so a non-empty type matching none of the four names
                // opens a channel page.
                PageType pageType = PageType.CHANNEL;
                if (!TextUtils.isEmpty(type)) {
                    if (PageType.COMMENTS.name().equals(type)) {
                        pageType = PageType.COMMENTS;
                    } else if (PageType.CHANNEL.name().equals(type)) {
                        pageType = PageType.CHANNEL;
                    } else if (PageType.CATEGORIES.name().equals(type)) {
                        pageType = PageType.CATEGORIES;
                    } else if (PageType.RELATED_VIDEOS.name().equals(type)) {
                        pageType = PageType.RELATED_VIDEOS;
                    }
                    // Rows with an empty type open nothing.
                    startPage(pageType, track);
                }
            }
        });

    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Queries every bookmark with no selection or sort order.
        return new CursorLoader(getActivity(), MyProvider.BOOKMARK_URI, null, null, null, null);
    }

}
