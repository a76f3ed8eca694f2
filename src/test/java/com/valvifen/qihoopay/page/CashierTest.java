/*
 * Tests the cashier's main screen: loading the order and building its tabs, the error screens for
 * refused or failed loads, switching tabs and opening modes from MORE, the exit flow and the
 * result page. Each test opens MainActivity through Screen.open with the same host package, which
 * also prefixes the preference key for the last pay mode and the action of the result broadcast
 * that tells the host how the payment ended. lastBroadcast scans every broadcast sent so far for a
 * given action.
 */
package com.valvifen.qihoopay.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.payment.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private static final String HOST = "com.example.host";

    /**
     * Copies the map's keys in iteration order, so the assertions below also check the order in
     * which tabs and modes were added.
     */
    private static List<String> keys(java.util.Map map) {
        return new ArrayList<String>(map.keySet());
    }

    private static Intent lastBroadcast(String action) {
        // found is overwritten on each match, so the latest matching broadcast wins; it stays null
        // when none matched.
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void opensOneTabPerModeLastUsedFirstWithTheRestUnderMore() throws Exception {
        // Stores QCOIN as this host's last pay mode before opening, which should move it to the
        // first tab.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(HOST + "lastpaymode", "QCOIN").commit();
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, HOST);

        assertEquals(Await.TOKEN, PaymentServer.lastRequest("/securePay/getOrder/v/2").get("token"));
        assertEquals("10.00", cashier.orderInfo.user.amount);
        assertEquals("M202406010001", cashier.orderInfo.user.orderId);
        // Four tabs with QCOIN first and MORE last, while MORE holds the three remaining modes.
        assertEquals(Arrays.asList("QCOIN", "ZFBTOTAL", "BANKCARD", "MORE"), keys(cashier.tabContents));
        assertEquals(Arrays.asList("MPCARD", "JNCARD", "LCSMS"), keys(cashier.morePayModes));
        assertTrue(Screen.texts(cashier).containsAll(Arrays.asList("Cashier", "360币", "支付宝", "银行卡", "更多")));

        // bound cards: the card dialog opens on the bank card tab
        assertTrue(cashier.isOverlayShowing());
        // The bound-card offer comes up over the tab at index 2, which is BANKCARD in the order
        // asserted above.
        assertEquals(2, cashier.tabPager.getViewPager().getCurrentItem());
        cashier.hideOverlayLayer();
        ViewGroup titleBar = (ViewGroup) cashier.findViewById(R.id.titleBar);
        // The title bar's third child is the account button whose popup lists the bound cards.
        titleBar.getChildAt(2).performClick();
        assertTrue("account popup", cashier.isPopupShowing());
        assertTrue(Screen.texts(cashier).contains("Cards bound to zhangsan"));
    }

    @Test
    public void refusalsEndOnTheErrorDialog() throws Exception {
        // A key that does not match the order fails the signature check, so the cashier ends on
        // the error text instead of the tabs.
        MainActivity wrongKey = Screen.open(Await.TOKEN, "0123456789abcdef0123456789abcdef", HOST);
        assertTrue(Screen.texts(wrongKey).contains("签名校验失败"));

        MainActivity unknown = Screen.open("TK-UNKNOWN", Await.KEY, HOST);
        assertTrue(Screen.texts(unknown).contains("订单不存在或已过期"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the cashier see the device as offline, so this open ends on
        // the connection-timeout text.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity offline = Screen.open(Await.TOKEN, Await.KEY, HOST);
        assertTrue(Screen.texts(offline).contains(offline.getString(R.string.qihoopay_connect_timeout)));

        // A reply with a success code but a signature that does not verify must lead to the
        // invalid-signature text and start no activity.
        JSONObject forged = new JSONObject("{\"result_code\":\"0000\",\"result_msg\":\"\","
                + "\"record\":{\"paydata\":\"https://api.pay.example/wap/pay\",\"sign\":\"0\"}}");
        offline.handleOrderResponse(1, forged);
        assertTrue(Screen.texts(offline).contains(offline.getString(R.string.sign_invalid)));
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchAndMoreOpensAModeInPlace() throws Exception {
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, HOST);
        // Hides the bound-card offer first so the taps reach the tabs beneath it.
        cashier.hideOverlayLayer();
        Screen.click(cashier, "360币");
        // Idling lets the tab switch finish before currentPayMode and the texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("QCOIN", cashier.currentPayMode);
        assertTrue(Screen.texts(cashier).contains("Pay"));

        Screen.click(cashier, "更多");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A mode picked from MORE opens in place: currentPayMode changes and its card-number field
        // appears in the same activity.
        Screen.click(cashier, "骏网卡");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("JNCARD", cashier.currentPayMode);
        assertNotNull(cashier.findViewById(R.id.card_number_input));
    }

    @Test
    public void leavingAsksFirstThenTellsTheHostAndClosesEveryScreen() throws Exception {
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, HOST);
        cashier.hideOverlayLayer();
        // Back does not leave at once; it first shows the exit question.
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screen.texts(cashier).contains(cashier.getString(R.string.exit_title)));
        // Reaches the private exit dialog by reflection; the second child of its first child is
        // the button that dismisses it and keeps the cashier running.
        ViewGroup exitDialog = ReflectionHelpers.getField(cashier, "exitDialog");
        ((ViewGroup) exitDialog.getChildAt(0)).getChildAt(1).performClick();
        assertFalse(cashier.isOverlayShowing());
        assertFalse(cashier.isFinishing());

        ((ViewGroup) cashier.findViewById(R.id.titleBar)).getChildAt(1).performClick();
        // The title bar's second child raises the same question; confirming sends the result
        // broadcast with pay_state 200 and finishes the cashier.
        Screen.click(cashier, cashier.getString(R.string.exit_confirm));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(200, lastBroadcast(HOST + "com.qihoopay.result").getIntExtra("pay_state", 0));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void resultPageShowsTheOrderAndExitsWithResult100() throws Exception {
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, HOST);
        // With MPCARD and true as the last argument the result page shows the pending status, and
        // MPCARD is saved as this host's last pay mode.
        cashier.startResultPage("MPCARD", cashier.orderInfo.user, cashier.createModel, true);
        ResultPage card = Robolectric.buildActivity(ResultPage.class,
                shadowOf(cashier).getNextStartedActivity()).setup().get();
        List<String> texts = Screen.texts(card);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Amount: 10.00", "Order number: M202406010001",
                "Time: 2024-06-01 10:20:30", card.getString(R.string.result_pending_status))));
        assertEquals("MPCARD", PreferenceManager.getDefaultSharedPreferences(cashier)
                .getString(HOST + "lastpaymode", null));

        // With LCSMS and false the page shows the SMS-delay text instead.
        cashier.startResultPage("LCSMS", cashier.orderInfo.user, cashier.createModel, false);
        ResultPage sms = Robolectric.buildActivity(ResultPage.class,
                shadowOf(cashier).getNextStartedActivity()).setup().get();
        assertTrue(Screen.texts(sms).contains(sms.getString(R.string.result_sms_delay)));
        // Confirming on the result page sends pay_state 100 and finishes both result pages and the
        // cashier together.
        sms.findViewById(R.id.new_pay_success_confirm_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(100, lastBroadcast(HOST + "com.qihoopay.result").getIntExtra("pay_state", 0));
        assertTrue(sms.isFinishing() && card.isFinishing() && cashier.isFinishing());
    }
}
