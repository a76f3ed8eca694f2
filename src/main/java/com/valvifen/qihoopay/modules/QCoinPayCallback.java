/*
 * Handles the reply to the Q coin pay request. It hides the dialog layer and shows an error dialog
 * for errno 2 to 5; on errno 1 it reads result_code and result_msg to choose between the result
 * page, a toast or a dialog. The pay button is enabled again at the end on every path.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONObject;

import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class QCoinPayCallback implements JsonResultCallback {

    final QCoinModule owner;

    QCoinPayCallback(QCoinModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int errno, JSONObject content) {
        owner.activity.hideDialogLayer();
        if (errno == 2) {
            owner.activity.showMessageDialog(owner.resources.getString(R.string.page_network_error));
        } else if (errno == 3) {
            owner.activity.showMessageDialog(owner.resources.getString(R.string.page_api_error));
        } else if (errno == 5) {
            owner.activity.showMessageDialog(owner.resources.getString(R.string.page_icon_error));
        } else if (errno == 4) {
            owner.activity.showMessageDialog(owner.resources.getString(R.string.page_io_error));
        } else if (errno == -1) {
        } else if (errno == 1) {
            String code = null;
            String msg = null;
            if (content != null) {
                // getString throws when a key is missing. A reply with result_code but no
                // result_msg keeps the code and leaves msg null, and a reply with no result_code
                // leaves both null.
                try {
                    code = content.getString("result_code");
                    msg = content.getString("result_msg");
                } catch (Exception e) {
                    Logger.error(owner.logTag, "Exception", e);
                }
            }
            String defaultText = owner.resources.getString(R.string.page_pay_result_null);
            final String showText = msg == null || msg.equals("") ?
                                    defaultText : msg;
            if (code != null) {
                // "0000" opens the result page with the current pay mode, the user model and the
                // activity's create model. "8805" shows the message as a toast, and any other
                // code, or no code, shows it in a dialog.
                if (code.equals("0000")) {
                    // show pay success page.
                    owner.activity.startResultPage(owner.activity.currentPayMode, owner.payRequest.user,
                                     owner.activity.createModel, false);
                } else if (code.equals("8805")) {
                    owner.jumpButton.setEnabled(true);
                    ToastUtil.makeToast(owner.activity, showText, Toast.LENGTH_SHORT).show();
                } else {
                    owner.activity.showMessageDialog(showText);
                }
            } else {
                owner.activity.showMessageDialog(showText);
            }
        }
        owner.jumpButton.setEnabled(true);
    }
}
