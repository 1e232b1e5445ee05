/*
 * Stores one SQLite row per resumable download, keyed by URL, with the file name, the total length
 * and the bytes finished. Callers open the database themselves and pass it into each method.
 * queryData turns a row into a FileInfo, insertData adds a row, and updateData and resetData
 * change the progress of a row that already exists. isExist is queryData tested for null, so a
 * caller can check it before choosing between insert and update; inserting a URL that is already
 * stored breaks the primary key, and db.insert then returns -1.
 */
package com.seldenix.ssp.ad.imageloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The records of resumable downloads (table download_info, keyed by URL).
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";

    public DbHelper(Context context) {
        // The application context keeps the helper from holding on to an Activity; the database
        // file is nmssp_download.db at schema version 1.
        super(context.getApplicationContext(), "nmssp_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (url TEXT PRIMARY KEY, file_name TEXT, length INTEGER, finished INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The record of url, or null. */
    public FileInfo queryData(SQLiteDatabase db, String url) {
        try (Cursor cursor = db.query(TABLE, new String[]{"file_name", "length", "finished"}, "url = ?",
                new String[]{url}, null, null, null)) {
            // When no row matches the URL, the method returns null rather than an empty FileInfo.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by their position in the projection above: 0 is file_name, 1 is
            // length and 2 is finished.
            FileInfo info = new FileInfo(cursor.getString(0), url);
            info.setLength(cursor.getInt(1));
            info.setFinished(cursor.getInt(2));
            return info;
        }
    }

    /** Starts the download of url over: nothing finished. */
    public void resetData(SQLiteDatabase db, String url) {
        ContentValues values = new ContentValues();
        // Only finished goes back to 0; length and file_name keep their stored values, and a URL
        // with no row is left unchanged.
        values.put("finished", 0);
        db.update(TABLE, values, "url = ?", new String[]{url});
    }

    public boolean isExist(SQLiteDatabase db, FileInfo info) {
        return queryData(db, info.getUrl()) != null;
    }

    public void insertData(SQLiteDatabase db, FileInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("file_name", info.getFileName());
        values.put("length", info.getLength());
        values.put("finished", info.getFinished());
        db.insert(TABLE, null, values);
    }

    /**
     * Writes only length and finished, because the file name is fixed when the row is inserted.
     */
    public void updateData(SQLiteDatabase db, FileInfo info) {
        ContentValues values = new ContentValues();
        values.put("length", info.getLength());
        values.put("finished", info.getFinished());
        db.update(TABLE, values, "url = ?", new String[]{info.getUrl()});
    }
}
