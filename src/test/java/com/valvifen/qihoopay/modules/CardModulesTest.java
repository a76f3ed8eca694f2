/*
 * Fills in and submits the phone recharge card and game card forms. Each test first submits while
 * the server reports unpaid, checking the fields sent and the unpaid message. It then sets
 * PaymentServer.paid, reopens the cashier and checks the submitted result page; unpaid clears the
 * static flag afterwards. The phone card test also checks the broadcast that Done sends to the
 * host.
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
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.page.ResultPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.payment.PaymentServer;

/** The phone and game card pages, both reached through the MORE tab. */
@RunWith(RobolectricTestRunner.class)
public class CardModulesTest {
    /**
     * Both tests expect this same page, since both pay the order behind Await.TOKEN.
     */
    private static final List<String> SUBMITTED = Arrays.asList("Your payment has been submitted.",
            "The card payment is being processed and may take a few minutes.", "Amount: 10.00",
            "Order number: M202406010001", "Time: 2024-06-01 10:20:30", "Done");

    @After
    public void unpaid() {
        PaymentServer.paid = false;
    }

    @Test
    public void phoneCardPaysTheChosenAmount() throws Exception {
        MainActivity cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "更多");
        Cashier.tap(cashier, "充值卡");
        Cashier.tap(cashier, "Card rules");
        assertTrue(Cashier.shows(cashier, "*充值卡面额大于订单金额时，余额不退"));
        // Going back must close only the rules view and leave the card form.
        Cashier.back(cashier);
        assertFalse(Cashier.shows(cashier, "Recharge card rules"));

        Cashier.tap(cashier, "Pay");
        // The checks run in order: phone number present, its length, then PIN length. Each one
        // blocks the submit with its own toast.
        assertEquals("Please enter the phone number.", Screen.toast());
        // Ten digits, one short of 11, to trigger the length message.
        Cashier.type(cashier, R.id.card_number, "1391234567");
        Cashier.tap(cashier, "Pay");
        assertEquals("Please enter an 11-digit mobile number.", Screen.toast());
        Cashier.type(cashier, R.id.card_number, "13912345678");
        // Three digits is below the 4-digit minimum.
        Cashier.type(cashier, R.id.card_pin, "123");
        Cashier.tap(cashier, "Pay");
        assertEquals("The card PIN should be 4 to 20 digits.", Screen.toast());

        // Choosing this amount makes the card_amount sent below 30.
        Cashier.tap(cashier, "30 yuan");
        Cashier.type(cashier, R.id.card_pin, "1234567890123456");
        Cashier.send(cashier, "Pay");
        Map<String, String> sent = PaymentServer.lastRequest("/securePay/payOrder");
        // The four fields are compared as one list, so a failure shows all of them.
        assertEquals(Arrays.asList("MPCARD", "30", "13912345678", "1234567890123456"), Arrays.asList(
                sent.get("channel_type"), sent.get("card_amount"), sent.get("card_number"), sent.get("card_pwd")));
        assertTrue(Cashier.shows(cashier, "支付未成功，未收到付款"));

        // Set before reopening so the server answers this order as paid.
        PaymentServer.paid = true;
        cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "更多");
        Cashier.tap(cashier, "充值卡");
        Cashier.type(cashier, R.id.card_number, "13912345678");
        Cashier.type(cashier, R.id.card_pin, "1234567890123456");
        Cashier.send(cashier, "Pay");
        ResultPage result = Cashier.follow(cashier, ResultPage.class);
        assertEquals(SUBMITTED, com.valvifen.qihoopay.Screen.texts(result));

        // Done tells the host the payment went through and closes the cashier's screens.
        Cashier.tap(result, "Done");
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The action is the host package name with the result suffix appended directly, with no
        // separator.
        assertEquals("com.example.hostcom.qihoopay.result", told.getAction());
        assertEquals("com.example.host", told.getPackage());
        assertEquals(100, told.getIntExtra("pay_state", 0));
        // Done must finish both the result page and the cashier under it.
        assertTrue(result.isFinishing());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void gameCardPaysWithNumberAndPassword() throws Exception {
        MainActivity cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "更多");
        Cashier.tap(cashier, "骏网卡");
        Cashier.tap(cashier, "Pay");
        assertEquals("Please enter the card number.", Screen.toast());
        Cashier.type(cashier, R.id.card_number_input, "JN2024060100");
        // Five characters is below the 6-character password minimum.
        Cashier.type(cashier, R.id.card_password_input, "abc12");
        Cashier.tap(cashier, "Pay");
        assertEquals("The card password should be 6 to 20 letters or digits.", Screen.toast());
        Cashier.type(cashier, R.id.card_password_input, "abc123");
        Cashier.send(cashier, "Pay");
        assertEquals("JNCARD", PaymentServer.lastRequest("/securePay/payOrder").get("channel_type"));
        assertTrue(Cashier.shows(cashier, "支付未成功，未收到付款"));

        PaymentServer.paid = true;
        cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "更多");
        Cashier.tap(cashier, "骏网卡");
        Cashier.type(cashier, R.id.card_number_input, "JN2024060100");
        Cashier.type(cashier, R.id.card_password_input, "abc123");
        // Opening another row closes this one; opening it again shows the same form.
        Cashier.tap(cashier, "充值卡");
        // Once its row is closed, the typed number is no longer among the visible texts.
        assertFalse(Cashier.shows(cashier, "JN2024060100"));
        Cashier.tap(cashier, "骏网卡");
        // The typed number is kept while the row is closed.
        assertTrue(Cashier.shows(cashier, "JN2024060100"));
        Cashier.send(cashier, "Pay");
        // A paid game card order reaches the same submitted page as the phone card.
        assertEquals(SUBMITTED, Cashier.result(cashier));
    }
}
