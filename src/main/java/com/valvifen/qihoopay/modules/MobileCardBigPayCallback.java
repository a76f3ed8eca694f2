/*
 * Handles the server reply to a payment sent by MobileCardBigSubmitListener, reaching the module
 * through owner.owner. It first hides the loading layer, then shows a fixed network or server
 * message for statuses 2 to 5. For status 1 it reads result_code and result_msg from the JSON. The
 * submit button is enabled again at the end for every status, which undoes the disable applied
 * before sending.
 */
package com.valvifen.qihoopay.modules;

import android.widget.Toast;

import org.json.JSONObject;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.customview.ToastUtil;

class MobileCardBigPayCallback implements JsonResultCallback {
    final MobileCardBigSubmitListener owner;

    MobileCardBigPayCallback(MobileCardBigSubmitListener v) {
        owner = v;
    }

    @Override
    public void onResult(int status, JSONObject jsonData) {
        owner.owner.activity.hideDialogLayer();
        if (status == 2) {
            owner.owner.activity.showMessageDialog(owner.owner.resources
                    .getString(com.valvifen.qihoopay.R.string.pay_cannot_because_net));

        } else if (status == 3) {
            owner.owner.activity.showMessageDialog(owner.owner.resources
                    .getString(com.valvifen.qihoopay.R.string.request_no_net));
        } else if (status == 5) {
            owner.owner.activity.showMessageDialog(owner.owner.resources
                    .getString(com.valvifen.qihoopay.R.string.request_server_timeout));
        } else if (status == 4) {
            owner.owner.activity.showMessageDialog(owner.owner.resources
                    .getString(com.valvifen.qihoopay.R.string.request_server_err));
        } else if (status == 1) {
            String resultCode = null;
            String resultMessage = null;

            try {
                // If result_code is missing, getString throws before result_msg is read, so both
                // stay null and the error is logged. A null jsonData throws NullPointerException,
                // which the same catch absorbs.
                resultCode = jsonData.getString("result_code");
                resultMessage = jsonData.getString("result_msg");
            } catch (Exception e) {
                Logger.error(owner.owner.bigCardTag, "Exception", e);
            }

            // The generic request_failed text is used unless the server sent a non-empty
            // result_msg.
            String result_error = owner.owner.resources.getString(com.valvifen.qihoopay.R.string.request_failed);
            if (resultMessage != null && !resultMessage.equals("")) {
                result_error = resultMessage;
            }

            // "0000" opens the success result page. "8805" shows only a short toast. Any other
            // code, including a missing one, shows a message dialog.
            if (resultCode != null && resultCode.equals("0000")) {
                owner.owner.activity.startResultPage(owner.owner.activity.currentPayMode, owner.owner.payRequest.user,
                                     owner.owner.activity.createModel, true);
            } else if ("8805".equals(resultCode)) {
                ToastUtil.makeToast(owner.owner.activity, result_error, Toast.LENGTH_SHORT).show();
            } else {
                owner.owner.activity.showMessageDialog(result_error);
            }
        }
        // Status values other than 1 to 5 show nothing but still re-enable the button.
        owner.owner.submitButton.setEnabled(true);
    }
}
