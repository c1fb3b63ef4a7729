/*
 * A SQLite helper over one table in bookmarks.db: insert adds a row per call, view finds one
 * chapter's page, and getdata lists a chapter; each query returns an open cursor for the caller to
 * close.
 */
package com.qualetia.microbiology.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the bookmarked pages of every chapter in one table.
 */
public class BookmarkPage extends SQLiteOpenHelper {
    private static final String TABLE = "bookmark_page";

    public BookmarkPage(Context context) {
        super(context, "bookmarks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column 3 is the page, as the reader reads it from view().
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, chapter INTEGER, page INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The rows of this chapter that hold this page.
     */
    public Cursor view(int chapter, int page) {
        // Arguments are bound as strings, and SQLite's INTEGER affinity makes "1" match a stored
        // 1; an empty cursor means the page is not bookmarked.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE chapter = ? AND page = ?",
                new String[]{String.valueOf(chapter), String.valueOf(page)});
    }

    /**
     * No duplicate check: the same chapter and page twice give two rows, so duplicates must be
     * caught with view before calling.
     */
    public void insert(int id, int chapter, int page) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("chapter", chapter);
        values.put("page", page);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * This chapter's bookmarks with the columns id, chapter, page.
     */
    public Cursor getdata(int chapter) {
        // No ORDER BY, so rows keep SQLite's order.
        return getReadableDatabase().rawQuery("SELECT id, chapter, page FROM " + TABLE + " WHERE chapter = ?",
                new String[]{String.valueOf(chapter)});
    }
}
