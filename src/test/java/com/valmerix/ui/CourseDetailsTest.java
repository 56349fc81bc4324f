/*
 * Each test starts a CourseApiServer on a free loopback port, points RestClient at it through its
 * system property and launches MainActivity the way the app starts. It then polls the courses
 * table or the log until the reply has been handled. The server records every path it serves, and
 * the tests use that list to check which endpoint was chosen: the signed-in one when a token is
 * stored, the logged-out one when none is.
 */
package com.valmerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.valmerix.retrofit2.RestClient;
import com.valmerix.stubs.CourseApiServer;
import com.valmerix.ui.fragments.ChapterWiseTestsFragment;
import com.valmerix.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The course details refresh, from the launcher activity to the courses table, against the course
 * API stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

    static final String COURSES = "content://com.valmerix.bankpo/courses";
    /**
     * This is compared with the stored course_string, which Gson re-serializes from the parsed
     * reply. The match holds because the ids are quoted strings and the keys keep their order; a
     * bare number such as 1 would come back as 1.0.
     */
    private static final String REPLY_101 = "{\"items\":[{\"id\":\"1\",\"title\":\"Quantitative Aptitude\"},{\"id\":\"2\",\"title\":\"Reasoning Ability\"}]}";

    private CourseApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new CourseApiServer(0);
        // The property is set before every test, since RestClient reads it at each call and the
        // port changes with each server.
        System.setProperty(RestClient.BASE_URL_PROPERTY, "http://localhost:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedInStartCachesTheCourseReply() {
        signIn("token-1");
        start("101", false);
        // The test polls until the row exists, then checks that it holds the reply unchanged and
        // that exactly one signed-in request was made.
        await(() -> courseString("101") != null);
        assertEquals(REPLY_101, courseString("101"));
        assertEquals(List.of("/course/details"), server.paths);
    }

    @Test
    public void signedOutStartUsesTheLoggedOutEndpoint() {
        // Without signIn no token is stored, so getToken gives the empty string.
        start("102", false);
        await(() -> courseString("102") != null);
        assertEquals(List.of("/course/details/logout"), server.paths);
    }

    @Test
    public void errorReplyWritesNothing() {
        signIn("token-1");
        start("999", false);
        // The request for 999 gets an error reply. The test waits for the single log line, checks
        // that it shows the request's parameters as courseId=999, and expects no row.
        await(() -> ShadowLog.getLogsForTag("CourseDetailsCallback").size() == 1);
        assertTrue(ShadowLog.getLogsForTag("CourseDetailsCallback").get(0).msg.contains("courseId=999"));
        assertNull(courseString("999"));
    }

    @Test
    public void forceRefreshReplacesTheCachedRow() {
        // The cached row is written first with an empty items list and course_date 0, so only the
        // refresh can put REPLY_101 there.
        cache("101", "{\"items\":[]}");
        start("101", true);
        await(() -> REPLY_101.equals(courseString("101")));
    }

    @Test
    public void withoutForceRefreshTheCachedRowStays() throws InterruptedException {
        cache("101", "{\"items\":[]}");
        start("101", false);
        await(() -> server.paths.size() == 1);
        // The reply is handled right after it is served; give it time to be written, wrongly.
        Thread.sleep(500);
        assertEquals("{\"items\":[]}", courseString("101"));
    }

    private static void signIn(String token) {
        // commit writes synchronously, so the token is in place before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(SessionManager.KEY_TOKEN, token).commit();
    }

    private static void cache(String courseId, String courseString) {
        ContentValues values = new ContentValues();
        values.put("course_id", courseId);
        values.put("course_string", courseString);
        values.put("course_date", "0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(COURSES), values);
    }

    /**
     * Starts the launcher activity for a course, as the app is started.
     */
    static void start(String courseId, boolean forceRefresh) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(ChapterWiseTestsFragment.ARG_COURSE_ID, courseId)
                .putExtra(ChapterWiseTestsFragment.ARG_FORCE_REFRESH, forceRefresh);
        // setup drives the activity through create, start and resume, so the fragment is started
        // and its LiveData emits.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The course_string of a course's row, or null when it has none.
     */
    static String courseString(String courseId) {
        Uri uri = Uri.parse(COURSES + "/" + courseId);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("course_string")) : null;
        }
    }

    /**
     * Waits up to ten seconds for a request's reply to be handled.
     */
    static void await(BooleanSupplier condition) {
        // The condition is checked first, and the wait fails once ten seconds have passed. Between
        // checks it idles the main looper so that work posted to it can run, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
