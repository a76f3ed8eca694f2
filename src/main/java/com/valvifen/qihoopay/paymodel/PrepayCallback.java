/*
 * Handles the prepay reply for card, bind and unbind payments. "8805" only toasts and hides the
 * loading layer. "0000" collects the record into a string map, picks out paydata and
 * inner_trade_code, checks the signature and hands both to handleSmsResponse. Any other code shows
 * result_msg in an error dialog; missing fields, and bad JSON in paydata, end in the generic
 * failure dialog.
 */
package com.valvifen.qihoopay.paymodel;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class PrepayCallback implements JsonResultCallback {
    PrepayCallback(BankcardPay pay) {
        this.pay = pay;
    }
    
    @Override
    public void onResult(int code, JSONObject response) {
        if (response == null) {
            pay.showDefaultError();
        } else {
            try {
                String status = response.getString("result_code");
                // Both result_code and result_msg must be present, otherwise the reply falls to
                // the JSONException branch.
                String msg = response.getString("result_msg");
                if ("8805".equals(status)) {
                    pay.showToast(msg);
                    pay.activity.hideDialogLayer();
                } else if ("0000".equals(status)) {
                    JSONObject recordObj = response.getJSONObject("record");
                    Iterator keys = recordObj.keys();
                    
                    String tradeCode = null;

                    /**
                     * 签名校验用
                     */
                    HashMap record = new HashMap();
                    String payData = null;
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = recordObj.getString(key);
                        record.put(key, value);
                        if ("paydata".equals(key)) {
                            payData = value;
                        } else if ("inner_trade_code".equals(key)) {
                            tradeCode = value;
                        }
                    }
                    // A record without paydata shows the server message; the signature is checked
                    // only after that.
                    if (payData == null) {
                        pay.showError(msg);
                        return;
                    }
                    if (!pay.verifySign(record)) {
                        pay.showError(pay.activity.getString(R.string.pp_failure_invalidsign));
                        return;
                    }
                    // tradeCode stays null if inner_trade_code was absent, and handleSmsResponse
                    // receives it as is.
                    pay.handleSmsResponse(payData, tradeCode);
                } else {
                    pay.showError(msg);
                }
            } catch (JSONException e) {
                pay.showError(pay.activity.getString(R.string.pp_failure));
                Logger.error("BankcardPay", "JSONException", e);
            }
        }
    }
    
    final BankcardPay pay;
}
