/*
 * Exposes six SQLite tables (favorites, playlists, searches, last views, bookmarks and downloads)
 * through a ContentProvider whose URIs all share one authority. Each public method first maps the
 * URI through a shared static UriMatcher to a table. For URIs that end in a numeric segment it
 * also adds a single-row condition, then runs the operation on the database held by the nested
 * SQLiteOpenHelper. Writes notify observers of the requested URI, and query registers its cursor
 * on that URI so open cursors learn of those writes. The platform calls onCreate before any other
 * method, and the helper creates every table the first time the database file is created.
 */
package com.veldevio.video.Downloader.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    /**
     * Every URI built below and every pattern in the matcher starts with this authority, so it
     * must match the authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.veldevio.video.Downloader.sql.my_provider";
    private static final String TAG = "AppProvider";
    //table names
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_SEARCH = "table_search";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String TABLE_BOOKMARK = "table_bookmark";
    private static final String TABLE_DOWNLOAD = "table_download";
    /**
     * Base URI with a trailing slash, to which insert appends new row ids. The table URIs below
     * append a table name. Adding "/" and a number to one of them gives the single-row form the
     * matcher accepts.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+'/');
    //tables
    public static final Uri PLAYLIST_URI = Uri.parse("content://"+AUTHORITY+'/'+TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse("content://"+AUTHORITY+'/'+TABLE_FAVORITE);
    public static final Uri SEARCH_URI = Uri.parse("content://"+AUTHORITY+'/'+TABLE_SEARCH);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://"+AUTHORITY+'/'+TABLE_LAST_VIEW);
    public static final Uri BOOKMARK_URI = Uri.parse("content://"+AUTHORITY+'/'+TABLE_BOOKMARK);
    public static final Uri DOWNLOAD_URI = Uri.parse("content://"+AUTHORITY+'/'+TABLE_DOWNLOAD);
    //URIs defines
    public static final int ALL_FAVORITE = 1;
    /**
     * Match codes come in pairs: an odd code for a whole table and the next even code for one row
     * of it. UriMatcher.match returns one of these, or NO_MATCH (-1) for anything unregistered.
     */
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_SEARCH = 5;
    public static final int SINGLE_SEARCH = 6;
    public static final int ALL_LAST_VIEW = 7;
    public static final int SINGLE_LAST_VIEW = 8;
    public static final int ALL_BOOKMARK = 9;
    public static final int SINGLE_BOOKMARK = 10;
    public static final int ALL_DOWNLOAD= 11;
    public static final int SINGLE_DOWNLOAD = 12;
    /**
     * Set in onCreate and shared by every call. The helper does not open the file until a readable
     * or writable database is first requested.
     */
    private AppDB mDatabase;
    //default
    private static final String _ID = "_id";

    /**
     * Row key that delete and update use for favorites, and that delete uses for last views, in
     * place of _id.
     */
    private static final String TRACK_ID = "track_id";
    /**
     * The root URI and any path not registered in the static block match to NO_MATCH, which each
     * switch sends to its throwing default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY,TABLE_FAVORITE,ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY,TABLE_FAVORITE+"/#",SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY,TABLE_PLAYLIST,ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY,TABLE_PLAYLIST+"/#",SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY,TABLE_SEARCH,ALL_SEARCH);
        sUriMatcher.addURI(AUTHORITY,TABLE_SEARCH+"/#",SINGLE_SEARCH);
        sUriMatcher.addURI(AUTHORITY,TABLE_LAST_VIEW,ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY,TABLE_LAST_VIEW+"/#",SINGLE_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY,TABLE_BOOKMARK,ALL_BOOKMARK);
        sUriMatcher.addURI(AUTHORITY,TABLE_BOOKMARK+"/#",SINGLE_BOOKMARK);
        sUriMatcher.addURI(AUTHORITY,TABLE_DOWNLOAD,ALL_DOWNLOAD);
        sUriMatcher.addURI(AUTHORITY,TABLE_DOWNLOAD+"/#",SINGLE_DOWNLOAD);
    }

    @Override
    public String getType(Uri uri) {
        String uri_type;
        // Table URIs map to a vnd.android.cursor.dir type and single-row URIs to
        // vnd.android.cursor.item, one pair per table.
        switch (sUriMatcher.match(uri)){
            case ALL_FAVORITE: uri_type = "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            break;
            case SINGLE_FAVORITE: uri_type = "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            break;
            case ALL_PLAYLIST: uri_type = "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            break;
            case SINGLE_PLAYLIST: uri_type = "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            break;
            case ALL_SEARCH: uri_type = "vnd.android.cursor.dir/vnd.endcodedev.all_search";
            break;
            case SINGLE_SEARCH: uri_type = "vnd.android.cursor.item/vnd.endcodedev.single_search";
            break;
            case ALL_LAST_VIEW: uri_type = "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            break;
            case SINGLE_LAST_VIEW: uri_type = "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            break;
            case ALL_BOOKMARK: uri_type = "vnd.android.cursor.dir/vnd.endcodedev.all_bookmark";
            break;
            case SINGLE_BOOKMARK: uri_type = "vnd.android.cursor.item/vnd.endcodedev.single_bookmark";
            break;
            case ALL_DOWNLOAD: uri_type = "vnd.android.cursor.dir/vnd.endcodedev.all_download";
            break;
            case SINGLE_DOWNLOAD: uri_type = "vnd.android.cursor.item/vnd.endcodedev.single_download";
            break;
            // An unknown URI throws here instead of returning null, so callers get an exception
            // rather than a missing type.
            default: throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return uri_type;
    }

    /**
     * Single-row deletes match the id segment against a different column per table: track_id for
     * favorites and last views, _id for playlists and downloads, and the text column "id" for
     * bookmarks. Search URIs reach the default branch and throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every case that reaches the database call assigns the table, since the default branch
        // throws before it is read.
        String table;
        String id;
        switch (sUriMatcher.match(uri)){
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                id = uri.getLastPathSegment();
                // With no caller selection, the id test becomes the whole WHERE clause; id "42"
                // gives "track_id = 42". Otherwise it is ANDed on, so "type = ?" becomes "type = ?
                // AND track_id = 42" and selectionArgs still bind to the caller's placeholders.
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection += " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Playlists are removed by their autoincrement row id, so the number in the
                    // URI is the _id value.
                    selection = _ID + " = " + id;
                } else {
                    selection += " AND " + _ID + " = " + id;
                }
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection += " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Bookmarks key on their text id column rather than the autoincrement _id.
                    // That column is compared with the unquoted number from the URI.
                    selection = "id" + " = " + id;
                } else {
                    selection += " AND " + "id" + " = " + id;
                }
                break;
            case ALL_DOWNLOAD:
                table = TABLE_DOWNLOAD;
                break;
            case SINGLE_DOWNLOAD:
                table = TABLE_DOWNLOAD;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + id;
                } else {
                    selection += " AND " + _ID + " = " + id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        // Table-wide URIs pass the selection through unchanged, so a null selection deletes every
        // row of the table. SQLiteDatabase.delete returns how many rows it removed.
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        int cnt = db.delete(table, selection, selectionArgs);
        // Observers of the URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri,null);
        return cnt;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; no database file is opened here. Returning true tells the
        // platform the provider loaded.
        Log.d(TAG, "on create DB");
        mDatabase = new AppDB(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null unless the insert below yields a positive row id.
        Uri rowUri = null;
        // Null values throw before the database is opened or the URI is checked.
        if(values == null)
            throw new NullPointerException();

        SQLiteDatabase database = mDatabase.getWritableDatabase();
        String table;
        // A single-row URI inserts into the same table as its table URI. Its id segment is not
        // used, so the database assigns the new _id.
        switch (sUriMatcher.match(uri)){
            case ALL_FAVORITE: table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE: table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST: table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST: table = TABLE_PLAYLIST;
                break;
            case ALL_SEARCH: table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH: table = TABLE_SEARCH;
                break;
            case ALL_LAST_VIEW: table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW: table = TABLE_LAST_VIEW;
                break;
            case ALL_BOOKMARK: table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK: table = TABLE_BOOKMARK;
                break;
            case ALL_DOWNLOAD: table = TABLE_DOWNLOAD;
                break;
            case SINGLE_DOWNLOAD: table = TABLE_DOWNLOAD;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // SQLiteDatabase.insert returns -1 on failure. One case is a duplicate search name or
        // playlist_name, since both are declared UNIQUE; then null is returned and no observer is
        // notified.
        long rowId = database.insert(table,null,values);
        if (rowId > 0) {
            rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
        }
        return rowUri;
    }

    /**
     * Single-row queries filter on _id for favorites, playlists, searches, last views and
     * downloads, and on the "id" column for bookmarks.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;

        // Single-row cases add their id test with appendWhere. SQLiteQueryBuilder combines it with
        // the caller's selection using AND, so both filters apply.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table;
        switch (sUriMatcher.match(uri)){
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                // Here the favorite URI's number is compared with _id, the row id, while delete
                // and update compare the same number with track_id.
                queryBuilder.appendWhere(_ID + " =" + id);
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String _id = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + " =" + _id);
                break;
            case ALL_SEARCH:
                table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                String _idSearch = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + " =" + _idSearch);
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String _idLAST_VIEW = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + " =" + _idLAST_VIEW);
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                String _idBOOKMARK = uri.getLastPathSegment();
                // For bookmarks the URI number selects by the text id column, as in delete and
                // update.
                queryBuilder.appendWhere( "id" + " =" + _idBOOKMARK);
                break;
            case ALL_DOWNLOAD:
                table = TABLE_DOWNLOAD;
                break;
            case SINGLE_DOWNLOAD:
                table = TABLE_DOWNLOAD;
                String _idDOWNLOAD = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + " =" + _idDOWNLOAD);
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", table);
        // Selection and arguments are logged only when both are non-null; the table name is logged
        // on every query.
        if(selection != null && selectionArgs != null){
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        // Set after the switch so each case only has to choose a name. The query runs with no
        // GROUP BY or HAVING, and sortOrder passes through unchanged.
        queryBuilder.setTables(table);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for changes on the requested URI, which insert, delete and update
        // signal through notifyChange.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Single-row updates match track_id for favorites, _id for playlists, searches, last views and
     * downloads, and "id" for bookmarks.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Starts as the favorite table because neither favorite case assigns it; every other
        // matched case overwrites it.
        String table = TABLE_FAVORITE;
        String id;
        switch (sUriMatcher.match(uri)){
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // A favorite row is updated by track_id, as in delete; id "42" with no
                    // selection gives "track_id = 42".
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection += " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + id;
                } else {
                    selection += " AND " + _ID + " = " + id;
                }
                break;
            case ALL_SEARCH:
                table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                String _idSearch = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Search rows are updated by _id here, while delete has no case for search
                    // URIs.
                    selection = _ID + " = " + _idSearch;
                } else {
                    selection += " AND " + _ID + " = " + _idSearch;
                }
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String _idLAST_VIEW = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // The leading space leaves the SQL unchanged; id "3" with no selection yields
                    // " _id = 3".
                    selection = " "+_ID  + " = " + _idLAST_VIEW;
                } else {
                    selection += " AND "+_ID + " = " + _idLAST_VIEW;
                }
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                String idBOOKMARK = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Bookmark rows match on the text id column, compared with the unquoted number
                    // from the URI.
                    selection = " id"  + " = " + idBOOKMARK;
                } else {
                    selection += " AND id" + " = " + idBOOKMARK;
                }
                break;
            case ALL_DOWNLOAD:
                table = TABLE_DOWNLOAD;
                break;
            case SINGLE_DOWNLOAD:
                table = TABLE_DOWNLOAD;
                String idDOWNLOAD = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " "+_ID  + " = " + idDOWNLOAD;
                } else {
                    selection += " AND "+_ID + " = " + idDOWNLOAD;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        // update returns the number of rows changed. A table URI with a null selection updates
        // every row in that table.
        SQLiteDatabase sqLiteDatabase = mDatabase.getWritableDatabase();

        int cnt = sqLiteDatabase.update(table,values,selection,selectionArgs);

        // Observers are notified whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri,null);
        return cnt;

    }

   /**
    * Owns the database file and its schema; the provider only asks it for readable or writable
    * handles.
    */
   private static class AppDB extends SQLiteOpenHelper{
       public static final String DATABASE_NAME = "db_vimeo_download";
       /**
        * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade
        * when the stored version is lower.
        */
       public static final int DATABASE_VERSION = 1;

       public AppDB(Context context){
           super(context, DATABASE_NAME,null, DATABASE_VERSION);
       }


       /**
        * SQLiteOpenHelper calls this only when the database file is first created, so later calls
        * reach it only through onUpgrade below.
        */
       @Override
       public void onCreate(SQLiteDatabase db) {



           // Bookmarks keep their own text id next to the autoincrement _id. Single-row operations
           // on bookmarks match on the text column.
           final String CREATE_BOOKMARK_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_BOOKMARK+" ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                   "id VARCHAR, " +
                   "name VARCHAR, " +
                   "other VARCHAR, " +
                   "type VARCHAR, " +
                   "video_type VARCHAR" +
                   ");";

           // name is UNIQUE, so inserting a search term that already exists fails. date_added
           // takes the current time when an insert omits it.
           final String CREATE_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_SEARCH+" ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "date_added DATETIME DEFAULT CURRENT_TIMESTAMP," +
                   "name VARCHAR UNIQUE" +
                   ");";

           // Playlist names must be unique within the table, so inserting an existing name fails.
           final String CREATE_PLAYLIST_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_PLAYLIST+" ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                   "playlist_name VARCHAR UNIQUE" +
                   ");";

           // position_video and position_playlist default to 0 and date_added to the current time.
           // All the other track fields, including track_duration, are stored as VARCHAR.
           final String CREATE_FAVORITE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_FAVORITE+" ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "position_video INTEGER DEFAULT 0, " +
                   "position_playlist INTEGER DEFAULT 0, " +
                   "other VARCHAR, " +
                   "playlist_name VARCHAR, " +
                   "type VARCHAR, " +
                   "channel_id VARCHAR, " +
                   "channel_title VARCHAR, " +
                   "track_id VARCHAR, " +
                   "track_name VARCHAR, " +
                   "track_duration VARCHAR, " +
                   "stream VARCHAR, " +
                   "artwork VARCHAR, " +
                   "publishedAt VARCHAR, " +
                   "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                   ");";

           // Same columns as the download table below. Delete identifies a row here by track_id,
           // while query and update use _id.
           final String CREATE_RECENTLY_VIEW_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_LAST_VIEW+" ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "other VARCHAR, " +
                   "type VARCHAR, " +
                   "channel_id VARCHAR, " +
                   "channel_title VARCHAR, " +
                   "track_id VARCHAR, " +
                   "track_name VARCHAR, " +
                   "track_duration VARCHAR, " +
                   "stream VARCHAR, " +
                   "artwork VARCHAR, " +
                   "publishedAt VARCHAR, " +
                   "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                   ");";

           final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_DOWNLOAD+" ( " +
                   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "other VARCHAR, " +
                   "type VARCHAR, " +
                   "channel_id VARCHAR, " +
                   "channel_title VARCHAR, " +
                   "track_id VARCHAR, " +
                   "track_name VARCHAR, " +
                   "track_duration VARCHAR, " +
                   "stream VARCHAR, " +
                   "artwork VARCHAR, " +
                   "publishedAt VARCHAR, " +
                   "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                   ");";

           // IF NOT EXISTS lets these statements run again from onUpgrade without failing on
           // tables that already exist.
           db.execSQL(CREATE_BOOKMARK_TABLE);
           db.execSQL(CREATE_SEARCH_TABLE);
           db.execSQL(CREATE_PLAYLIST_TABLE);
           db.execSQL(CREATE_FAVORITE_TABLE);
           db.execSQL(CREATE_RECENTLY_VIEW_TABLE);
           db.execSQL(CREATE_DOWNLOAD_TABLE);
       }

       @Override
       public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
           Log.i(TAG, "on upgrade table");
           // Only tables that do not yet exist are created; existing tables keep their columns and
           // rows unchanged.
           onCreate(db);
       }
   }
}
