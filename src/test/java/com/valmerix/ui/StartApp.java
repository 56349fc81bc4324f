/*
 * Reuses CourseDetailsTest's start, await and courseString, so the app launches exactly as in
 * those tests. A missing -Dtoken is stored as the empty string, which the app treats as signed
 * out, and the run fails if no row appears within ten seconds.
 */
package com.valmerix.ui;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.valmerix.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host (see README): starts the launcher activity for the
 * course id -Dcourse.id, signed in when -Dtoken is given, against the course API at
 * -Dvalmerix.api.url, and prints the courses row that results. The test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String courseId = System.getProperty("course.id");
        assertNotNull("give a course id: -Dcourse.id=101", courseId);
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(SessionManager.KEY_TOKEN, System.getProperty("token", "")).commit();
        // Boolean.getBoolean is true only when the property force.refresh is set to true, ignoring
        // case.
        CourseDetailsTest.start(courseId, Boolean.getBoolean("force.refresh"));
        CourseDetailsTest.await(() -> CourseDetailsTest.courseString(courseId) != null);
        Uri uri = Uri.parse(CourseDetailsTest.COURSES + "/" + courseId);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            // dumpCursorToString lists every row the per-row query returns, so duplicate rows for
            // the id would all be printed.
            System.out.println("courses row: " + DatabaseUtils.dumpCursorToString(cursor));
        }
    }
}
