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
 * Content provider for the courses table under the authority com.valmerix.bankpo. Per-row URIs
 * address a course by course_id, not by the table's _id.
 */
public class CourseProvider extends ContentProvider {

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate and used without a check by every data method.
     */
    public CourseDbHelper dbHelper;

    // URI match codes
    private static final int OUN_COURSE = 100;
    private static final int OUN_COURSE_ID = 101;

    static {
        uriMatcher.addURI("com.valmerix.bankpo", "courses", OUN_COURSE);
        // Any text matches this pattern, but query, update and delete read the segment with
        // ContentUris.parseId. It must be numeric, or a NumberFormatException is thrown.
        uriMatcher.addURI("com.valmerix.bankpo", "courses/*", OUN_COURSE_ID);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " CourseDbHelper");

        // Only the helper is built here. The database is opened by the first data call.
        dbHelper = new CourseDbHelper(getContext(), "offline_courses.db", null, 4);
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri);

        switch (match) {
            case OUN_COURSE:
                cursor = database.query("courses", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case OUN_COURSE_ID:
                selection = "course_id=?";
                // The path id is parsed to a long and turned back into a string, so a segment like
                // "007" is compared as "7".
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                cursor = database.query("courses", projection, selection, selectionArgs, null, null, sortOrder);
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
        final int match = uriMatcher.match(uri);
        // Only the collection URI accepts inserts. A courses/<id> URI is rejected.
        if (match == OUN_COURSE) {
            // Check that the id string is not null
            String courseId = values.getAsString("course_id");
            // course_id, course_string and course_date are all required. A missing key reads as
            // null and is rejected before the database is opened.
            if (courseId == null) {
                throw new IllegalArgumentException("Course requires a course id");
            }
            // Check that the data string is not null
            String courseString = values.getAsString("course_string");
            if (courseString == null) {
                throw new IllegalArgumentException("Course requires data string");
            }
            // Check that the date string is not null
            String date = values.getAsString("course_date");
            if (date == null) {
                throw new IllegalArgumentException("Course requires a date");
            }

            // Insert a new course into the courses table with the given ContentValues
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The value returned here is the SQLite row id of the new course row, or -1 on
            // failure.
            long id = database.insert("courses", null, values);

            // If the ID is -1, then the insertion failed. Log an error and return null.
            if (id == -1) {
                Log.e("CourseProvider", "Failed to insert row for " + uri);
                return null;
            }
            // Notify all listeners that the data has changed for the given URI
            getContext().getContentResolver().notifyChange(uri, null);

            // Return the new row's URI, keyed by its course id as the per-row code reads it
            return uri.buildUpon().appendPath(courseId).build();

        }
        else {
            throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_COURSE:
                return updateCourse(uri, values, selection, selectionArgs);
            case OUN_COURSE_ID:
                // Extract the course id from the URI so we know which row to update.
                // Selection will be "course_id=?" and selection arguments will be
                // a String array containing the actual course id.
                selection = "course_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateCourse(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * Each of the three columns may be left out for a partial update, but a key that is present
     * and maps to null is rejected. Empty values return 0 without opening the database.
     */
    public final int updateCourse(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Check that the course id is not null
        if (values.containsKey("course_id")) {
            String courseId = values.getAsString("course_id");
            if (courseId == null) {
                throw new IllegalArgumentException("Course requires a course id");
            }
        }
        // Check that the data string is not null
        if (values.containsKey("course_string")) {
            String courseString = values.getAsString("course_string");

            if (courseString == null) {
                throw new IllegalArgumentException("Course requires data string");
            }
        }
        // Check that the date string is not null
        if (values.containsKey("course_date")) {
            String date = values.getAsString("course_date");
            if (date == null) {
                throw new IllegalArgumentException("Course requires a date");
            }
        }

        // If there are no values to update, then don't try to update the database
        if (values.size() == 0) {
            return 0;
        }

        // Otherwise, get writeable database to update the data
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Returns the number of database rows affected by the update statement
        int rowsUpdated = database.update("courses", values, selection, selectionArgs);

        // Only an update that changed at least one row notifies observers.
        if (rowsUpdated != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * On the collection URI, a null selection deletes every course.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsDeleted;

        switch (match) {
            case OUN_COURSE:
                // Delete from the courses table
                rowsDeleted = database.delete("courses", selection, selectionArgs);
                break;
            case OUN_COURSE_ID:
                // Delete a single row given by the ID in the URI
                selection = "course_id=?";
                // Same parsing as in query: the path id round-trips through a long, so it must be
                // numeric.
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = database.delete("courses", selection, selectionArgs);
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

    @Override
    public final String getType(Uri uri) {
        // The collection URI gets the dir type and courses/<id> gets the item type. Any other URI
        // throws IllegalStateException.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case OUN_COURSE:
                return "vnd.android.cursor.dir/com.valmerix.bankpo/courses";
            case OUN_COURSE_ID:
                return "vnd.android.cursor.item/com.valmerix.bankpo/courses";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
        }
    }
}
