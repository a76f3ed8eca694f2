/*
 * Handles the reply to a request for an SMS code. Transport failure codes toast a message and
 * re-enable the send-code button. Status 1 with result "0000" toasts success and starts the
 * dialog's countdown with the returned code length; any other result toasts the server message and
 * re-enables the button. Other statuses do nothing.
 */
package com.valvifen.qihoopay.paymodel;

import android.text.TextUtils;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeCallback implements JsonResultCallback {
    SmsCodeCallback(BankcardPay pay) {
        this.pay = pay;
    }
    
    @Override
    public void onResult(int resultStatus, JSONObject response) {
        // A null body shows the default error dialog before the status is checked, so failure
        // codes reach their toasts only when a body is present.
        if (response == null) {
            pay.showDefaultError();
        } else {
            Logger.info("BankcardPay", response.toString());
            if (resultStatus == 2) {
                pay.showToastById(R.string.pp_internetconnectionerror);
                pay.resetSendCode();
            } else if (resultStatus == 3) {
                pay.showToastById(R.string.pp_requesttimeerror);
                pay.resetSendCode();
            } else if (resultStatus == 5) {
                pay.showToastById(R.string.pp_resolveerror);
                pay.resetSendCode();
            } else if (resultStatus == 4) {
                pay.showToastById(R.string.pp_httperror);
                pay.resetSendCode();
            } else if (resultStatus == 1 && response != null) {
                String code = null, msg = null;
                int smscodelen = -1;
                // Fields are read in order and reading stops at the first missing one: without
                // smscodelen, code and msg keep their values and smscodelen stays -1.
                try {
                    code = response.getString("result_code");
                    msg = response.getString("result_msg");
                    smscodelen = response.getInt("smscodelen");
                    Logger.debug("BankcardPay", "requestSMSCode, smscodelen is : " + smscodelen);
                } catch (JSONException e) {
                    Logger.error("BankcardPay", "JSONException", e);
                }
                // An empty or missing message falls back to tmf_confirmcomm.
                String defMsg = pay.activity.getResources().getString(R.string.tmf_confirmcomm);
                if (TextUtils.isEmpty(msg)) {
                    msg = defMsg;
                }
                if ("0000".equals(code)) {
                    Logger.debug("BankcardPay", "短信申请成功");
                    pay.showToastById(R.string.tmf_confirmsuccess);
                    // The countdown and length limit apply only while the dialog is shown.
                    if (pay.smsDialog != null && pay.smsDialog.isShown()) {
                        pay.smsDialog.startCountdown();
                        pay.smsDialog.setContentMessageLength(smscodelen);
                    }
                } else {
                    pay.showToast(msg);
                    pay.resetSendCode();
                }
            }
        }
    }
    
    final BankcardPay pay;
}
