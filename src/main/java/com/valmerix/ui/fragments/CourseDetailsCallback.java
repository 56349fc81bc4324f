/*
 * Receives Retrofit's result for one course-details request. onResponse first drops refused or
 * empty replies, then drops the reply when a cached row exists and no refresh is forced; otherwise
 * it stores the reply, re-serialized by Gson, together with the current time. The row to write is
 * chosen by the fragment's courseId; the cached Course only tells whether a row exists.
 */
package com.valmerix.ui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a course-details reply into CourseProvider's courses table: a new row when the course had
 * none, a replaced one when forceRefresh is set; otherwise the cached row stays. Errors are logged
 * with the request's parameters, and nothing is written.
 */
public final class CourseDetailsCallback implements Callback<CourseDetailsObject>
{
    public final ChapterWiseTestsFragment fragment;
    public final Activity activity;
    public final String params;
    public final Course course;
    public final boolean forceRefresh;

    public CourseDetailsCallback(ChapterWiseTestsFragment fragment, Activity activity, String params, Course course, boolean forceRefresh) {
        this.fragment = fragment;
        this.activity = activity;
        this.params = params;
        this.course = course;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onResponse(Call<CourseDetailsObject> call, Response<CourseDetailsObject> response) {
        // This check comes before the cache test, so an error is logged even when the cached row
        // would have been kept. In this class params appears only in these log messages.
        if (!response.isSuccessful() || response.body() == null) {
            Log.e("CourseDetailsCallback", "Course details refused with " + response.code() + " for " + params);
            return;
        }
        if (course != null && !forceRefresh) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("course_id", fragment.courseId);
        values.put("course_string", new Gson().toJson(response.body()));
        // course_date is the write time in epoch milliseconds, stored as decimal text.
        values.put("course_date", String.valueOf(System.currentTimeMillis()));
        if (course == null) {
            activity.getContentResolver().insert(ChapterWiseTestsFragment.COURSES_URI, values);
        } else {
            // Updates go to the per-row URI of the course id, so only that course's rows change.
            Uri uri = Uri.withAppendedPath(ChapterWiseTestsFragment.COURSES_URI, fragment.courseId);
            activity.getContentResolver().update(uri, values, null, null);
        }
    }

    @Override
    public void onFailure(Call<CourseDetailsObject> call, Throwable t) {
        Log.e("CourseDetailsCallback", "Course details request failed for " + params, t);
    }
}
