/*
 * Tests SMS payment from the cashier: LCSMS, where the app sends the server's SMS itself and then
 * polls the order, and OTSMS, where the user types an SMS code and payment continues on the wap
 * page. Before each test a fake isms binder is registered, OperatorInterface is reset and the
 * SmsManager shadow's last-sent records are cleared; after it the flag, OperatorInterface and the
 * binder are undone, so one test's radio state cannot reach the next. GeminiPhone swaps in a
 * dual-SIM telephony service where a SIM must be chosen, and report plays the radio's sent and
 * delivered callbacks back to the app.
 */
package com.valvifen.qihoopay.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.page.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.payment.PaymentServer;

/** SMS pay (LCSMS, reached through the MORE tab) and SMS-code wap pay (OTSMS). */
@RunWith(RobolectricTestRunner.class)
public class SmsPayModuleTest {
    /**
     * The result page's texts after an SMS payment; the tests expect the same list whether or not
     * the server has recorded the order as paid.
     */
    private static final List<String> DELAYED = Arrays.asList("Your payment has been submitted.",
            "The SMS payment may take a few minutes to be confirmed.", "Amount: 10.00",
            "Order number: M202406010001", "Time: 2024-06-01 10:20:30", "Done");

    /** An order whose SMS pay supports China Unicom (LT) only. */
    private static final String LT_ONLY = "TK20240601LTSM0006";
    private static final String LT_ONLY_KEY = "Qp4wXv2LhT8sJd6NmZr0KcYb5GeU1aFo";

    /** A MediaTek dual-SIM phone with both slots ready: China Mobile in SIM 1, China Unicom in SIM 2. */
    public static class GeminiPhone extends TelephonyManager {
        public GeminiPhone(Context context) { super(context); }
        /**
         * A no-op, so registering for state changes on either slot succeeds and never calls back.
         */
        public void listenGemini(PhoneStateListener listener, int events, int simId) {}
        /**
         * Each value ends with the slot number, so a request can be traced to the SIM used.
         */
        public String getDeviceIdGemini(int simId) { return "35000000000000" + simId; }
        /**
         * For simId 1 this builds "4600" + "1" + "000000000" + "1" = 460010000000001, the imsi the
         * dual-SIM tests expect in the payOrder request.
         */
        public String getSubscriberIdGemini(int simId) { return "4600" + simId + "000000000" + simId; }
        /**
         * Both slots report ready, so the cashier counts both SIMs as usable.
         */
        public int getSimStateGemini(int simId) { return SIM_STATE_READY; }
    }

