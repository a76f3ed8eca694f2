/*
 * onCreate takes the user and channel models from the intent and fills the security question list.
 * From whether the user has a mobile, it picks the checker that submitPassword runs. There are two
 * static ways to set the password. setPasswordWithSmsCode opens the reused message dialog and
 * requests an SMS code first. setPasswordWithLoginPassword sends the request at once.
 * retryPassword and exitSetting each broadcast one flag to the root activity and finish the page.
 * Both ways read fields that onCreate fills, plus the inherited createModel, so they must not run
 * before onCreate.
 */
package com.valvifen.qihoopay.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.network.http.CountdownTask;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.customview.MessageConfirmDialog;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.json.model.QCOINModel;
import com.valvifen.qihoopay.json.model.UserModel;
import com.valvifen.qihoopay.paymodel.SetPwdPayRequest;
import com.valvifen.qihoopay.paymodel.SmsCodeRequest;
import com.valvifen.qihoopay.paymodel.SmsMode;

/**
 * Sets the balance pay password and then pays the order with it. A user with a bound phone sets it
 * with an SMS code sent to that phone, any other user with the login password.
 */
public class PassWordPage extends RootActivity {

    static final String TAG = PassWordPage.class.getSimpleName();

    Button submitButton;
    MessageConfirmDialog messageDialog;
    QCOINModel payParams;
    UserModel resultModel;
    /**
     * Built with the page, before onCreate, so both callbacks exist as soon as the page does.
     */
    JsonResultCallback payCallback = new PayCallback(this);
    JsonResultCallback setPwdCallback = new SetPwdResultCallback(this);
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    EditText checkCodeEdit;
    TextView periodText;
    int selectedPeriod;
    int smsCodeLength;

    /**
     * Checks the fields of the way in use and starts it.
     */
    private View.OnClickListener passwordChecker;

    /**
     * The bound-phone way: asks for an SMS code, which the message dialog then sends with the rest.
     */
    static void setPasswordWithSmsCode(PassWordPage page, String payPwd, String question, String answer) {
        // Hides the keyboard before the dialog covers the form.
        page.hideSoftInput();
        // Created on first use and then kept, so later calls reuse it; resetState clears what the
        // previous attempt left.
        if (page.messageDialog == null) {
            page.messageDialog = new MessageConfirmDialog(page);
        }
        // The listener is replaced on each call, so a confirm sends the password, question and
        // answer of this attempt.
        page.messageDialog.setCallBack(new MessageConfirmListener(page, payPwd, question, answer));
        page.messageDialog.resetState();
        page.messageDialog.setmobile(page.resultModel.mobile);
        // Sending stays off while the request runs; onSmsCodeRequestFailed turns it back on.
        page.messageDialog.disableSendCode();
        // Asks for a code for the bound mobile, in set_qcoin_paypwd mode, signed with the order
        // token and secret key.
        CountdownTask task = new SmsCodeRequest(page, new SmsCodeRequestCallback(page)).requestSmsCode(
                page.resultModel.mobile, SmsMode.set_qcoin_paypwd, page.createModel.token, page.createModel.secKey);
        // The dialog is given the task before it starts.
        page.messageDialog.setTask(task);
        page.showDialog(page.messageDialog);
        task.start();
    }

    /**
     * The login-password way.
     */
    static void setPasswordWithLoginPassword(PassWordPage page, String loginPwd, String payPwd, String question, String answer) {
        page.hideSoftInput();
        page.showDialogLayer();
        // Disabled so a second tap cannot send another request while this one runs.
        page.submitButton.setEnabled(false);
        new SetPwdPayRequest(page, page.setPwdCallback).requestSetPwd(loginPwd, payPwd, question, answer,
                page.createModel.token, page.createModel.secKey).start();
    }

    /**
     * Marks the field with the given id as wrong and moves the focus to it.
     */
    static void markFieldWrong(PassWordPage page, int viewId) {
        ((CustomEditText) page.findViewById(viewId)).alarmBack();
    }

    void closeMessageDialog() {
        // The dialog exists only after the SMS way has run once; on the login-password way only
        // the overlay is hidden.
        if (messageDialog != null) {
            messageDialog.cancelCountdown();
        }
        hideOverlayLayer();
    }

    void onSmsCodeRequestFailed() {
        // Requires the dialog created by setPasswordWithSmsCode; calling it earlier throws
        // NullPointerException.
        messageDialog.enableSendCode();
    }

    void showPayFailed(String message) {
        ToastUtil.makeToast(this, message, Toast.LENGTH_SHORT).show();
        // After the toast the page broadcasts qcoin_setok_payfail and finishes.
        retryPassword();
    }

    /**
     * The password is set but the payment did not go through: the cashier's balance page asks for
     * the new password.
     */
    void retryPassword() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("qcoin_setok_payfail", true);
        sendRootBroadcast(bundle);
        finish();
    }

    /**
     * The server will not set a password for this account: the cashier closes its way here.
     */
    void exitSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("invalid_qcoin_setpwd", true);
        sendRootBroadcast(bundle);
        finish();
    }

    void submitPassword() {
        hideSoftInput();
        // passwordChecker is assigned in onCreate, so this must not run before it.
        passwordChecker.onClick(submitButton);
    }

    void togglePasswordVisibility() {
        // The new-password field decides the state, and all three fields switch together. If it is
        // masked, all three become plain text; otherwise all three become masked.
        TransformationMethod method = newPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
        oldPasswordEdit.setTransformationMethod(method);
        newPasswordEdit.setTransformationMethod(method);
        confirmPasswordEdit.setTransformationMethod(method);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qihoopay_pay_password);
        // A missing usermode extra makes resultModel null, and the mobile check below then fails.
        resultModel = (UserModel) getIntent().getParcelableExtra("usermode");
        payParams = (QCOINModel) getIntent().getParcelableExtra("qcoinmode");

        oldPasswordEdit = (EditText) findViewById(R.id.qihoopay_edittext_memberpassword_oldpassword);
        newPasswordEdit = (EditText) findViewById(R.id.qihoopay_edittext_memberpassword_newpassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
        checkCodeEdit = (EditText) findViewById(R.id.qihoopay_edittext_memberpassword_idcard);
        checkCodeEdit.setOnKeyListener(new PassWordKeyListener(this));
        periodText = (TextView) findViewById(R.id.qihoopay_password_question);
        findViewById(R.id.qihoopay_password_show).setOnClickListener(new PassWordToggleClickListener(this));

        ListView questionList = (ListView) findViewById(R.id.qihoopay_password_questions);
        // The adapter lists SetPwdPayRequest.questions; the click listener shares it to read the
        // chosen item.
        PeriodSelector periodSelector = new PeriodSelector(this, this, SetPwdPayRequest.questions);
        questionList.setAdapter(periodSelector);
        questionList.setOnItemClickListener(new PeriodItemClickListener(this, periodSelector));
        // The first question stands until another is chosen.
        questionList.performItemClick(null, 0, 0);

        // An empty or null mobile means the login-password way; any mobile means the SMS way.
        PassWordType type = TextUtils.isEmpty(resultModel.mobile) ? PassWordType.logpwd : PassWordType.bindphone;
        if (type == PassWordType.logpwd) {
            passwordChecker = new PayPasswordResetClickListener(this);
        } else {
            // The SMS way does not use the login password, so its field is hidden.
            oldPasswordEdit.setVisibility(View.GONE);
            passwordChecker = new PayPasswordSetClickListener(this);
        }
        submitButton = (Button) findViewById(R.id.qihoopay_password_submit);
        submitButton.setOnClickListener(new PassWordSubmitClickListener(this));
    }
}
