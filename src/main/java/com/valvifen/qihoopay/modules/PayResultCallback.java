/*
 * Handles the server reply to a payment sent from an SmsWapPayView. It hides the loading layer,
 * then shows a fixed network or server message for statuses 2 to 5, and for status 1 reads
 * result_code and result_msg. Code "0000" passes the status and JSON to the activity's
 * handleOrderResponse, "8805" shows a short toast, and any other or missing code shows a message
 * dialog.
 */
package com.valvifen.qihoopay.modules;

import android.widget.Toast;

import org.json.JSONObject;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.customview.ToastUtil;

class PayResultCallback implements JsonResultCallback {
    final SmsWapPayView owner;

    PayResultCallback(SmsWapPayView view) {
        owner = view;
    }

    @Override
    public void onResult(int status, JSONObject jsonData) {
        owner.activity.hideDialogLayer();
        if (status == 2) {
            owner.activity.showMessageDialog(owner.activity.getString(com.valvifen.qihoopay.R.string.pay_cannot_because_net));

        } else if (status == 3) {
            owner.activity.showMessageDialog(owner.activity.getString(com.valvifen.qihoopay.R.string.request_no_net));

        } else if (status == 5) {
            owner.activity.showMessageDialog(owner.activity.getString(com.valvifen.qihoopay.R.string.request_server_timeout));

        } else if (status == 4) {
            owner.activity.showMessageDialog(owner.activity.getString(com.valvifen.qihoopay.R.string.request_server_err));

        } else if (status == 1) {
            String resultCode = null;
            String resultMessage = null;
            // A null jsonData leaves both values null, which leads to the generic request_failed
            // dialog.
            if (jsonData != null) {
                try {
                    resultCode = jsonData.getString("result_code");
                    resultMessage = jsonData.getString("result_msg");
                } catch (Exception e) {
                    Logger.error(owner.bigModuleName, "Exception", e);
                }
            }

            String message = owner.activity.getString(com.valvifen.qihoopay.R.string.request_failed);
            if (resultMessage != null && !resultMessage.equals("")) {
                message = resultMessage;
            }
            if (resultCode != null) {
                if (resultCode.equals("0000")) {
                    owner.activity.handleOrderResponse(status, jsonData);
                } else if (resultCode.equals("8805")) {
                    ToastUtil.makeToast(owner.activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    owner.activity.showMessageDialog(message);
                }
            } else {
                owner.activity.showMessageDialog(message);
            }
        }
        // sendButton may not exist, so it is re-enabled only when present, whatever the status.
        if (owner.sendButton != null) {
            owner.sendButton.setEnabled(true);
        }
    }
}
