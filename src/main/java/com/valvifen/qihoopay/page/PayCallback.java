/*
 * Handles the reply to a payment request from the password page. The loading layer is hidden first
 * on every reply. Status codes 2 to 5 each show a network failure message, status 1 is judged by
 * the body's result_code, and any other status does nothing more.
 */
package com.valvifen.qihoopay.page;

import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

import org.json.JSONObject;

class PayCallback implements JsonResultCallback {

    final PassWordPage page;

    PayCallback(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onResult(int statusCode, JSONObject json) {
        String result_code = null;
        String result_msg = null;
        page.hideDialogLayer();
        if (statusCode == 2) {
            page.showPayFailed(page.getResources().getString(R.string.net_no_connection));
        } else if (statusCode == 3) {
            page.showPayFailed(page.getResources().getString(R.string.net_request_error));
        } else if (statusCode == 5) {
            page.showPayFailed(page.getResources().getString(R.string.net_bad_reply));
        } else if (statusCode == 4) {
            page.showPayFailed(page.getResources().getString(R.string.net_server_error));
        } else {
            if (statusCode == 1) {
            	if (json != null) {
                    // getString throws on a missing key, so if result_msg is absent, result_code
                    // is still kept and the message falls back to the default below.
                    try {
                        result_code = json.getString("result_code");
                        result_msg = json.getString("result_msg");
                    } catch (Exception e) {
                    	Logger.error(PassWordPage.TAG, "Exception", e);
                    }
                }

                String defaultMsg = page.getResources().getString(R.string.pay_request_failed);
                if (result_msg == null || result_msg.equals("")) {
                    result_msg = defaultMsg;
                }

                if (result_code != null) {
                    // 0000 opens the result page in QCOIN mode; 8805 toasts the server message and
                    // asks for the password again; any other code, or none, shows the failure with
                    // that message.
                    if (result_code.equals("0000")) {
                        page.startResultPage("QCOIN", page.resultModel, page.createModel, false);
                    } else if (result_code.equals("8805")) {
                        ToastUtil.makeToast(page, result_msg, Toast.LENGTH_SHORT).show();
                        page.retryPassword();
                    } else {
                        page.showPayFailed(result_msg);
                    }
                } else {
                    page.showPayFailed(result_msg);
                }
            }
        }
    }
}
