/*
 * Walks the cashier through the wallet tab's two payment ways against the payment server, using
 * order tokens whose channel lists differ. Static flags on AlipayStarter and PaymentServer decide
 * whether the wallet and the server report payment. Both flags are shared by all tests, so unpaid
 * clears them after each one. The last test feeds error statuses straight into the pay callbacks
 * to check the messages they show.
 */
package com.valvifen.qihoopay.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.alipay.AlipayStarter;
import com.valvifen.qihoopay.page.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubs.payment.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayModuleTest {
    /**
     * The option labels that the tests tap and look for on the wallet tab.
     */
    private static final String APP = "Pay with the Alipay app";
    private static final String WAP = "Pay on the Alipay website";

    @After
    public void unpaid() {
        // A paid flag left set would make later tests see successful payments.
        AlipayStarter.paid = false;
        PaymentServer.paid = false;
    }

    @Test
    public void appPayGoesThroughTheWallet() throws Exception {
        // ZFB and ZFBWAP together make one tab with both ways.
        MainActivity cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "支付宝");
        assertTrue(Cashier.shows(cashier, WAP));
        Cashier.send(cashier, APP);
        // The server records each request, so the test can read the channel that the app way asked
        // for.
        assertEquals("ZFBMOBILE", PaymentServer.lastRequest("/securePay/payOrder").get("channel_type"));
        // paid is still false, so the wallet reports failure and this message appears.
        assertTrue(Cashier.shows(cashier, "The Alipay payment did not go through."));

        // An order with ZFB alone shows only the app way; the wallet answers paid.
        AlipayStarter.paid = true;
        cashier = Cashier.open(Cashier.SMSW, Cashier.SMSW_KEY);
        Cashier.tap(cashier, "支付宝");
        assertFalse(Cashier.shows(cashier, WAP));
        Cashier.send(cashier, APP);
        assertEquals(Arrays.asList("Payment successful", "Amount: 50.00", "Order number: M202406010004", "Done"),
                Cashier.result(cashier));
    }

    @Test
    public void wapPayGoesThroughTheWapPage() throws Exception {
        // An order with ZFBWAP alone shows only the website way.
        MainActivity cashier = Cashier.open(Cashier.SMALL, Cashier.SMALL_KEY);
        Cashier.tap(cashier, "支付宝");
        assertFalse(Cashier.shows(cashier, APP));
        Cashier.send(cashier, WAP);
        // With the server still unpaid, this run is expected to end on the failure message.
        Cashier.wapPay(cashier, "ZFBWAP", false);
        assertTrue(Cashier.shows(cashier, "The payment failed."));

        cashier = Cashier.open(Cashier.SMALL, Cashier.SMALL_KEY);
        Cashier.tap(cashier, "支付宝");
        // Set before sending so the server reports the order paid when the page returns.
        PaymentServer.paid = true;
        Cashier.send(cashier, WAP);
        Cashier.wapPay(cashier, "ZFBWAP", true);
        assertEquals(Arrays.asList("Payment successful", "Amount: 6.00", "Order number: M202406010002", "Done"),
                Cashier.result(cashier));
    }

    @Test
    public void lostRequestsEndInAMessage() throws Exception {
        MainActivity cashier = Cashier.open(Await.TOKEN, Await.KEY);
        // The module is read from a private field by name, so renaming the field breaks this test.
        AlipayModule alipay = ReflectionHelpers.getField(cashier, "zfbPage");
        // Statuses 2, 3 and 4 each show their own message, checked one after another on the same
        // screen.
        new AlipayPayCallback(alipay, "RSA").onResult(2, null);
        assertTrue(Cashier.shows(cashier, "Could not connect to the payment server. Please check your network."));
        new AlipayWapPayCallback(alipay).onResult(3, null);
        assertTrue(Cashier.shows(cashier, "The request was interrupted. Please try again."));
        new QCoinPayCallback(ReflectionHelpers.getField(cashier, "qcoinPage")).onResult(4, null);
        assertTrue(Cashier.shows(cashier, "The payment server returned an error. Please try again later."));
        // None of these failures may start an activity.
        assertNull(shadowOf(cashier).getNextStartedActivity());
    }
}
