package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Content provider over three tables under the authority com.valmerix.bankpoactivity_feed:
 * offline_feed, offline_doc_video and offline_question. Each table has a collection URI and a
 * per-row URI whose last segment is the row's _id.
 */
public class ActivityFeedProvider extends ContentProvider {

    /**
     * This matcher is shared by all instances. The static block below fills it once, before any
     * call can reach match().
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate. Every other entry point uses it without a null check, so none of them may
     * run before onCreate.
     */
    public ActivityFeedDbHelper dbHelper;

    // URI match codes
    private static final int OUN_OFFLINE_FEED = 100;
    /**
     * Codes only need to be unique inside this matcher. Other providers reuse the same numbers
     * with their own matchers.
     */
    private static final int OUN_OFFLINE_FEED_ID = 101;
    private static final int OUN_OFFLINE_DOC_VIDEO = 300;
    private static final int OUN_OFFLINE_DOC_VIDEO_ID = 301;
    private static final int OUN_OFFLINE_QUESTION = 500;
    private static final int OUN_OFFLINE_QUESTION_ID = 501;

    static {
        uriMatcher.addURI("com.valmerix.bankpoactivity_feed", "activity_feed_offline", OUN_OFFLINE_FEED);
        // "*" accepts any segment, but every handler for this code reads it with
        // ContentUris.parseId. The segment must therefore be a decimal number, or a
        // NumberFormatException is thrown.
        uriMatcher.addURI("com.valmerix.bankpoactivity_feed", "activity_feed_offline/*",OUN_OFFLINE_FEED_ID);
        uriMatcher.addURI("com.valmerix.bankpoactivity_feed", "timeline_doc_video", OUN_OFFLINE_DOC_VIDEO);
        // "#" matches digits only. A non-numeric segment gets NO_MATCH, and the handlers then
        // throw IllegalArgumentException.
        uriMatcher.addURI("com.valmerix.bankpoactivity_feed", "timeline_doc_video/#",OUN_OFFLINE_DOC_VIDEO_ID);
        uriMatcher.addURI("com.valmerix.bankpoactivity_feed", "timeline_question", OUN_OFFLINE_QUESTION);
        uriMatcher.addURI("com.valmerix.bankpoactivity_feed", "timeline_question/#",OUN_OFFLINE_QUESTION_ID);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " ActivityFeedDbHelper");

