/*
 * Robolectric tests that drive the cashier through its bank card paths. Each path types a card
 * number on the new-card tab, taps pay, and waits. Depending on the card, the cashier opens
 * BankcardPayPage with its SMS-code dialog, starts a plug-in or WAP activity for a result, or
 * shows a failure text. The helpers follow one pattern: act on a view, then poll with Await.until
 * for a toast, an overlay, a dialog or a started activity. Each test then reads the fields the
 * cashier sent through PaymentServer.lastRequest. The static flags PaymentServer.paid and
 * SplashActivity.paid decide whether a payment ends paid, and they stay set across tests until
 * unpaid clears them.
 */
package com.valvifen.qihoopay.paymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.customview.BankCardSelectDialog;
import com.valvifen.qihoopay.customview.MessageConfirmDialog;
import com.valvifen.qihoopay.customview.SmsFilter;
import com.valvifen.qihoopay.page.BankcardPayPage;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.page.ResultPage;
import com.valvifen.qihoopay.page.WapPayPage;
import com.unionpay.upomp.bypay.activity.SplashActivity;

import cn.alrovan.pppayment.InitialAct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.payment.PaymentServer;

/**
 * The bank card jobs from the cashier's start (order TK20240601FULL0001, two bound cards): a new
 * debit or credit card through BankcardPayPage and the SMS-code dialog, a bound card, and the SMS
 * code filled in from the bank's SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class BankcardPayTest {
    /**
     * Used both as the phone typed into the forms and as the key for PaymentServer.smsCode, so the
     * code a test enters belongs to the number the request carried.
     */
    static final String PHONE = "13912345678";

    /** The phone knows where it is, so the risk check answers at once with a position. */
    @Before
    public void located() {
        // The fix is one second old, so it counts as recent; RiskInfoCollectorTest shows that a
        // fix older than 30 minutes makes the collector wait up to 10 s for a new one.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis() - 1000);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /**
     * Both flags are static and outlive a test, so each test must start with payments ending
     * unpaid unless it sets a flag itself.
     */
    @After
    public void unpaid() {
        PaymentServer.paid = false;
        SplashActivity.paid = false;
    }

    @Test
    public void newDebitCardTakesHolderIdPhoneAndCardPasswordThenTheSmsCode() throws Exception {
        MainActivity cashier = newCardTab();
        // An eight-digit number is refused before anything is sent: next sees the toast, finds no
        // started activity and returns null.
        next(cashier, "62226000");
        assertEquals(cashier.getString(R.string.page_card_num_invalid), Screen.toast());
        assertNull(shadowOf(cashier).peekNextStartedActivity());

        // A full 19-digit debit number opens the card page, which shows the issuer, the card type
        // and the last four digits.
        BankcardPayPage page = next(cashier, "6222600000778899001");
        assertTrue(Screen.texts(page).containsAll(List.of("交通银行", "借记卡", "9001")));
        type(page, R.id.pp_client_account_name, "张三");
        type(page, R.id.pp_client_account_id, "110101199001011234");
        type(page, R.id.pp_client_card_phone, PHONE);
        // The card password field opens the safe keyboard on touch, and the field then shows one
        // mask character per digit.
        tap(page.findViewById(R.id.pp_client_card_pwd));
        safeKeyboard("123456");
        assertEquals("******", ((TextView) page.findViewById(R.id.pp_client_card_pwd)).getText().toString());
        // The native library could not be copied here, and no partial copy is left to load.
        assertFalse(new File(page.getFilesDir(), "safekeyboard.so").exists());
        // Opened on the entered password: a digit, 删除, then six digits; these six are sent.
        tap(page.findViewById(R.id.pp_client_card_pwd));
        safeKeyboard("9删除654321");
        page.findViewById(R.id.submitOrderButton).performClick();

        // The dialog opens before the prepay answer arrives, so the test waits for the success
        // toast before it reads the request.
        MessageConfirmDialog sms = smsDialog(page);
        Await.until(() -> cashier.getString(R.string.tmf_confirmsuccess).equals(Screen.toast()));
        // The request carries the password Base64-encoded, and it holds only the second entry of
        // six digits, so reopening the keyboard replaced the first password.
        assertEquals(Base64.getEncoder().encodeToString("654321".getBytes()),
                PaymentServer.lastRequest("/securePay/prepayOrder").get("cardpwd"));
        assertEquals("张三", PaymentServer.lastRequest("/securePay/prepayOrder").get("accname"));
        // A new card gave its password on the page, so the dialog shows only the code field.
        assertEquals(1, edits(sms).size());
        edits(sms).get(0).setText(PaymentServer.smsCode(PHONE));
        // The flag is set before confirming, so the status the cashier reads afterwards is paid
        // and it moves on to ResultPage.
        PaymentServer.paid = true;
        confirm(sms).performClick();
        assertEquals(ResultPage.class.getName(), nextPage(page).getComponent().getClassName());
    }

    @Test
    public void newCreditCardTakesExpiryAndCvv2AndEndsUnpaid() throws Exception {
        // This number yields the credit card form, with expiry and CVV2 fields in place of holder,
        // ID and password.
        BankcardPayPage page = next(newCardTab(), "4380880000112232");
        assertTrue(Screen.texts(page).containsAll(List.of("中国银行", "信用卡", "2232")));
        type(page, R.id.et_card_phone, PHONE);
        type(page, R.id.et_card_expire_date, "1328");
        type(page, R.id.et_card_cvv2, "123");
        page.findViewById(R.id.submitOrderButton).performClick();
        // The first expiry value is refused on the spot: a toast and no overlay means no request
        // was made.
        assertEquals(page.getString(R.string.card_expire_invalid), Screen.toast());
        assertFalse(page.isOverlayShowing());

        type(page, R.id.et_card_expire_date, "1228");
        page.findViewById(R.id.submitOrderButton).performClick();
        MessageConfirmDialog sms = smsDialog(page);
        Await.until(() -> page.getString(R.string.tmf_confirmsuccess).equals(Screen.toast()));
        // The accepted expiry goes into the request unchanged.
        assertEquals("1228", PaymentServer.lastRequest("/securePay/prepayOrder").get("cardexpire"));
        edits(sms).get(0).setText(PaymentServer.smsCode(PHONE));
        confirm(sms).performClick();
        // The paid flag stays false; until advances the looper clock so the delayed status query
        // runs, the page shows its unpaid text, and no next page opens.
        until(() -> Screen.texts(page).contains("支付未成功，未收到付款"));
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void boundCardPaysWithTheCodeFromTheBanksSms() throws Exception {
        // The cashier opens on the first bound card; tapping card_pay prepays with its bind id and
        // no card number.
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, "com.example.host");
        cashier.findViewById(R.id.card_pay).performClick();
        MessageConfirmDialog sms = smsDialog(cashier);
        assertEquals("BD10001", PaymentServer.lastRequest("/securePay/prepayOrder").get("bindid"));
        // Confirm stays disabled until both the code and the card password are in.
        assertFalse(confirm(sms).isEnabled());

        String code = PaymentServer.smsCode(PHONE);
        // The code arrives by SMS broadcast and fills the first field without typing; the password
        // still has to be entered.
        receiveSms(cashier, "[Pay] Your verification code is " + code + ", valid for 5 minutes.");
        assertEquals(code, edits(sms).get(0).getText().toString());
        assertFalse(confirm(sms).isEnabled());
        tap(edits(sms).get(1));
        safeKeyboard("123456");
        assertTrue(confirm(sms).isEnabled());
        PaymentServer.paid = true;
        confirm(sms).performClick();
        assertEquals(ResultPage.class.getName(), nextPage(cashier).getComponent().getClassName());
    }

    @Test
    public void boundCardFromTheTabRefusesWrongSmsCodes() throws Exception {
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, "com.example.host");
        // After the back key, the card list remains reachable, and clicking the entry with id 1
        // after id 0 selects the second bound card, which the tip text reports.
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View list = cashier.findViewById(R.id.cardsListView);
        list.findViewById(0).performClick();
        list.findViewById(1).performClick();
        assertEquals(cashier.getString(R.string.qihoopay_bankcard_reselect),
                ((TextView) cashier.findViewById(R.id.cardAuthTip)).getText().toString());
        cashier.findViewById(R.id.qihoopay_pay).performClick();
        MessageConfirmDialog sms = smsDialog(cashier);
        assertEquals("BD10002", PaymentServer.lastRequest("/securePay/prepayOrder").get("bindid"));
        assertEquals(1, edits(sms).size());

        // A five-digit code is refused locally with a toast, and the dialog stays open for another
        // try.
        edits(sms).get(0).setText("12345");
        confirm(sms).performClick();
        assertEquals(cashier.getString(R.string.invalidate_sms_code), Screen.toast());
        assertTrue(sms.isShown());

        // Any six-digit value that differs from the real code works here; the choice only avoids a
        // clash.
        String wrong = PaymentServer.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        edits(sms).get(0).setText(wrong);
        confirm(sms).performClick();
        Await.until(() -> "短信验证码错误".equals(Screen.toast()));
        // After the server refuses the code, neither an overlay nor a dialog is left on the
        // cashier.
        assertFalse(cashier.isOverlayShowing() || cashier.isDialogShowing());
    }

    @Test
    public void pluginCardsArePaidInTheirPlugins() throws Exception {
        MainActivity cashier = newCardTab();
        // This card number leads the cashier to start a plug-in activity for a result instead of
        // opening the card page, so next returns null and the intent stays queued.
        next(cashier, "6217000000334453333");
        IntentForResult plugin = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), plugin.intent.getComponent().getClassName());
        assertEquals(1048579, plugin.requestCode);
        // The plug-in gets the order as an XML extra that includes the amount.
        assertTrue(plugin.intent.getStringExtra("xml").contains("<merchantOrderAmt>10.00</merchantOrderAmt>"));
        // With SplashActivity.paid false, the plug-in's result makes the cashier show
        // plugin_pay_failed.
        answer(cashier, plugin);
        assertTrue(Screen.texts(cashier).contains(cashier.getString(R.string.plugin_pay_failed)));

        SplashActivity.paid = true;
        // Each round starts a fresh cashier, because the previous one has already reached a
        // result.
        cashier = newCardTab();
        next(cashier, "6217000000334453333");
        answer(cashier, shadowOf(cashier).getNextStartedActivityForResult());
        assertEquals(ResultPage.class.getName(), nextPage(cashier).getComponent().getClassName());

        cashier = newCardTab();
        next(cashier, "6226090000445566777");
        plugin = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(InitialAct.class.getName(), plugin.intent.getComponent().getClassName());
        assertEquals(1048577, plugin.requestCode);
        assertEquals("6226090000445566777", plugin.intent.getStringExtra("cardCode"));
        // setup runs the plug-in's lifecycle, and pressing the negative button on its alert dialog
        // ends its flow.
        ActivityController<InitialAct> pp = Robolectric.buildActivity(InitialAct.class, plugin.intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity that InitialAct started is passed back to it as a new intent, and only then
        // does it hold the result code and intent that are handed to the cashier.
        pp.newIntent(shadowOf(pp.get()).getNextStartedActivity());
        shadowOf(cashier).receiveResult(plugin.intent, shadowOf(pp.get()).getResultCode(), shadowOf(pp.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts(cashier).contains(cashier.getString(R.string.plugin_pay_failed)));

        cashier = newCardTab();
        next(cashier, "6225880000667788990");
        // This number opens no screen; the cashier pays it through the payOrder call with the
        // ZFBMOBILE channel and shows alipay_failure.
        assertTrue(Screen.texts(cashier).contains(cashier.getString(R.string.alipay_failure)));
        assertEquals("ZFBMOBILE", PaymentServer.lastRequest("/securePay/payOrder").get("channel_type"));
    }

    @Test
    public void wapCardIsPaidOnTheBanksPage() throws Exception {
        MainActivity cashier = newCardTab();
        next(cashier, "6228480000223343336");
        IntentForResult wap = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(WapPayPage.class.getName(), wap.intent.getComponent().getClassName());
        assertEquals(1048578, wap.requestCode);
        // The WAP page is given the bank's pay URL together with the pay mode BANKCARD.
        assertTrue(wap.intent.getStringExtra("url").startsWith("https://api.payment.example/wap/pay?trade="));
        assertEquals("BANKCARD", wap.intent.getStringExtra("paymode"));
        assertEquals("BANKWAP", PaymentServer.lastRequest("/securePay/payOrder").get("channel_type"));
        // Result code 100 with paymode BANKCARD is the answer the cashier treats as done, so it
        // opens ResultPage.
        shadowOf(cashier).receiveResult(wap.intent, 100, new Intent().putExtra("paymode", "BANKCARD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultPage.class.getName(), nextPage(cashier).getComponent().getClassName());
    }

    @Test
    public void smsFilterReadsTheCodeOnlyFromTheBanksMessages() {
        Context context = RuntimeEnvironment.getApplication();
        // The assertions require that a code must follow the bank's tag and have exactly the given
        // length; here the six digits before the tag are skipped.
        assertEquals("123456", SmsFilter.extractCode(context, "Code 999999 [Pay] verification code 123456", 6));
        assertEquals("654321", SmsFilter.extractCode(context, "[Card pay] your dynamic code: 654321", 6));
        assertEquals("7788", SmsFilter.extractCode(context, "[Pay] payment code 7788 for 10.00", 4));
        // Five digits when six are asked for, or a message without the bank's tag, give null.
        assertNull(SmsFilter.extractCode(context, "[Pay] verification code 12345", 6));
        assertNull(SmsFilter.extractCode(context, "Your verification code is 123456", 6));
    }

    /** Closes the saved-card dialog the cashier opens with, which shows the new-card number field. */
    static MainActivity newCardTab() throws Exception {
        MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, "com.example.host");
        // The cashier starts with the saved-card dialog; the second child of its first child is
        // the entry that switches to the new-card number field.
        ViewGroup dialog = find(cashier.getWindow().getDecorView(), BankCardSelectDialog.class).get(0);
        ((ViewGroup) dialog.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(cashier.findViewById(R.id.qihoopay_card_number).isShown());
        return cashier;
    }

    /** Types the number and taps Next, till the cashier answers; returns the card page if it opened one. */
    static BankcardPayPage next(MainActivity cashier, String number) throws Exception {
        // Toasts and started activities left from earlier steps are cleared, so the wait below
        // reacts only to this tap.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type(cashier, R.id.qihoopay_card_number, number);
        cashier.findViewById(R.id.qihoopay_pay).performClick();
        // The cashier answers in one of three ways: a refusal toast, a progress overlay, or a
        // started activity.
        Await.until(() -> Screen.toast() != null || cashier.isOverlayShowing()
                || shadowOf(cashier).peekNextStartedActivity() != null);
        // peek, not get, leaves a plug-in or WAP intent in the queue for the caller's
        // getNextStartedActivityForResult.
        Intent page = shadowOf(cashier).peekNextStartedActivity();
        if (page == null || !page.getComponent().getClassName().equals(BankcardPayPage.class.getName())) {
            return null;
        }
        return Robolectric.buildActivity(BankcardPayPage.class, shadowOf(cashier).getNextStartedActivity())
                .setup().get();
    }

    /** Runs the plug-in's screen on the request and hands its answer back to the cashier. */
    static void answer(MainActivity cashier, IntentForResult plugin) throws Exception {
        // The plug-in class is loaded by the name in the intent, and setup runs its lifecycle so
        // that it has set its result before it is read.
        Activity screen = Robolectric.buildActivity(Class.forName(plugin.intent.getComponent().getClassName())
                .asSubclass(Activity.class), plugin.intent).setup().get();
        shadowOf(cashier).receiveResult(plugin.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        // Idling lets the cashier finish the work it posted from its result handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sends a single ACTION_UP touch event rather than calling performClick, for fields that react
     * to touch, such as the one that opens the safe keyboard.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Types the digits and 删除 on the safe keyboard that is showing, by the labels of its
     * shuffled keys, then 确认.
     */
    static void safeKeyboard(String digits) {
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard.isShowing());
        // The split breaks before and after each digit, so "9删除654321" gives 9, 删除, 6, 5, 4, 3, 2,
        // 1, and a non-digit label stays whole.
        List<String> keys = new ArrayList<String>(List.of(digits.split("(?<=\\d)|(?=\\d)")));
        keys.add("确认");
        for (String key : keys) {
            // The keys are shuffled, so each key is found by its label on every press, not by its
            // position.
            for (Button button : find(keyboard.getWindow().getDecorView(), Button.class)) {
                if (button.getText().toString().equals(key)) {
                    button.performClick();
                    break;
                }
            }
        }
        // 确认 must close the keyboard; a keyboard still showing means a label did not match.
        assertFalse(keyboard.isShowing());
    }

    static MessageConfirmDialog smsDialog(Activity activity) throws Exception {
        // The dialog view can already be in the tree while it is hidden, so the wait needs it both
        // present and shown.
        Await.until(() -> !find(activity.getWindow().getDecorView(), MessageConfirmDialog.class).isEmpty()
                && find(activity.getWindow().getDecorView(), MessageConfirmDialog.class).get(0).isShown());
        return find(activity.getWindow().getDecorView(), MessageConfirmDialog.class).get(0);
    }

    /** The dialog's shown fields: the code, then the card password. */
    static List<EditText> edits(MessageConfirmDialog sms) {
        // Hidden fields are dropped, so for a new card the list holds only the code field, and for
        // a bound card it holds the code field and then the password field, in tree order.
        List<EditText> shown = new ArrayList<EditText>();
        for (EditText edit : find(sms, EditText.class)) {
            if (edit.isShown()) {
                shown.add(edit);
            }
        }
        return shown;
    }

    static TextView confirm(MessageConfirmDialog sms) {
        List<TextView> texts = find(sms, TextView.class);
        // Buttons are TextViews too, and the confirm button comes last in the dialog's tree.
        return texts.get(texts.size() - 1);
    }

    /** Runs the main looper with its clock going on, so that the delayed status query runs. */
    static void until(Callable<Boolean> condition) throws Exception {
        Await.until(() -> {
            // Each poll moves the paused main looper 200 ms forward; plain Await.until would never
            // reach tasks posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    static Intent nextPage(Activity activity) throws Exception {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // get removes the intent, so a second call waits for another start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Walks the tree depth-first, parent before children, and includes the starting view itself
     * when it matches.
     */
    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Delivers an SMS as the phone does: an SMS_RECEIVED broadcast with a GSM deliver PDU. */
    static void receiveSms(Activity activity, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC, SMS-DELIVER from 10658, UCS-2 text, a time stamp
        byte[] header = { 0, 0x04, 5, (byte) 0x81, 0x01, 0x56, (byte) 0xF8, 0, 0x08, 0x42, 0x10, 0x10, 0x21,
                0x43, 0x65, 0x23 };
        // UCS-2 text is written as UTF-16BE bytes, one two-byte unit per character.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(header, 0, header.length);
        // The user data length is the text's byte count written as a single byte, so the body has
        // to be short enough for that count to fit.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
        // The broadcast reaches its receivers on the main looper, so idling here delivers it
        // before the test checks the code field.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
