package com.network.http;

import android.content.Context;

import com.common.net.JsonResultCallback;

import java.util.Map;

public class HttpRequester {

    /**
     * Builds the request without sending it; start() on the returned task sends it.
     */
    public CountdownTask request(Context context, HttpMethod method, String url,
            Map<String, String> params, Map<String, String> headers, JsonResultCallback callback) {
        return new CountdownTask(context, method, url, params, headers, callback);
    }
}
