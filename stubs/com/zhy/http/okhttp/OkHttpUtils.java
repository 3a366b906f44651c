/*
 * Replacement of okhttputils (com.zhy.http.okhttp), which no registry serves: the calls the SDK makes,
 * handed on to okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.RequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** A form POST. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** A GET with the parameters in the query. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }
}
