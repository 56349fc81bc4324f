/*
 * Creates a fresh Retrofit service on every getApiService call, with Gson turning replies into the
 * declared types. Because the base URL is read per call, setting the property before a request
 * redirects it.
 */
package com.valmerix.retrofit2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the course API's service. Its base URL is the system property valmerix.api.url, read at
 * each call, by default a server on this machine.
 */
public final class RestClient {

    public static final String BASE_URL_PROPERTY = "valmerix.api.url";

    private RestClient() {
    }

    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
