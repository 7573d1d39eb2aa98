/*
 * Sends form POST requests through one shared asynchronous client. The library's six result
 * callbacks are folded into two: httpSucceed for a JSON object body, and httpFailed with the
 * status code for everything else.
 */
package com.mk.sdk.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 异步 POST；回调在发起请求线程的 Looper 上执行
 */
public class MKHttp {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 返回 JSON 对象时回调 httpSucceed；请求失败或返回的不是 JSON 对象时回调 httpFailed
     */
    public static void asyncHttpPost(final String url, RequestParams params, final IMKHttpCallback callback) {
        MkLog.d("post " + url);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callback.httpSucceed(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A success body that parses as a JSON array or as plain text is still reported as
                // a failure, with the real status code and a null object.
                callback.httpFailed(statusCode, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.httpFailed(statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MkLog.e("post " + url + " failed: " + statusCode, throwable);
                // Only a failure whose body parsed as a JSON object passes that body on; the other
                // failure branches give null.
                callback.httpFailed(statusCode, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                MkLog.e("post " + url + " failed: " + statusCode, throwable);
                callback.httpFailed(statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MkLog.e("post " + url + " failed: " + statusCode, throwable);
                callback.httpFailed(statusCode, null);
            }
        });
    }

    /**
     * Each handler branch calls one of these methods. The callback passed to asyncHttpPost must be
     * non-null, since it is used without a check.
     */
    public interface IMKHttpCallback {
        void httpSucceed(JSONObject jsonObject);

        void httpFailed(int statusCode, JSONObject jsonObject);
    }
}
