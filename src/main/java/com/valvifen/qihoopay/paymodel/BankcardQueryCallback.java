/*
 * Handles the reply to the card number check. For a "0000" reply the record is copied into a
 * string map and its signature checked. A valid record becomes a VerifyBankcardNoModel passed to
 * the pay listener; a bad signature shows an error dialog. Other result codes hide the loading
 * layer and toast the server message; a null body or a missing field shows the generic failure.
 */
package com.valvifen.qihoopay.paymodel;

import android.text.TextUtils;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class BankcardQueryCallback implements JsonResultCallback {
    BankcardQueryCallback(BankcardPay pay) {
        this.pay = pay;
    }
    
    @Override
    public void onResult(int resultStatus, JSONObject response) {
        if (response == null) {
            pay.showDefaultError();
        } else {
            Logger.info("BankcardPay", response.toString());
            try {
                String code = response.getString("result_code");
                if ("0000".equals(code)) {
                    JSONObject record = response.getJSONObject("record");
                    // Record values are read as text, numbers and booleans included.
                    Iterator it = record.keys();
                    HashMap map = new HashMap();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = record.getString(key);
                        map.put(key, value);
                    }
                    // The signature is checked over the record as received, before any model is
                    // built, so a record with a bad signature never reaches onVerified.
                    if (pay.verifySign(map)) {
                        pay.activity.hideDialogLayer();
                        VerifyBankcardNoModel verifyModel = new VerifyBankcardNoModel(record);
                        pay.payListener.onVerified(verifyModel);
                    } else {
                        pay.showError(pay.activity.getString(R.string.pp_failure_invalidsign));
                    }
                } else {
                    pay.activity.hideDialogLayer();
                    // A missing result_msg throws here and ends in the generic failure dialog
                    // rather than a toast.
                    String msg = response.getString("result_msg");
                    pay.showToast(TextUtils.isEmpty(msg) ? pay.activity.getString(R.string.pp_failure) : msg);
                }
            } catch (JSONException e) {
                pay.showError(pay.activity.getString(R.string.pp_failure));
                Logger.error("BankcardPay", "JSONException", e);
            }
        }
    }
    
    final BankcardPay pay;
}