        // Only the helper object is built here. No database is opened until the first query,
        // insert, update or delete asks the helper for one.
        dbHelper = new ActivityFeedDbHelper(getContext(), "saved_activity_feed.db", null, 3);
        // Returning true reports a successful start. A failure to open the database shows up
        // later, in the first data call.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database is obtained before the URI is checked, so an unknown URI still opens the
        // database before it is rejected.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_OFFLINE_FEED:
                cursor = database.query("offline_feed", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_OFFLINE_FEED_ID:
                // For a per-row URI, the caller's selection and arguments are discarded and only
                // the id in the path filters rows. For example, .../activity_feed_offline/42
                // queries _id=42.
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query("offline_feed", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_OFFLINE_DOC_VIDEO:
                cursor = database.query("offline_doc_video", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_OFFLINE_DOC_VIDEO_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query("offline_doc_video", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_OFFLINE_QUESTION:
                cursor = database.query("offline_question", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_OFFLINE_QUESTION_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query("offline_question", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // Unknown URIs throw instead of returning null, so callers never receive a null
                // cursor from this method.
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }

        // Register the cursor to listen for changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Inserts are accepted only on the three collection URIs. A per-row URI reaches the
        // default branch and throws.
        final int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case OUN_OFFLINE_FEED:
                // getAsString returns null both for a missing key and for a null value. Either
                // case is rejected before any row is written.
                if (values.getAsString("feed_data") == null) {
                    throw new IllegalArgumentException("feed requires data");
                }
                long feedRow = db.insert("offline_feed", null, values);
                // SQLiteDatabase.insert reports failure as -1 rather than throwing. The caller
                // then gets null, and no observer is notified.
                if (feedRow == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                // Notify all listeners that the data has changed for the given URI
                getContext().getContentResolver().notifyChange(uri, null);

                // The returned URI is the collection URI plus the new row id, e.g.
                // .../activity_feed_offline/42. This matcher maps that URI to the per-row code.
                return ContentUris.withAppendedId(uri, feedRow);
            case OUN_OFFLINE_DOC_VIDEO:
                if (values.getAsString("doc_video_data") == null) {
                    throw new IllegalArgumentException("timeline requires data");
                }
                long timelineRow = db.insert("offline_doc_video", null, values);

                if (timelineRow == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                // Notify all listeners that the data has changed for the given URI
                getContext().getContentResolver().notifyChange(uri, null);

                // Once we know the id of the new row in the table,
                // return the new URI with the ID appended to the end of it
                return ContentUris.withAppendedId(uri, timelineRow);
            case OUN_OFFLINE_QUESTION:
                if (values.getAsString("question_data") == null) {
                    throw new IllegalArgumentException("timeline requires data");
                }
                long questionRow = db.insert("offline_question", null, values);

                if (questionRow == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                // Notify all listeners that the data has changed for the given URI
                getContext().getContentResolver().notifyChange(uri, null);

                // Once we know the id of the new row in the table,
                // return the new URI with the ID appended to the end of it
                return ContentUris.withAppendedId(uri, questionRow);
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    /**
     * Collection URIs update every row the caller's selection matches, or all rows when the
     * selection is null. Per-row URIs replace the selection with _id=? built from the path.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_OFFLINE_FEED:
                return updateFeed(uri, values, selection, selectionArgs);
            case OUN_OFFLINE_FEED_ID:
                // Extract the ID from the URI so we know which row to update.
                // Selection will be "_id=?" and selection arguments will be
                // a String array containing the actual ID.
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateFeed(uri, values, selection, selectionArgs);
            case OUN_OFFLINE_DOC_VIDEO:
                return updateDocVideo(uri, values, selection, selectionArgs);
            case OUN_OFFLINE_DOC_VIDEO_ID:
                // Extract the ID from the URI so we know which row to update.
                // Selection will be "_id=?" and selection arguments will be
                // a String array containing the actual ID.
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateDocVideo(uri, values, selection, selectionArgs);
            case OUN_OFFLINE_QUESTION:
                return updateQuestion(uri, values, selection, selectionArgs);
            case OUN_OFFLINE_QUESTION_ID:
                // Extract the ID from the URI so we know which row to update.
                // Selection will be "_id=?" and selection arguments will be
                // a String array containing the actual ID.
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateQuestion(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * Shared by the collection and per-row update paths. feed_data may be left out for a partial
     * update, but if present it must not be null. An empty ContentValues returns 0 without opening
     * the database.
     */
    public final int updateFeed(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // If the feed data key is present,
        // check that the value is not null.
        if (values.containsKey("feed_data")) {
            String data = values.getAsString("feed_data");
            if (data == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }
        // Otherwise, get writeable database to update the data
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = database.update("offline_feed", values, selection, selectionArgs);

        // Observers are notified only when a row actually changed, so an update that matches
        // nothing triggers no refresh.
        if (rowsUpdated != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * Same rules as updateFeed, applied to offline_doc_video and its doc_video_data column.
     */
    public final int updateDocVideo(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // If the doc/video data key is present,
        // check that the value is not null.
        if (values.containsKey("doc_video_data")) {
            String data = values.getAsString("doc_video_data");
            if (data == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = db.update("offline_doc_video", values, selection, selectionArgs);

        if (rowsUpdated != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * Same rules as updateFeed, applied to offline_question and its question_data column.
     */
    public final int updateQuestion(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // If the question data key is present,
        // check that the value is not null.
        if (values.containsKey("question_data")) {
            String data = values.getAsString("question_data");
            if (data == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = db.update("offline_question", values, selection, selectionArgs);

        if (rowsUpdated != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * On a collection URI, a null selection deletes every row in that table. Per-row URIs ignore
     * the caller's selection and delete by the _id in the path.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsDeleted;
        final int match = uriMatcher.match(uri);

        switch (match) {
            case OUN_OFFLINE_FEED:
                rowsDeleted = database.delete("offline_feed", selection, selectionArgs);
                break;
            case OUN_OFFLINE_FEED_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("offline_feed", selection, selectionArgs);
                break;
            case OUN_OFFLINE_DOC_VIDEO:
                rowsDeleted = database.delete("offline_doc_video", selection, selectionArgs);
                break;
            case OUN_OFFLINE_DOC_VIDEO_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("offline_doc_video", selection, selectionArgs);
                break;
            case OUN_OFFLINE_QUESTION:
                rowsDeleted = database.delete("offline_question", selection, selectionArgs);
                break;
            case OUN_OFFLINE_QUESTION_ID:
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("offline_question", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        // The change is reported on the URI that was passed in. Nothing is sent when no rows were
        // removed.
        if (rowsDeleted != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    /**
     * Collection codes map to vnd.android.cursor.dir types, and per-row codes map to
     * vnd.android.cursor.item types. Unknown URIs throw IllegalStateException here, whereas the
     * data methods throw IllegalArgumentException.
     */
    @Override
    public final String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_OFFLINE_FEED:
                return "vnd.android.cursor.dir/com.valmerix.bankpoactivity_feed/activity_feed_offline";
            case OUN_OFFLINE_FEED_ID:
                return "vnd.android.cursor.item/com.valmerix.bankpoactivity_feed/activity_feed_offline";
            case OUN_OFFLINE_DOC_VIDEO:
                return "vnd.android.cursor.dir/com.valmerix.bankpoactivity_feed/timeline_doc_video";
            case OUN_OFFLINE_DOC_VIDEO_ID:
                return "vnd.android.cursor.item/com.valmerix.bankpoactivity_feed/timeline_doc_video";
            case OUN_OFFLINE_QUESTION:
                return "vnd.android.cursor.dir/com.valmerix.bankpoactivity_feed/timeline_question";
            case OUN_OFFLINE_QUESTION_ID:
                return "vnd.android.cursor.item/com.valmerix.bankpoactivity_feed/timeline_question";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }
}
