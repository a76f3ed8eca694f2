/*
 * Handles the server reply to a card unbind request made from MyBankCardPage. It always hides the
 * page's dialog layer and turns transport failure codes into toasts. On a "0000" result it removes
 * the selected card from the list on the current pager tab, refreshes the count and appends the
 * card's bindId to the page's unbindedIds. It relies on selectedCard and selectedPosition having
 * been set by BankCardClickListener before the request.
 */
package com.valvifen.qihoopay.page;

import android.text.TextUtils;
import android.widget.Toast;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BankCardUnbindCallback implements JsonResultCallback {
    BankCardUnbindCallback(MyBankCardPage page) {
        this.page = page;
    }

    @Override
    public void onResult(int code, JSONObject response) {
        // Hidden first so the loading layer goes away on every outcome, including the silent
        // returns below.
        page.hideDialogLayer();
        if (code == 2) {
            ToastUtil.makeToastRes(page, R.string.pp_internetconnectionerror, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code == 3) {
            ToastUtil.makeToastRes(page, R.string.pp_requesttimeerror, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code == 5) {
            ToastUtil.makeToastRes(page, R.string.pp_resolveerror, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code == 4) {
            ToastUtil.makeToastRes(page, R.string.pp_httperror, Toast.LENGTH_SHORT).show();
            return;
        }
        // Code -1, any code other than 1, and code 1 with a null body all return without a
        // message.
        if (code == -1) {
            return;
        }
        if (code != 1 || response == null) {
            return;
        }

        String resultCode = null;
        String resultMsg = null;
        try {
            // If result_code is missing, getString throws before result_msg is read, both stay
            // null and the reply ends in the service-failure toast; if only result_msg is missing,
            // the message falls back to pp_failure.
            resultCode = response.getString("result_code");
            resultMsg = response.getString("result_msg");
        } catch (JSONException e) {
            Logger.error(MyBankCardPage.TAG, "JSONException", e);
        }
        String defDescription = page.getResources().getString(R.string.pp_failure);
        if (TextUtils.isEmpty(resultMsg)) {
            resultMsg = defDescription;
        }
        if (resultCode != null) {
            if ("0000".equals(resultCode)) {
                // Tab 0 holds firstCards and any other tab holds secondCards; selectedPosition
                // must index into the list of the tab currently shown.
                if (page.pagerHolder.getViewPager().getCurrentItem() == 0) {
                    page.firstCards.remove(page.selectedPosition);
                    page.firstAdapter.notifyDataSetChanged();
                } else {
                    page.secondCards.remove(page.selectedPosition);
                    page.secondAdapter.notifyDataSetChanged();
                }
                page.updateCardCount();
                // unbindedIds is a "|"-separated list: starting from "", two unbinds with bindIds
                // A and B give "A" and then "A|B".
                if (page.unbindedIds.equals("")) {
                    page.unbindedIds += page.selectedCard.bindId;
                } else {
                    page.unbindedIds += "|" + page.selectedCard.bindId;
                }
                Logger.info("card unbinded", page.selectedCard.toString());
            } else if ("8802".equals(resultCode)) {
                ToastUtil.makeToast(page, resultMsg, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeToast(page, resultMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeToastRes(page, R.string.pp_servicefailure, Toast.LENGTH_SHORT).show();
        }
    }

    final MyBankCardPage page;
}
