/*
 * Runs every cache table of the three content providers through the same insert, read, update and
 * delete cycle in checkCache. It then checks each provider's own rules: which inserts and URIs it
 * refuses with IllegalArgumentException, that a per-row query returns the row of its URI even when
 * the selection names another row, and the dir and item MIME types getType reports.
 */
package com.valmerix.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The caches of the three providers, reached the way the app reaches them: through a
 * ContentResolver on the manifest's authorities.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheProvidersTest {

    private static final String FEED = "content://com.valmerix.bankpoactivity_feed/";
    private static final String PAGE = "content://com.valmerix.bankpocontent_page/";
    private static final String COURSES = "content://com.valmerix.bankpo/courses";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void activityFeedCache() {
        // The feed tables have no key column, so a null keyColumn leaves the key out of the
        // inserted rows.
        checkCache(FEED + "activity_feed_offline", null, "feed_data");
    }

    @Test
    public void timelineDocVideoCache() {
        checkCache(FEED + "timeline_doc_video", null, "doc_video_data");
    }

    @Test
    public void timelineQuestionCache() {
        checkCache(FEED + "timeline_question", null, "question_data");
    }

    @Test
    public void contentPageCache() {
        checkCache(PAGE + "content_page_offline", "content_id", "content_page_data");
    }

    @Test
    public void discussionListCache() {
        checkCache(PAGE + "discuss_offline", "list_name", "list_data");
    }

    @Test
    public void questionListCache() {
        checkCache(PAGE + "questions_offline", "post_id", "post_data");
    }

    @Test
    public void courseCache() {
        // course_date is passed as an extra column because the course provider refuses inserts
        // without it, as courseProviderRules checks.
        checkCache(COURSES, "course_id", "course_string", "course_date");
    }

    @Test
    public void activityFeedProviderRules() {
        Uri feed = Uri.parse(FEED + "activity_feed_offline");
        // The provider refuses an empty insert, an insert on a per-row URI, and a per-row id that
        // is not a number.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(feed, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.withAppendedPath(feed, "1"), row(null, null, "feed_data", "a")));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse(FEED + "timeline_question/abc"), null, null, null, null));

        // After inserting "a" and then "b", the per-row URI of the first must yield "a" alone,
        // even though the selection feed_data=? with "b" matches only the second.
        Uri first = resolver.insert(feed, row(null, null, "feed_data", "a"));
        resolver.insert(feed, row(null, null, "feed_data", "b"));
        assertEquals(List.of("a"), values(first, "feed_data", "feed_data=?", "b"));

        // A MIME type joins vnd.android.cursor.dir or vnd.android.cursor.item, the authority and
        // the table path; a URI ending in an id takes the item form.
        assertEquals("vnd.android.cursor.dir/com.valmerix.bankpoactivity_feed/activity_feed_offline", resolver.getType(feed));
        assertEquals("vnd.android.cursor.item/com.valmerix.bankpoactivity_feed/timeline_doc_video", resolver.getType(Uri.parse(FEED + "timeline_doc_video/3")));
    }

    @Test
    public void contentPageProviderRules() {
        Uri content = Uri.parse(PAGE + "content_page_offline");
        Uri questions = Uri.parse(PAGE + "questions_offline");
        // Each insert below lacks a column its table needs (content_page_data, list_name,
        // post_data), and a delete on an unknown path is refused too.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(content, row("content_id", "c1", null, null)));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.parse(PAGE + "discuss_offline"), row(null, null, "list_data", "d")));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(questions, row("post_id", "p1", null, null)));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(Uri.parse(PAGE + "unknown"), null, null));

        // Here per-row URIs name the content_id, so the text key abc reaches the first row, and
        // the selection content_id=? with 7 does not pull in the second.
        resolver.insert(content, row("content_id", "abc", "content_page_data", "a"));
        resolver.insert(content, row("content_id", "7", "content_page_data", "b"));
        assertEquals(List.of("a"), values(Uri.withAppendedPath(content, "abc"), "content_page_data", "content_id=?", "7"));

        assertEquals("vnd.android.cursor.dir/com.valmerix.bankpocontent_page/questions_offline", resolver.getType(questions));
        assertEquals("vnd.android.cursor.item/com.valmerix.bankpocontent_page/questions_offline", resolver.getType(Uri.withAppendedPath(questions, "p1")));
    }

    @Test
    public void courseProviderRules() {
        Uri courses = Uri.parse(COURSES);
        ContentValues noDate = row("course_id", "5", "course_string", "s");
        // Without course_date the insert is refused, and an update on an unknown path is refused
        // as well.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(courses, noDate));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(Uri.parse("content://com.valmerix.bankpo/unknown"), noDate, null, null));

        // Adding course_date to the same values lets the insert succeed; course 6 gets the filler
        // x as its course_date.
        noDate.put("course_date", "d");
        resolver.insert(courses, noDate);
        resolver.insert(courses, row("course_id", "6", "course_string", "t", "course_date"));
        // Per-row URIs here name course_id, so /5 returns s even though the selection asks for
        // course 6.
        assertEquals(List.of("s"), values(Uri.withAppendedPath(courses, "5"), "course_string", "course_id=?", "6"));

        assertEquals("vnd.android.cursor.dir/com.valmerix.bankpo/courses", resolver.getType(courses));
        assertEquals("vnd.android.cursor.item/com.valmerix.bankpo/courses", resolver.getType(Uri.withAppendedPath(courses, "5")));
    }

    /**
     * Inserts two rows on the collection URI, which notifies its observers, then reads, updates and
     * deletes the first through the per-row URI that insert returns.
     */
    private void checkCache(String collection, String keyColumn, String dataColumn, String... otherColumns) {
        Uri uri = Uri.parse(collection);
        List<Uri> changed = new ArrayList<>();
        // With notifyForDescendants false, only notifications for the collection URI itself are
        // recorded. With no Handler, onChange runs as soon as the change is dispatched, which lets
        // the list be checked right after the insert.
        resolver.registerContentObserver(uri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changedUri) {
                changed.add(changedUri);
            }
        });
        // Keys 11 and 12 are numeric because the course provider parses its per-row ids as
        // numbers; for the feed tables no key is written.
        Uri item = resolver.insert(uri, row(keyColumn, "11", dataColumn, "first", otherColumns));
        // Exactly one notification is expected, for the collection URI, not for the new row's URI.
        assertEquals(List.of(uri), changed);
        resolver.insert(uri, row(keyColumn, "12", dataColumn, "second", otherColumns));
        // The returned item URI must select the first row only, even though the second row now
        // exists.
        assertEquals(List.of("first"), values(item, dataColumn, null));

        ContentValues change = new ContentValues();
        change.put(dataColumn, "changed");
        // Update and delete through item must each affect exactly one row.
        assertEquals(1, resolver.update(item, change, null, null));
        assertEquals(List.of("changed"), values(item, dataColumn, null));

        assertEquals(1, resolver.delete(item, null, null));
        // After the delete the collection lists only the second row, so the delete reached no
        // other row.
        assertEquals(List.of("second"), values(uri, dataColumn, null));
    }

    /**
     * Builds insert values: the key pair and the data pair are skipped when their column is null,
     * and every extra column gets the filler x.
     */
    private static ContentValues row(String keyColumn, String key, String dataColumn, String data, String... otherColumns) {
        ContentValues values = new ContentValues();
        if (keyColumn != null) {
            values.put(keyColumn, key);
        }
        if (dataColumn != null) {
            values.put(dataColumn, data);
        }
        for (String column : otherColumns) {
            values.put(column, "x");
        }
        return values;
    }

    /**
     * Reads one column from every row the query returns, in cursor order; an empty cursor gives an
     * empty list.
     */
    private List<String> values(Uri uri, String column, String selection, String... selectionArgs) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }
}
