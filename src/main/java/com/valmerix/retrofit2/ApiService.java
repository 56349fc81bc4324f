/*
 * Declares the two course-details POST requests, one for a signed-in user and one for a signed-out
 * one. Each sends its parameter map as form fields and parses the reply into CourseDetailsObject.
 */
package com.valmerix.retrofit2;

import com.valmerix.datamodels.CourseDetailsObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The course API's endpoints.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("course/details")
    Call<CourseDetailsObject> getAllCourseDetails(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("course/details/logout")
    Call<CourseDetailsObject> getCourseDetailsLogout(@FieldMap Map<String, Object> params);
}
