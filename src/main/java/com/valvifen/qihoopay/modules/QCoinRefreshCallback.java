/*
 * Handles the reply to the balance refresh, using toasts rather than dialogs. errno 2 to 5 toast
 * an error, and errno 1 with a "0000" result_code reads the new balance and password flag from the
 * record and hands them to setPayInfo. Any other code toasts the server message, or a default text
 * when that message is missing or empty.
 */
package com.valvifen.qihoopay.modules;

import org.json.JSONException;
import org.json.JSONObject;

import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class QCoinRefreshCallback implements JsonResultCallback {

    final QCoinModule owner;

    QCoinRefreshCallback(QCoinModule owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int errno, JSONObject content) {
        owner.activity.hideDialogLayer();
        if (errno == 2) {
            ToastUtil.makeToastRes(owner.activity, R.string.page_network_error, Toast.LENGTH_SHORT).show();
        } else if (errno == 3) {
            ToastUtil.makeToastRes(owner.activity, R.string.page_api_error, Toast.LENGTH_SHORT).show();
        } else if (errno == 5) {
            ToastUtil.makeToastRes(owner.activity, R.string.page_icon_error, Toast.LENGTH_SHORT).show();
        } else if (errno == 4) {
            ToastUtil.makeToastRes(owner.activity, R.string.page_io_error, Toast.LENGTH_SHORT).show();
        } else if (errno == -1) {
        } else if (errno == 1) {
            // A null content on errno 1 shows nothing.
            if (content != null) {
                String code = null;
                String msg = null;
                try {
                    code = content.getString("result_code");
                    msg = content.getString("result_msg");
                } catch (JSONException e) {
                    Logger.error(owner.logTag, "JSONException", e);
                }
                String defaultText = owner.resources.getString(R.string.module_unknow_error);
                final String showText = msg == null || msg.equals("") ?
                                        defaultText : msg;
                if (code != null && "0000".equals(code)) {
                    Logger.debug(owner.logTag, "requestRefreshQcoin, success.");
                    String amount = null;
                    String nopwd = null;
                    try {
                        // The record value is read as text and parsed again as its own JSON
                        // object. If a key is missing, the values read before it are kept and the
                        // rest stay null, and setPayInfo and the success toast still run. For
                        // example, a record with balance but no haspaypwd passes the balance and
                        // null.
                        String record = content.getString("record");
                        JSONObject bodyJson = new JSONObject(record);
                        amount = bodyJson.getString("balance");
                        nopwd = bodyJson.getString("haspaypwd");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger.debug(owner.logTag, "refresh, balance is : " + amount);
                    Logger.debug(owner.logTag, "refresh, haspaypwd is : " + nopwd);
                    owner.setPayInfo(amount, nopwd);
                    ToastUtil.makeToastRes(owner.activity, R.string.page_refresh_succ, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeToast(owner.activity, showText, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Enabling normalRow here on every path ends the lock set in refreshBalance.
        owner.normalRow.setEnabled(true);
    }
}
