/*
 * Creates three keyed cache tables in the file offline_content_page.db at version 1. Each pairs a
 * TEXT key column with a TEXT data column beside an autoincrement _id, and nothing in the schema
 * stops two rows from sharing a key.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of ContentPageProvider: the offline_content, offline_discuss_list and
 * offline_question_list tables.
 */
public class ContentPageDbHelper extends SQLiteOpenHelper {

    public ContentPageDbHelper(Context context) {
        super(context, "offline_content_page.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offline_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id TEXT, content_page_data TEXT)");
        db.execSQL("CREATE TABLE offline_discuss_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_name TEXT, list_data TEXT)");
        db.execSQL("CREATE TABLE offline_question_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id TEXT, post_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version in the constructor drops all three tables and their rows before
        // onCreate rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS offline_content");
        db.execSQL("DROP TABLE IF EXISTS offline_discuss_list");
        db.execSQL("DROP TABLE IF EXISTS offline_question_list");
        onCreate(db);
    }
}
