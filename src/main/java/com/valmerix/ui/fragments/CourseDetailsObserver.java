/*
 * Reacts to each course-details update by building request parameters from the fragment's session
 * token and the course id. It picks the logged-in or logged-out course-details endpoint by whether
 * that token is empty, then queues the call with a callback.
 */
package com.valmerix.ui.fragments;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.retrofit2.CommonParams;
import com.valmerix.retrofit2.RestClient;

import java.util.Objects;

import retrofit2.Call;

public final class CourseDetailsObserver implements Observer
{
    public final String courseId;
    public final ChapterWiseTestsFragment fragment;

    /**
     * Captures the values the callback needs when observing starts, so every later change reuses
     * the same course id, course and refresh flag.
     */
    public CourseDetailsObserver(ChapterWiseTestsFragment fragment, String courseId, Course course, boolean forceRefresh) {
        super();
        this.fragment = fragment;
        this.courseId = courseId;
        this.course = course;
        this.forceRefresh = forceRefresh;
    }

    public final Course course;
    public final boolean forceRefresh;

    @Override
    public final void onChanged(Object object) {
        CourseDetailsObject courseDetails = (CourseDetailsObject)object;
        Objects.toString(courseDetails);
        // Each add takes the value first and its key second; lastUpdateDateTime and sourceUrl go
        // out empty and userTriggered as false.
        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("YOUR_API_KEY", "apiKey");
        builder.add(fragment.sessionManager.getToken(), "token");
        builder.add(courseId, "courseId");
        builder.add("", "lastUpdateDateTime");
        builder.add(false, "userTriggered");
        builder.add("", "sourceUrl");
        CommonParams params = new CommonParams(builder);
        String token = fragment.sessionManager.getToken();
        // Without a token the logged-out endpoint is used
        Call call = TextUtils.isEmpty(token) ? RestClient.getApiService().getCourseDetailsLogout(params.getParams()) : RestClient.getApiService().getAllCourseDetails(params.getParams());
        // requireActivity throws if the fragment is no longer attached to an activity, so the call
        // is only queued while attached.
        call.enqueue(new CourseDetailsCallback(fragment, fragment.requireActivity(), params.toString(), course, forceRefresh));
        if(courseDetails != null) {
            courseDetails.getItems().size();

        }

    }

}
