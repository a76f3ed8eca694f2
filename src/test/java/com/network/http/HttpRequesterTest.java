/*
 * Drives the HTTP requester against the payment server that is started before each test, and
 * records what reaches its JSON callback: the status, the parsed body, and whether the callback
 * ran on the main looper. send builds a POST task and checks that nothing was delivered before
 * start. It then may cancel the task and pumps the main looper until a status arrives.
 */
package com.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.net.JsonResultCallback;
import com.valvifen.qihoopay.Await;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest implements JsonResultCallback {
    private Integer status;
    private JSONObject data;
    /**
     * Set inside onResult, so it only means something once status is non-null.
     */
    private boolean onMainThread;

    @Override
    public void onResult(int status, JSONObject data) {
        this.status = status;
        this.data = data;
        onMainThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    @Before
    public void startServer() {
        Await.server();
    }

    private void send(String url, boolean cancel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", "TK20240601UPDT0003");
        params.put("version", "1");
        CountdownTask task = new HttpRequester().request(app, HttpMethod.POST, url, params, null, this);
        // The callback must not fire while the task is only built. status is null here because
        // each send starts either fresh or right after the test resets it.
        assertNull("built, not sent", status);
        task.start();
        if (cancel) {
            task.cancel();
        }
        // Await.until idles the main looper between checks, which lets a callback posted to the
        // main thread run.
        Await.until(() -> status != null);
    }

    @Test
    public void answerArrivesOnTheMainThreadAsJson() throws Exception {
        send("https://api.pay.example/app/apkCheck", false);
        assertEquals(1, (int) status);
        assertEquals("0000", data.getString("result_code"));
        assertTrue(onMainThread);
    }

    @Test
    public void failuresDeliverTheirStatusWithoutData() throws Exception {
        send("https://api.pay.example/app/none", false);
        assertEquals(4, (int) status);
        assertNull(data);
        // Reset so the null check and the wait in the next send apply to the new request, not to
        // the old status.
        status = null;
        send("https://api.unknown.example/app/apkCheck", false);
        assertEquals(2, (int) status);
        status = null;
        // Cancelling right after start is expected to end with status -1 and no data.
        send("https://api.pay.example/app/apkCheck", true);
        assertEquals(-1, (int) status);
        assertNull(data);
    }
}
