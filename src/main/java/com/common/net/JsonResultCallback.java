package com.common.net;

import org.json.JSONObject;

/**
 * Answer of a request to the payment server, delivered on the main thread. status: 1 answered
 * (data is the JSON body), 2 no connection, 3 request failed, 4 HTTP status not 200, 5 body not
 * JSON, -1 cancelled; data is null unless status is 1.
 */
public interface JsonResultCallback {
    void onResult(int status, JSONObject data);
}
