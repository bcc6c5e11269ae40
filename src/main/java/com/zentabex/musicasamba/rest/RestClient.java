/*
 * Builds the Retrofit API interface with a Gson converter, against BASE_URL.
 */
package com.zentabex.musicasamba.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    /**
     * The API server; the stand-in in stubs/server listens here.
     */
    public static String BASE_URL = "http://127.0.0.1:8000/";

    public static API getApiService() {
        // A new Retrofit is built on each call, so a changed BASE_URL, as the tests set it, takes
        // effect on the next call. Retrofit requires the base URL to end with "/".
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }
}