    @Before
    public void radio() {
        // SmsManager.divideMessage needs the platform's SMS service, which Robolectric lacks.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            // Returns a live Binder so the service manager has an object to hand out for isms.
            public IBinder asBinder() { return new Binder(); }
        });
        // OperatorInterface keeps state between tests, so it is reset both here and in the @After
        // hook.
        OperatorInterface.reset();
        // Clearing both records lets each test's Await.until see only a message sent during that
        // test.
        sms().clearLastSentTextMessageParams();
        sms().clearLastSentMultipartTextMessageParams();
    }

    @After
    public void unpaid() {
        PaymentServer.paid = false;
        OperatorInterface.reset();
        // The shadow keeps binder services in a static map, so isms is removed by reflection to
        // keep the fake SMS service out of later test classes.
        Map<String, ?> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        services.remove("isms");
    }

    /**
     * Opens the default order and reaches LCSMS through the MORE tab in two taps.
     */
    private static MainActivity smsPage() throws Exception {
        MainActivity cashier = Cashier.open(Await.TOKEN, Await.KEY);
        Cashier.tap(cashier, "更多");
        Cashier.tap(cashier, "短信支付");
        return cashier;
    }

    /** The radio reports on the SMS through its pending intent, to receivers that only this app can reach. */
    private static void report(PendingIntent pending) {
        // Before delivering, checks that each receiver registered for the pending intent's action
        // demands the app's broadcast permission.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(shadowOf(pending).getSavedIntent().getAction())) {
                assertEquals(Constants.BROADCAST_PERMISSION, receiver.broadcastPermission);
            }
        }
        // Sends the saved intent as an ordered broadcast with RESULT_OK, the code a successful
        // send or delivery carries; idling the main looper then runs the receivers.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(pending).getSavedIntent(), null, null,
                null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS page's polls left once the stand-in's answers have come in. */
    private static int pollsLeft(MainActivity cashier) throws Exception {
        // Waits about 1.5 seconds of wall-clock time, then reads lastCount from the private SMS
        // module by reflection; the tests expect 0 after three unpaid polls and 2 when the first
        // answer reported paid.
        long settled = System.currentTimeMillis() + 1500;
        Await.until(() -> System.currentTimeMillis() > settled);
        return ReflectionHelpers.<SmsPayModule>getField(cashier, "lcSmsPage").lastCount;
    }

    private static void geminiPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new GeminiPhone(app));
        // The property override is set together with GeminiPhone, before the cashier opens, so the
        // cashier sees a dual-SIM phone from the start.
        ShadowSystemProperties.override("ro.mediatek.gemini_support", "true");
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void singleSimSendsTheServersSmsAndPollsThreeTimes() throws Exception {
        MainActivity cashier = smsPage();
        Cashier.tap(cashier, "Pay by SMS");
        // With one SIM the app sends straight after the tap, as a multipart message, so the test
        // waits on the multipart record rather than the single-text one.
        Await.until(() -> sms().getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        Map<String, String> order = PaymentServer.lastRequest("/securePay/payOrder");
        assertEquals("LCSMS", order.get("channel_type"));
        assertEquals("1065800810", sent.getDestinationAddress());
        // Only the first part's sent and delivery intents are reported, each as its own broadcast.
        report(sent.getSentIntents().get(0));
        report(sent.getDeliveryIntents().get(0));
        assertEquals(DELAYED, Cashier.result(cashier));

        // Unpaid: the order is asked after three times, then no more.
        assertEquals(0, pollsLeft(cashier));
        // The SMS body is QP followed by the inner trade code the app later sent to mmpayReturn,
        // which ties the message to the order.
        assertEquals("QP" + PaymentServer.lastRequest("/securePay/mmpayReturn").get("inner_trade_code"),
                sent.getParts().get(0));
    }

    @Test
    public void dualSimSendsThroughTheChosenSim() throws Exception {
        geminiPhone();
        MainActivity cashier = smsPage();
        Cashier.tap(cashier, "Pay by SMS");
        // Picks the second SIM's operator in the choice dialog; the payOrder request then carries
        // slot 1's subscriber id.
        Cashier.tap(cashier, "China Unicom");
        Cashier.tap(cashier, "Send SMS");
        Await.until(() -> sms().getLastSentTextMessageParams() != null);
        assertEquals("460010000000001", PaymentServer.lastRequest("/securePay/payOrder").get("imsi"));
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("1065800810", sent.getDestinationAddress());

        // Paid: the first answer ends the polling.
        PaymentServer.paid = true;
        // The flag is set before the reports, so the first poll they trigger already finds the
        // order paid.
        report(sent.getSentIntent());
        report(sent.getDeliveryIntent());
        assertEquals(DELAYED, Cashier.result(cashier));
        assertEquals(2, pollsLeft(cashier));
    }

    @Test
    public void dualSimSendsThroughTheSimOfTheOnlyOperator() throws Exception {
        geminiPhone();
        // This order's SMS pay allows a single operator, so the app picks the matching SIM itself
        // with no choice dialog, and the imsi again comes from slot 1.
        MainActivity cashier = Cashier.open(LT_ONLY, LT_ONLY_KEY);
        Cashier.tap(cashier, "Pay by SMS");
        Await.until(() -> sms().getLastSentTextMessageParams() != null);
        assertEquals("460010000000001", PaymentServer.lastRequest("/securePay/payOrder").get("imsi"));
        // The radio's reports end the SMS timeout, which would otherwise fire in a later test.
        report(sms().getLastSentTextMessageParams().getSentIntent());
        report(sms().getLastSentTextMessageParams().getDeliveryIntent());
    }

    @Test
    public void smsCodePayGoesThroughTheWapPage() throws Exception {
        MainActivity cashier = Cashier.open(Cashier.SMSW, Cashier.SMSW_KEY);
        // On this order the SMS tab is the code-entry form itself, reached without going through
        // MORE.
        Cashier.tap(cashier, "短信支付");
        assertTrue(Cashier.shows(cashier, "输入运营商短信中的验证码完成支付"));
        Cashier.tap(cashier, "Pay");
        assertEquals("Please enter the SMS code.", Screen.toast());
        // Three digits is under the four-digit minimum, so the check fails locally with no
        // request.
        Cashier.type(cashier, R.id.msg_wap_inputcode, "123");
        Cashier.tap(cashier, "Pay");
        assertEquals("The SMS code should be 4 to 8 digits.", Screen.toast());
        Cashier.type(cashier, R.id.msg_wap_inputcode, "482913");
        // A valid code reaches the server as OTSMS; unpaid, the cashier stays open and shows the
        // server's not-paid message.
        Cashier.send(cashier, "Pay");
        assertEquals("OTSMS", PaymentServer.lastRequest("/securePay/payOrder").get("channel_type"));
        assertTrue(Cashier.shows(cashier, "支付未成功，未收到付款"));

        cashier = Cashier.open(Cashier.SMSW, Cashier.SMSW_KEY);
        Cashier.tap(cashier, "短信支付");
        Cashier.type(cashier, R.id.msg_wap_inputcode, "482913");
        PaymentServer.paid = true;
        Cashier.send(cashier, "Pay");
        // When paid, the server's answer starts the wap page; wapPay checks its mode, reports
        // success through the script interface and hands the result back to the cashier.
        Cashier.wapPay(cashier, "OTSMS", true);
        assertEquals(Arrays.asList("Payment successful", "Amount: 50.00", "Order number: M202406010004", "Done"),
                Cashier.result(cashier));
    }

    @Test
    public void helpLinkOffersSmsCodePay() throws Exception {
        MainActivity cashier = smsPage();
        // The help link opens the code form over the SMS page; Cancel closes that layer without
        // leaving the cashier.
        Cashier.tap(cashier, "Pay with an SMS code instead");
        assertTrue(Cashier.shows(cashier, "Amount: 10 yuan"));
        Cashier.tap(cashier, "Cancel");
        assertFalse(cashier.isOverlayShowing());

        Cashier.tap(cashier, "Pay with an SMS code instead");
        Cashier.type(cashier, R.id.msg_wap_inputcode, "4829");
        Cashier.send(cashier, "Pay");
        assertEquals("OTSMS", PaymentServer.lastRequest("/securePay/payOrder").get("channel_type"));
        assertTrue(Cashier.shows(cashier, "支付未成功，未收到付款"));
        // After the refused attempt the confirm button is enabled again, so the user can try
        // another code.
        assertTrue(cashier.findViewById(R.id.confirm_tv).isEnabled());
    }
}
