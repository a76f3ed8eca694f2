/*
 * Drives the cashier's balance (QCOIN) tab through Cashier's user-level helpers against
 * PaymentServer: refreshing the balance, the local checks on the pay password, the server's
 * refusals, an unpaid and a paid run ending on the result page, and how the tab's layout follows
 * the order's limit and whether a pay password is set. PaymentServer.paid is a static flag shared
 * by every test, so a test that sets it relies on the @After hook to clear it before the next one
 * runs.
 */
package com.valvifen.qihoopay.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.json.model.QCOINModel;
import com.valvifen.qihoopay.json.model.UserModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.page.PassWordPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubs.payment.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class QCoinModuleTest {
    private static final String REFRESH = "Balance: not available, tap to refresh";
    private static final String SET_PASSWORD = "Please tap here to set a payment password.";

    /**
     * Runs after every test, passed or failed, so a paid order cannot carry over to the next test
     * through the static flag.
     */
    @After
    public void unpaid() {
        PaymentServer.paid = false;
    }

    @Test
    public void paysWithThePayPassword() throws Exception {
        MainActivity cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "360币");
        // send waits for the loading dialog to close, so the toast and the balance line below are
        // read only after the server has answered.
        Cashier.send(cashier, REFRESH);
        assertEquals("Balance updated.", Screen.toast());
        // The layout stays the same, and the balance line shows the answer.
        assertTrue(Cashier.shows(cashier, "Balance: 30.00"));

        Cashier.tap(cashier, "Pay");
        assertEquals("Please enter your payment password.", Screen.toast());
        // Five characters is one short of the six-character minimum, so the check fails before any
        // request goes out; plain tap is used because no loading dialog is expected.
        Cashier.type(cashier, R.id.pay_qcoin_password, "13579");
        Cashier.tap(cashier, "Pay");
        assertEquals("The payment password should be 6 to 18 characters.", Screen.toast());
        Cashier.type(cashier, R.id.pay_qcoin_password, "135791");
        // Six characters pass the local length check and reach the server, which refuses this
        // password; the next one is accepted but not paid, because PaymentServer.paid is still
        // false.
        Cashier.send(cashier, "Pay");
        assertEquals("支付密码错误", Screen.toast());
        Cashier.type(cashier, R.id.pay_qcoin_password, "135790");
        Cashier.send(cashier, "Pay");
        assertTrue(Cashier.shows(cashier, "支付未成功，未收到付款"));

        // A fresh cashier is opened for the paid run, and the flag is set just before the final
        // Pay so that none of the earlier steps see a paid order.
        cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "360币");
        Cashier.type(cashier, R.id.pay_qcoin_password, "135790");
        PaymentServer.paid = true;
        Cashier.send(cashier, "Pay");
        assertEquals(Arrays.asList("Payment successful", "Amount: 10.00", "Order number: M202406010001", "Time: 2024-06-01 10:20:30", "Done"),
                Cashier.result(cashier));
    }

    @Test
    public void layoutFollowsLimitAndPassword() throws Exception {
        // 50.00 to pay over a limit of 20.00: no way to pay.
        MainActivity cashier = Cashier.open(Cashier.SMSW, Cashier.SMSW_KEY);
        // This order's amount is over the account's balance-payment limit, so the tab shows the
        // limit line and disables its pay button.
        Cashier.tap(cashier, "360币");
        assertTrue(Cashier.shows(cashier, "Limit reached: this order is over your Q coin payment limit."));
        assertFalse(cashier.findViewById(R.id.pay_qcoin_pay).isEnabled());

        // No pay password yet: its link opens the password page with the user, the balance mode
        // and the order.
        cashier = Cashier.open(Cashier.SMALL, Cashier.SMALL_KEY);
        Cashier.tap(cashier, "360币");
        // Without a pay password the password field is hidden and the link to set one is shown in
        // its place.
        assertFalse(cashier.findViewById(R.id.pay_qcoin_password).isShown());
        Cashier.tap(cashier, SET_PASSWORD);
        // peek leaves the intent queued, so follow below can still take it and check that it
        // targets the password page.
        Intent open = shadowOf(cashier).peekNextStartedActivity();
        assertEquals("lisi", ((UserModel) open.getParcelableExtra("usermode")).loginName);
        assertEquals("QCOIN", ((QCOINModel) open.getParcelableExtra("qcoinmode")).channelType);
        assertEquals(Cashier.SMALL, ((CreateOrderModel) open.getParcelableExtra("create_model")).token);
        Cashier.follow(cashier, PassWordPage.class);

        // Once a refresh reports the password set, the page asks for it.
        QCoinModule qcoin = ReflectionHelpers.getField(cashier, "qcoinPage");
        // Feeds the tab's refresh callback a server-style reply directly, with unquoted keys that
        // org.json accepts, so the page's reaction to haspaypwd Y is tested without another round
        // trip.
        new QCoinRefreshCallback(qcoin).onResult(1, new JSONObject(
                "{result_code:'0000', result_msg:'', record:{balance:'20.00', haspaypwd:'Y'}}"));
        assertFalse(Cashier.shows(cashier, SET_PASSWORD));
        assertTrue(Cashier.shows(cashier, "Balance: 20.00"));
        assertTrue(cashier.findViewById(R.id.pay_qcoin_pay).isEnabled());
        assertTrue(cashier.findViewById(R.id.pay_qcoin_password).isShown());
    }
}
