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
 * Content provider over offline_content, offline_discuss_list and offline_question_list under the
 * authority com.valmerix.bankpocontent_page. Most per-row URIs key on text columns (content_id,
 * list_name, post_id) taken from the last path segment. The exception is the numeric _id pattern
 * for offline_content.
 */
public class ContentPageProvider extends ContentProvider {

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate and used without a check by every data method.
     */
    public ContentPageDbHelper dbHelper;

    // URI match codes
    private static final int OUN_CONTENT = 200;
    private static final int OUN_CONTENT_ID = 201;
    private static final int OUN_CONTENT_ROWID = 202;
    private static final int OUN_DISCUSS = 400;
    private static final int OUN_DISCUSS_ID = 402;
    private static final int OUN_Q = 600;
    private static final int OUN_Q_ID = 601;

    static {
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "content_page_offline", OUN_CONTENT);
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "content_page_offline/#",OUN_CONTENT_ROWID);
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "content_page_offline/*",OUN_CONTENT_ID);
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "discuss_offline", OUN_DISCUSS);
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "discuss_offline/*",OUN_DISCUSS_ID);
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "questions_offline", OUN_Q);
        uriMatcher.addURI("com.valmerix.bankpocontent_page", "questions_offline/*", OUN_Q_ID);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " ContentPageDbHelper");

        // Only the helper is built here. The database is opened by the first data call.
        dbHelper = new ContentPageDbHelper(getContext());
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);

        switch (match) {
            case OUN_CONTENT:
                cursor = database.query("offline_content", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // A numeric last segment is a row _id (below); any other is used as a content id. The
            // caller's selection and arguments are replaced. For example,
            // .../content_page_offline/abc queries content_id='abc'.
            case OUN_CONTENT_ID:
                selection = "content_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query("offline_content", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_CONTENT_ROWID:
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query("offline_content", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_DISCUSS:
                cursor = database.query("offline_discuss_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_DISCUSS_ID:
                // The list name comes from the URI path. Any selection arguments the caller
                // supplies are ignored for this code.
                selection = "list_name=?";
                cursor = database.query("offline_discuss_list", projection, selection, new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case OUN_Q:
                cursor = database.query("offline_question_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_Q_ID:
                // Questions are looked up by the post_id text from the path, not by the table's
                // _id.
                selection = "post_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                cursor = database.query("offline_question_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }

        // Register the cursor to listen for changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Inserts are accepted only on the three collection URIs. Every other code throws.
        final int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case OUN_CONTENT:
                Log.e("deeplink"+match, "_____");
                // Check that the content id is not null
                String contentId = values.getAsString("content_id");
                // content_id and content_page_data are both required. A missing key reads as null
                // and is rejected before the insert.
                if (contentId == null) {
                    throw new IllegalArgumentException("Content requires a content id");
                }

                // Check that the data string is not null
                String contentData = values.getAsString("content_page_data");
                if (contentData == null) {
                    throw new IllegalArgumentException("Content requires data");
                }
                // Insert the new content with the given values
                long id = db.insert("offline_content", null, values);

                // SQLiteDatabase.insert reports failure as -1. In that case null is returned and
                // no change is announced.
                if (id == -1) {
                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;
                }

                // Once we know the id of the new row in the table,
                // return the new URI with the ID appended to the end of it
                getContext().getContentResolver().notifyChange(uri, null);
                // The appended value is the new row's _id, not its content_id.
                return ContentUris.withAppendedId(uri, id);
            case OUN_DISCUSS:
                // Check that the name list is not empty
                String listName = values.getAsString("list_name");
                // list_name and list_data are both required for a discuss list row. A missing key
                // reads as null here.
                if (listName == null) {
                    throw new IllegalArgumentException("Content requires a guid");
                }
                // Check that the data string is not null
                String data = values.getAsString("list_data");
                if (data == null) {
                    throw new IllegalArgumentException("Content requires this field");
                }

                // Insert a new discuss list row in the database, returning the ID of that new row.
                long discussRow = db.insert("offline_discuss_list", null, values);

                // If the ID is -1, then the insertion failed. Log an error and return null.
                if (discussRow == -1) {
                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                // Return the new row's URI, keyed by its list name as the per-row code reads it
                return uri.buildUpon().appendPath(listName).build();
            case OUN_Q:
                // post_id and post_data are both required for a question row. A missing key reads
                // as null here.
                String postId = values.getAsString("post_id");
                if (postId == null) {
                    throw new IllegalArgumentException("Question requires a post id.");
                }

                // Check that the data string is not null
                String postData = values.getAsString("post_data");
                if (postData == null) {
                    throw new IllegalArgumentException("Question requires post data");
                }
                // Insert the new question with the given values
                long qId = db.insert("offline_question_list", null, values);

                if (qId == -1) {
                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;
                }

                getContext().getContentResolver().notifyChange(uri, null);
                // Return the new row's URI, keyed by its post id as the per-row code reads it
                return uri.buildUpon().appendPath(postId).build();
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    /**
     * Collection URIs pass the caller's selection through. Per-row URIs replace it with a filter
     * built from the last path segment.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_CONTENT:
                return updateContent(uri, values, selection, selectionArgs);
            case OUN_CONTENT_ID:
                // Extract the content id from the URI so we know which row to update.
                // Selection will be "content_id=?" and selection arguments will be
                // a String array containing the actual content id.
                selection = "content_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateContent(uri, values, selection, selectionArgs);
            case OUN_CONTENT_ROWID:
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateContent(uri, values, selection, selectionArgs);
            case OUN_DISCUSS:
                return updateDiscussList(uri, values, selection, selectionArgs);
            case OUN_DISCUSS_ID:
                selection = "list_name=?";
                // The path segment is passed directly as the argument array, so the caller's
                // selectionArgs are never used for this code.
                return updateDiscussList(uri, values, selection, new String[]{uri.getLastPathSegment()});
            case OUN_Q:
                return updateQuestionList(uri, values, selection, selectionArgs);
            case OUN_Q_ID:
                // Extract the post id from the URI so we know which row to update.
                // Selection will be "post_id=?" and selection arguments will be
                // a String array containing the actual post id.
                selection = "post_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateQuestionList(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * Shared by the three content update paths. content_id and content_page_data may be left out,
     * but a key that is present must not map to null. Empty values return 0 before the database is
     * opened.
     */
    public final int updateContent(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Check that the content id is not null
        if (values.containsKey("content_id")) {
            String contentId = values.getAsString("content_id");
            if (contentId == null) {
                throw new IllegalArgumentException("Content requires a guid");
            }
        }
        // Check that the content data is not null
        if (values.containsKey("content_page_data")) {
            String data = values.getAsString("content_page_data");

            if (data == null) {
                throw new IllegalArgumentException("Content requires this field");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = database.update("offline_content", values, selection, selectionArgs);

        if (rowsUpdated != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * Same rules as updateContent, applied to post_id and post_data on offline_question_list.
     */
    public final int updateQuestionList(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Check that the post id is not null
        if (values.containsKey("post_id")) {
            String id = values.getAsString("post_id");
            if (id == null) {
                throw new IllegalArgumentException("question requires a post id");
            }
        }
        // Check that the post data is not null
        if (values.containsKey("post_data")) {
            String data = values.getAsString("post_data");

            if (data == null) {
                throw new IllegalArgumentException("question requires post data");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = database.update("offline_question_list", values, selection, selectionArgs);

        // This is the only update path in this provider that checks getContext() before notifying.
        if (rowsUpdated != 0 && getContext() != null) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * Same rules as updateContent, applied to list_name and list_data on offline_discuss_list.
     */
    public final int updateDiscussList(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Check that the name is not null
        if (values.containsKey("list_name")) {
            String name = values.getAsString("list_name");
            if (name == null) {
                throw new IllegalArgumentException("list requires a name");
            }
        }
        // Check that the list data is not null
        if (values.containsKey("list_data")) {
            String data = values.getAsString("list_data");

            if (data == null) {
                throw new IllegalArgumentException("list requires data");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = database.update("offline_discuss_list", values, selection, selectionArgs);

        if (rowsUpdated != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * On a collection URI, a null selection deletes the whole table. Per-row codes build their own
     * where clause and ignore the caller's.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsDeleted;
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_CONTENT:
                // Delete from the offline content table
                rowsDeleted = database.delete("offline_content", selection, selectionArgs);
                break;
            case OUN_CONTENT_ID:
                // Delete a single row given by the content id in the URI
                rowsDeleted = database.delete("offline_content", "content_id=?", new String[]{uri.getLastPathSegment()});
                break;
            case OUN_CONTENT_ROWID:
                rowsDeleted = database.delete("offline_content", "_id=?", new String[]{uri.getLastPathSegment()});
                break;
            case OUN_DISCUSS:
                // Delete from the offline discuss list table
                rowsDeleted = database.delete("offline_discuss_list", selection, selectionArgs);
                break;
            case OUN_DISCUSS_ID:
                rowsDeleted = database.delete("offline_discuss_list", "list_name=?", new String[]{uri.getLastPathSegment()});
                break;
            case OUN_Q:
                // Delete from the offline question list table
                rowsDeleted = database.delete("offline_question_list", selection, selectionArgs);
                break;
            case OUN_Q_ID:
                // Delete a single row given by the post id in the URI
                rowsDeleted = database.delete("offline_question_list", "post_id=?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // If 1 or more rows were deleted, then notify all listeners that the data at the
        // given URI has changed
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        // Return the number of rows deleted
        return rowsDeleted;
    }

    /**
     * Both per-row codes for offline_content return one item type, because they address the same
     * kind of row by different keys.
     */
    @Override
    public final String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_CONTENT:
                return "vnd.android.cursor.dir/com.valmerix.bankpocontent_page/content_page_offline";
            case OUN_CONTENT_ID:
            case OUN_CONTENT_ROWID:
                return "vnd.android.cursor.item/com.valmerix.bankpocontent_page/content_page_offline";
            case OUN_DISCUSS:
                return "vnd.android.cursor.dir/com.valmerix.bankpocontent_page/discuss_offline";
            case OUN_DISCUSS_ID:
                return "vnd.android.cursor.item/com.valmerix.bankpocontent_page/discuss_offline";
            case OUN_Q:
                return "vnd.android.cursor.dir/com.valmerix.bankpocontent_page/questions_offline";
            case OUN_Q_ID:
                return "vnd.android.cursor.item/com.valmerix.bankpocontent_page/questions_offline";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }
}
