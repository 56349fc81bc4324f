/*
 * On creation the fragment reads the course id and forceRefresh flag from its arguments and looks
 * up the cached row through CourseProvider's per-row URI. It then registers a
 * CourseDetailsObserver, bound to this fragment's lifecycle and given that row, and only after
 * that sets the LiveData's value: the parsed cached reply, or null when there is no row. LiveData
 * delivers a value only once its owner is started, so the first start always sees one emission,
 * null on an empty cache.
 */
package com.valmerix.ui.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.utils.SessionManager;

/**
 * The chapter-wise tests of one course. It has no view: it emits the cached details of its course,
 * and each emission refreshes them from the course API (CourseDetailsObserver).
 */
public class ChapterWiseTestsFragment extends Fragment {

    public static final String ARG_COURSE_ID = "course_id";
    public static final String ARG_FORCE_REFRESH = "force_refresh";
    /**
     * CourseProvider's courses table.
     */
    static final Uri COURSES_URI = Uri.parse("content://com.valmerix.bankpo/courses");

    public SessionManager sessionManager;
    public String courseId;
    private final MutableLiveData<CourseDetailsObject> courseDetails = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(requireContext());
        courseId = requireArguments().getString(ARG_COURSE_ID);
        // A missing force_refresh extra reads as false.
        boolean forceRefresh = requireArguments().getBoolean(ARG_FORCE_REFRESH);
        Course course = readCourse();
        courseDetails.observe(this, new CourseDetailsObserver(this, courseId, course, forceRefresh));
        courseDetails.setValue(course == null ? null : new Gson().fromJson(course.getCourseString(), CourseDetailsObject.class));
    }

    /**
     * The cached row of this fragment's course, or null when there is none.
     */
    private Course readCourse() {
        Uri uri = Uri.withAppendedPath(COURSES_URI, courseId);
        try (Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null)) {
            // If several rows share the id, only the first one the provider returns is read.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new Course(cursor.getString(cursor.getColumnIndexOrThrow("course_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("course_string")),
                    cursor.getString(cursor.getColumnIndexOrThrow("course_date")));
        }
    }
}
