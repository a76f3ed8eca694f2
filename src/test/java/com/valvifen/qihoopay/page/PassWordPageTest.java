/*
 * Tests setting the balance pay password on the page the cashier's QCOIN tab opens, in two ways:
 * by an SMS code sent to the bound phone, after which a paid order goes on to the result page, and
 * by the login password on an account with no bound phone, after which the page closes and the
 * cashier refreshes the account. Both tests also walk the local validation messages and the
 * server's refusals. The static helpers here are also used by MyBankCardPageTest.
 */
package com.valvifen.qihoopay.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvifen.qihoopay.Await;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.Screen;
import com.valvifen.qihoopay.json.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.payment.PaymentServer;

/**
 * Setting the balance pay password from the cashier's QCOIN tab, by an SMS code to the bound phone
 * (TK20240601SMALL002) and by the login password (TK20240601NOPH0005, no bound phone).
 */
@RunWith(RobolectricTestRunner.class)
public class PassWordPageTest {

    static final String PHONE = "13687654321";

    /**
     * Clears the static paid flag after each test so a paid order cannot carry over.
     */
    @After
    public void unpaid() {
        PaymentServer.paid = false;
    }

    @Test
    public void setBySmsCodeThenPay() throws Exception {
        MainActivity cashier = Screen.open("TK20240601SMALL002", "kMjvBdHgbVQW3MNXmVyPJtkyKtswX0FK", "com.example.host");
        final PassWordPage page = open(cashier);
        // With a bound phone the login-password field is hidden, so fill gets null and leaves it
        // untouched.
        assertEquals(View.GONE, page.oldPasswordEdit.getVisibility());

        fill(page, null, "pay2024", "pay2025", "上海");
        page.findViewById(R.id.qihoopay_password_submit).performClick();
        // The two new passwords differ, so the check fails locally and no SMS dialog opens.
        assertEquals(page.getString(R.string.password_mismatch), Screen.toast());
        assertFalse(page.isOverlayShowing());

        page.confirmPasswordEdit.setText("pay2024");
        ListView questions = (ListView) page.findViewById(R.id.qihoopay_password_questions);
        // The chosen question's text replaces the period label, and its id is what initQidPaypwd
        // later receives as question.
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        assertEquals("您最喜爱的城市", page.periodText.getText().toString());
        assertTrue(page.newPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The show toggle drops the password transformation, so the new password becomes readable.
        page.findViewById(R.id.qihoopay_password_show).performClick();
        assertFalse(page.newPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        page.findViewById(R.id.qihoopay_password_submit).performClick();
        // With every field valid, submitting asks the server to send a code; the toast confirms it
        // and the dialog shows the masked phone.
        Await.until(() -> page.getString(R.string.sms_code_sent).equals(Screen.toast()));
        assertTrue(Screen.texts(page).contains("验证码将发送至136****4321"));

        // Reads the code PaymentServer issued for this phone.
        String code = PaymentServer.smsCode(PHONE);
        // A seven-character code is rejected locally, before any request.
        page.messageDialog.setContentMessage("1234567");
        page.messageDialog.clickConfirm();
        assertEquals(page.getString(R.string.sms_code_invalid), Screen.toast());
        // Chooses a code certain to differ from the issued one; the server refuses it and the
        // dialog stays open for another try.
        page.messageDialog.setContentMessage(code.equals("000000") ? "111111" : "000000");
        page.messageDialog.clickConfirm();
        Await.until(() -> "短信验证码错误".equals(Screen.toast()));
        assertTrue(Screen.texts(page).contains("短信验证码错误"));
        assertTrue(page.isOverlayShowing());

        // The flag is set before the right code, so the server's success leads on to the result
        // page with the order's amount.
        PaymentServer.paid = true;
        page.messageDialog.setContentMessage(code);
        page.messageDialog.clickConfirm();
        Await.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(ResultPage.class.getName(), result.getComponent().getClassName());
        assertEquals("6.00", ((UserModel) result.getParcelableExtra("result_model")).amount);
        assertEquals("8", PaymentServer.lastRequest("/securePay/initQidPaypwd").get("question"));

        // The password now stands: a second try from the same link is refused and the cashier
        // closes the link.
        final PassWordPage again = open(cashier);
        fill(again, null, "pay3030", "pay3030", "北京");
        again.findViewById(R.id.qihoopay_password_submit).performClick();
        Await.until(() -> again.getString(R.string.sms_code_sent).equals(Screen.toast()));
        again.messageDialog.setContentMessage(PaymentServer.smsCode(PHONE));
        again.messageDialog.clickConfirm();
        // Await polls isFinishing until the server's refusal of a second set closes the page.
        Await.until(again::isFinishing);
        assertTrue(toasts().contains("已设置过支付密码"));
        // Idling lets the cashier apply the refusal to its no-password row before that row is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cashier.findViewById(R.id.pay_qcoin_nopwd_row_text).isClickable());
    }

    @Test
    public void setByLoginPasswordUnpaidBackToCashier() throws Exception {
        final MainActivity cashier = Screen.open("TK20240601NOPH0005", "6bNxczEZt83SRmkfGNnKrCvbCpDFMib9", "com.example.host");
        if (cashier.isOverlayShowing()) {
            back(cashier); // the bound-card dialog, while the order's cards are not unbound
        }
        final PassWordPage page = open(cashier);
        assertEquals(View.VISIBLE, page.oldPasswordEdit.getVisibility());
        // Each row holds login password, new password, confirmation, answer and the name of the
        // expected string resource; the rows cover the local checks in turn, including new
        // passwords of five and twenty characters and one equal to the login password.
        String[][] mistakes = {
            { "", "qpay888", "qpay888", "a", "old_password_empty" },
            { "sunqi2024", "", "qpay888", "a", "new_password_empty" },
            { "sunqi2024", "qpay8", "qpay8", "a", "password_length_error" },
            { "sunqi2024", "qpay8888888888888888", "qpay8888888888888888", "a", "password_length_error" },
            { "sunqi2024", "sunqi2024", "sunqi2024", "a", "password_same_as_old" },
            { "sunqi2024", "qpay888", "", "a", "confirm_password_empty" },
            { "sunqi2024", "qpay888", "qpay889", "a", "password_mismatch" },
            { "sunqi2024", "qpay888", "qpay888", "", "security_answer_empty" },
        };
        for (String[] m : mistakes) {
            fill(page, m[0], m[1], m[2], m[3]);
            page.findViewById(R.id.qihoopay_password_submit).performClick();
            // Looks the message up by resource name, so the last column names a string instead of
            // holding its text; no dialog may open for any of these rows.
            assertEquals(m[4], page.getString(page.getResources().getIdentifier(m[4], "string", page.getPackageName())), Screen.toast());
            assertFalse(page.isDialogShowing());
        }

        // A wrong login password is refused by the server, and the submit button is enabled again
        // so the user can retry.
        fill(page, "sunqi2025", "qpay888", "qpay888", "红烧肉");
        page.findViewById(R.id.qihoopay_password_submit).performClick();
        Await.until(() -> "登录密码错误".equals(Screen.toast()));
        assertTrue(page.submitButton.isEnabled());
        assertFalse(page.isDialogShowing());

        // Unpaid: the password is set, and the cashier's QCOIN tab checks the account again.
        page.oldPasswordEdit.setText("sunqi2024");
        page.findViewById(R.id.qihoopay_password_submit).performClick();
        // Waits for the cashier's refresh toast, which shows the page has closed and the QCOIN tab
        // asked the server again.
        Await.until(() -> toasts().contains(cashier.getString(R.string.page_refresh_succ)));
        assertTrue(page.isFinishing());
        assertTrue(toasts().contains("支付未成功，未收到付款"));
        // The refresh asked the balance endpoint for this order's token.
        assertEquals("TK20240601NOPH0005", PaymentServer.lastRequest("/securePay/getQidBalance").get("token"));
        // Unpaid, the page starts no result page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Taps the QCOIN tab and its no-password link, and opens the page the cashier starts. */
    static PassWordPage open(MainActivity cashier) {
        // Resets the shadow's toast records before the page is opened.
        ShadowToast.reset();
        tap(cashier, "360币");
        tap(cashier, cashier.getString(R.string.page_pay_qcoin_setpassword));
        Intent intent = shadowOf(cashier).getNextStartedActivity();
        // The page needs the order's create_model, so its absence fails here rather than inside
        // the page.
        assertNotNull(intent.getParcelableExtra("create_model"));
        return Robolectric.buildActivity(PassWordPage.class, intent).setup().get();
    }

    /** Taps the visible text, or the nearest parent that takes taps. */
    static void tap(Activity activity, String text) {
        Screen.click(activity, text);
    }

    static void back(Activity activity) {
        // Goes through dispatchKeyEvent, unlike Cashier.back which calls onKeyDown, and idles the
        // looper so the key's effects have run before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(PassWordPage page, String loginPwd, String pwd, String again, String answer) {
        // null skips the login-password field, which the bound-phone path hides.
        if (loginPwd != null) {
            page.oldPasswordEdit.setText(loginPwd);
        }
        page.newPasswordEdit.setText(pwd);
        page.confirmPasswordEdit.setText(again);
        page.checkCodeEdit.setText(answer);
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        // Collects every toast shown in the application so far, so a message can be found even
        // after later toasts replaced it.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(text(toast));
        }
        return texts;
    }

    static String text(Toast toast) {
        // Reads the text from the first child of the toast's view, which must be a TextView for
        // the cast to succeed.
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }
}
