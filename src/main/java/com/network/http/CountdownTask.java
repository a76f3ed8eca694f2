/*
 * Runs one HTTP request on a background thread, sending the parameters as a UTF-8 form body, and
 * reports a status code with an optional parsed JSON object to the callback on the main looper.
 * start() checks connectivity first, then either posts status 2 at once or runs run() on a new
 * thread. run() maps each outcome to a status: 1 with the parsed object on success, 2 when
 * connecting fails, 3 on a later I/O error, 4 on a non-200 response and 5 when the body is not a
 * JSON object. cancel() only sets a flag that is read at delivery, so the request still runs but
 * the callback gets -1.
 */
package com.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the payment server. start() posts the parameters form-encoded in the background
 * and hands the answer to the callback on the main thread.
 */
public class CountdownTask implements Runnable {
    private final Context context;
    private final HttpMethod method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final JsonResultCallback callback;
    /**
     * Bound to the main looper, so every deliver() call lands on the main thread whichever thread
     * calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read inside the posted runnables; volatile makes a write from another thread visible there.
     */
    private volatile boolean cancelled;

    CountdownTask(Context context, HttpMethod method, String url, Map<String, String> params,
            Map<String, String> headers, JsonResultCallback callback) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.callback = callback;
    }

    public void start() {
        NetworkInfo network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Without an active connected network no thread is started, and status 2 matches a connect
        // failure in run().
        if (network == null || !network.isConnected()) {
            deliver(2, null);
        } else {
            new Thread(this).start();
        }
    }

    /**
     * The same request again, unsent.
     */
    public CountdownTask newTask() {
        // Passes the same params, headers and callback references; the new task starts with its
        // cancel flag unset.
        return new CountdownTask(context, method, url, params, headers, callback);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setDoOutput(true);
            connection.connect();
        } catch (IOException e) {
            Logger.warn("HttpRequester", "connect " + url, e);
            deliver(2, null);
            return;
        }
        try {
            OutputStream out = connection.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();
            // Checked after the body is written; any other code, including other 2xx codes, gives
            // 4 without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                deliver(4, null);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read() returns -1 at end of stream, and each pass copies at most 4096 bytes.
            for (int count; (count = in.read(buffer)) >= 0;) {
                body.write(buffer, 0, count);
            }
            in.close();
            // The whole body must parse as one JSON object; an array or plain text throws
            // JSONException and gives 5.
            deliver(1, new JSONObject(body.toString("UTF-8")));
        } catch (JSONException e) {
            deliver(5, null);
        } catch (IOException e) {
            Logger.warn("HttpRequester", "request " + url, e);
            deliver(3, null);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order, for example {"a": "x y", "b": null} gives
        // "a=x+y&b=null", since String.valueOf turns null into "null".
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    private void deliver(final int status, final JSONObject data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the main thread runs the post, so a cancel after the response
                // arrives but before delivery still yields -1.
                if (cancelled) {
                    callback.onResult(-1, null);
                } else {
                    callback.onResult(status, data);
                }
            }
        });
    }
}
