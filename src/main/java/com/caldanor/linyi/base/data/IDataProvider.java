/*
 * Exposes four notice cache tables of one SQLite database through an Android content provider.
 * Each operation resolves its table from the URI with a static UriMatcher, then passes the
 * selection, values and sort order straight to SQLiteDatabase on the helper's writable database.
 * The nested DatabaseHelper owns the schema: it creates all four tables with the same columns and,
 * on an upgrade from version 1 to 2, adds the CODE column. The helper is built in onCreate, which
 * the platform runs before a query, insert, update or delete reaches the provider.
 */
package com.caldanor.linyi.base.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class IDataProvider extends ContentProvider {

    /**
     * Null until onCreate runs, and every data method dereferences it.
     */
    public DatabaseHelper dbHelper = null;
    /**
     * Every URI here and in the matcher uses the authority com.caldanor.weihai; a URI under another
     * authority does not match.
     */
    public static final Uri govUri = Uri.parse("content://com.caldanor.weihai/CACHE_SYS_NOTICE_GOV");
    public static final Uri sysUri = Uri.parse("content://com.caldanor.weihai/CACHE_SYS_NOTICE_SYS");
    public static final Uri persUri = Uri.parse("content://com.caldanor.weihai/CACHE_SYS_NOTICE_PERS");
    public static final Uri opsUri = Uri.parse("content://com.caldanor.weihai/CACHE_SYS_NOTICE_OPS");
    /**
     * Built once in the static block; a URI whose path is not one of the four table names matches
     * as NO_MATCH (-1).
     */
    public static UriMatcher uriMatcher = null;
    private static final int MATCHER_CODE_GOV = 1;
    private static final int MATCHER_CODE_SYS = 2;
    private static final int MATCHER_CODE_PERS = 3;
    private static final int MATCHER_CODE_OPS = 4;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.caldanor.weihai", "CACHE_SYS_NOTICE_GOV", MATCHER_CODE_GOV);
        uriMatcher.addURI("com.caldanor.weihai", "CACHE_SYS_NOTICE_SYS", MATCHER_CODE_SYS);
        uriMatcher.addURI("com.caldanor.weihai", "CACHE_SYS_NOTICE_PERS", MATCHER_CODE_PERS);
        uriMatcher.addURI("com.caldanor.weihai", "CACHE_SYS_NOTICE_OPS", MATCHER_CODE_OPS);
    }

    public String getTableName(Uri uri) {
        String name = null;
        switch (uriMatcher.match(uri)) {
            case MATCHER_CODE_GOV:
                name = "CACHE_SYS_NOTICE_GOV";
                break;
            case MATCHER_CODE_SYS:
                name = "CACHE_SYS_NOTICE_SYS";
                break;
            case MATCHER_CODE_PERS:
                name = "CACHE_SYS_NOTICE_PERS";
                break;
            case MATCHER_CODE_OPS:
                name = "CACHE_SYS_NOTICE_OPS";
                break;
            default:
                name = "CACHE_SYS_NOTICE_GOV";
                break;
        }
        return name;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection deletes every row of the resolved
        // table.
        int result = dbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from insert is discarded, so the caller receives the URI it passed in whether
        // or not a row was added.
        dbHelper.getWritableDatabase().insert(getTableName(uri), null, values);
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Uses the default cursor factory; SQLiteOpenHelper opens or creates the file only at the
        // first getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext(), null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // No grouping or having clause is applied, and the caller owns the returned cursor and
        // must close it.
        Cursor result = dbHelper.getWritableDatabase().query(getTableName(uri),
                projection, selection, selectionArgs, null, null, sortOrder);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = db.update(getTableName(uri), values, selection, selectionArgs);
        return result;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Version 2 is the schema version; a database file at a lower version makes
            // SQLiteOpenHelper call onUpgrade on open.
            super(context, "icityapp.db", null, 2);
        }

        public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
            super(context, "icityapp.db", factory, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the exact step from 1 to 2 is handled; any other version pair leaves the tables
            // as they are.
            if (oldVersion == 1 && newVersion == 2) {
                addCodeColumns(db);
            }
        }

        void addCodeColumns(SQLiteDatabase db) {
            // The column is added with no declared type, which SQLite accepts. New databases
            // already get CODE TEXT from createTables, so this path only changes files created at
            // version 1.
            db.execSQL("ALTER TABLE CACHE_SYS_NOTICE_GOV ADD CODE");
            db.execSQL("ALTER TABLE CACHE_SYS_NOTICE_PERS ADD CODE");
            db.execSQL("ALTER TABLE CACHE_SYS_NOTICE_OPS ADD CODE");
            db.execSQL("ALTER TABLE CACHE_SYS_NOTICE_SYS ADD CODE");
        }

        void createTables(SQLiteDatabase db) {
            // All four tables share one column list, which is what lets the same ContentValues
            // keys and selections work against whichever table getTableName picks.
            db.execSQL("CREATE TABLE CACHE_SYS_NOTICE_GOV( _id integer primary key autoincrement ,MSG_ID TEXT,PHONE TEXT,"
                    + "TYPE TEXT,OPEN TEXT,NAME TEXT,URL TEXT,NEWSID TEXT,CODE TEXT,ISREAD TEXT,ALERT TEXT,msgtitle TEXT,receivetime TEXT,PUSHTIME TEXT );");
            db.execSQL("CREATE TABLE CACHE_SYS_NOTICE_PERS( _id integer primary key autoincrement ,MSG_ID TEXT,PHONE TEXT,"
                    + "TYPE TEXT,OPEN TEXT,NAME TEXT,URL TEXT,NEWSID TEXT,CODE TEXT,ISREAD TEXT,ALERT TEXT,msgtitle TEXT,receivetime TEXT,PUSHTIME TEXT );");
            db.execSQL("CREATE TABLE CACHE_SYS_NOTICE_OPS( _id integer primary key autoincrement ,MSG_ID TEXT,PHONE TEXT,"
                    + "TYPE TEXT,OPEN TEXT,NAME TEXT,URL TEXT,NEWSID TEXT,CODE TEXT,ISREAD TEXT,ALERT TEXT,msgtitle TEXT,receivetime TEXT,PUSHTIME TEXT );");
            db.execSQL("CREATE TABLE CACHE_SYS_NOTICE_SYS( _id integer primary key autoincrement ,MSG_ID TEXT,PHONE TEXT,"
                    + "TYPE TEXT,OPEN TEXT,NAME TEXT,URL TEXT,NEWSID TEXT,CODE TEXT,ISREAD TEXT,ALERT TEXT,msgtitle TEXT,receivetime TEXT,PUSHTIME TEXT );");
        }
    }
}
