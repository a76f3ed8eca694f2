/*
 * Handles the reply to an SMS code request. Status 2 to 5 toast a network message and call
 * onSmsCodeRequestFailed. A status 1 reply with a body is judged by result_code: 0000 confirms the
 * code was sent, and anything else toasts the server message and reports failure. Other statuses,
 * or status 1 with no body, do nothing.
 */
package com.valvifen.qihoopay.page;

import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeRequestCallback implements JsonResultCallback {
    final PassWordPage page;

    SmsCodeRequestCallback(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onResult(int statusCode, JSONObject json) {
        int smsCodeLength = -1;
        String result_code = null;
        String result_msg = null;
        if (statusCode == 2) {
            ToastUtil.makeToastRes(page, R.string.net_no_connection, Toast.LENGTH_SHORT).show();
            page.onSmsCodeRequestFailed();
        } else if (statusCode == 3) {
            ToastUtil.makeToastRes(page, R.string.net_request_error, Toast.LENGTH_SHORT).show();
            page.onSmsCodeRequestFailed();
        } else if (statusCode == 5) {
            ToastUtil.makeToastRes(page, R.string.net_bad_reply, Toast.LENGTH_SHORT).show();
            page.onSmsCodeRequestFailed();
        } else if (statusCode == 4) {
            ToastUtil.makeToastRes(page, R.string.net_server_error, Toast.LENGTH_SHORT).show();
            page.onSmsCodeRequestFailed();
        } else if (statusCode == 1 && json != null) {
            try {
                result_code = json.getString("result_code");
                result_msg = json.getString("result_msg");
                // Keys are read in order and getString or getInt throws on a missing one, so with
                // no smscodelen the page's length is left unchanged and the local stays -1.
                smsCodeLength = json.getInt("smscodelen");
                page.smsCodeLength=smsCodeLength;
                	
                Logger.info(PassWordPage.TAG, "requestSMSCode, smscodelen is : " + smsCodeLength);
            } catch (JSONException e) {
            	Logger.error(PassWordPage.TAG, "JSONException", e);
            }

            String responseStr = page.getResources().getString(R.string.sms_code_request_failed);
            if (result_msg == null || result_msg.equals("")) {
                result_msg = responseStr;
            }

            // An empty or missing message was already replaced by the default text above.
            if (result_code == null || !"0000".equals(result_code)) {
                ToastUtil.makeToast(page, result_msg, Toast.LENGTH_SHORT).show();
                page.onSmsCodeRequestFailed();
            } else {
            	Logger.info(PassWordPage.TAG, "短信申请成功");
                ToastUtil.makeToastRes(page, R.string.sms_code_sent, Toast.LENGTH_SHORT).show();
                    // The countdown and expected length are set only while the dialog is showing;
                    // otherwise only the toast appears.
                    if (page.messageDialog != null && page.messageDialog.isShown()) {
                    	page.messageDialog.startCountdown();
                    	page.messageDialog.setContentMessageLength(smsCodeLength);
                    }
            }
        }
    }
}
