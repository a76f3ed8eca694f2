/*
 * Handles the reply to the request that sets the pay password with an SMS code. Status 2 to 5 hide
 * the loading layer, close the SMS dialog, re-enable submit and toast a network message. A status
 * 1 reply with result_code 0000 goes straight on to the Q-coin payment, whose reply goes to
 * page.payCallback. 600116 and 600124 have their own handling, and other codes, or a missing body,
 * end in the shared failure path at the bottom.
 */
package com.valvifen.qihoopay.page;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.paymodel.QcoinPayRequest;

import org.json.JSONException;
import org.json.JSONObject;

class SetPwdResultCallback implements JsonResultCallback {
	
	final PassWordPage page;
    SetPwdResultCallback(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onResult(int statusCode, JSONObject json) {
        String result_code = null;
        String result_msg = null;
        if (statusCode == 2) {
            page.hideDialogLayer();
            page.closeMessageDialog();
            page.submitButton.setEnabled(true);
            ToastUtil.makeToastRes(page, R.string.net_no_connection, Toast.LENGTH_SHORT).show();
        } else if (statusCode == 3) {
            page.hideDialogLayer();
            page.closeMessageDialog();
            page.submitButton.setEnabled(true);
            ToastUtil.makeToastRes(page, R.string.net_request_error, Toast.LENGTH_SHORT).show();
        } else if (statusCode == 5) {
            page.hideDialogLayer();
            page.closeMessageDialog();
            page.submitButton.setEnabled(true);
            ToastUtil.makeToastRes(page, R.string.net_bad_reply, Toast.LENGTH_SHORT).show();
        } else if (statusCode == 4) {
            page.hideDialogLayer();
            page.closeMessageDialog();
            page.submitButton.setEnabled(true);
            ToastUtil.makeToastRes(page, R.string.net_server_error, Toast.LENGTH_SHORT).show();
        } else if (statusCode == 1) {
            if (json != null) {
                try {
                    // getString throws on a missing key, so a missing result_msg keeps the code
                    // already read.
                    result_code = json.getString("result_code");
                    result_msg = json.getString("result_msg");
                } catch (JSONException e) {
                	Logger.error(PassWordPage.TAG, "JSONException", e);
                }

                if (result_code == null || !"0000".equals(result_code)) {
                    // 600116 keeps the SMS dialog open for another try: the server message is
                    // shown in red across its whole length in the dialog's phone line, and submit
                    // is re-enabled.
                    if (result_code != null && "600116".equals(result_code)) {
                        if (page.messageDialog != null) {
                            Spannable mobiles3 = new SpannableString(result_msg);
                            mobiles3.setSpan(new ForegroundColorSpan(page.getResources().getColor(R.color.red_text)), 0,
                                    mobiles3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            page.messageDialog.setmobile(mobiles3);
                        }
                        ToastUtil.makeToast(page, result_msg, Toast.LENGTH_SHORT).show();
                        page.hideDialogLayer();
                        page.submitButton.setEnabled(true);
                        return;
                    } else if (result_code != null && "600124".equals(result_code)) {
                        ToastUtil.makeToast(page, result_msg, Toast.LENGTH_SHORT).show();
                        page.hideDialogLayer();
                        page.exitSetting();
                        return;
                    }
                } else {
                	Logger.debug(PassWordPage.TAG, "setPwdCallback, start pay.");
                    // The payment uses the new password read again, trimmed, from the field. The
                    // loading layer stays up and the dialog stays open for the payment step.
                    String payPwd = page.newPasswordEdit.getText().toString().trim();
                    new QcoinPayRequest(page, page.payCallback)
                            .requestQcoinPay(payPwd, page.createModel.token, page.createModel.secKey, page.payParams).start();
                    return;
                }
            }

            // Shared failure path: an empty message falls back to the default text, then the page
            // is reset as for network errors.
            String responseStr = page.getResources().getString(R.string.set_password_failed);
            if (TextUtils.isEmpty(result_msg)) {
                result_msg = responseStr;
            }

            ToastUtil.makeToast(page, result_msg, Toast.LENGTH_SHORT).show();
            page.hideDialogLayer();
            page.closeMessageDialog();
            page.submitButton.setEnabled(true);
        }
    }
}
