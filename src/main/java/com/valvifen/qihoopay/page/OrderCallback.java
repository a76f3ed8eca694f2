/*
 * Handles the order-info response for the main activity. It hides the dialog layer and reports
 * connection failures. For a status 1 response with result_code "0000", it Base64-decodes the
 * orderdata field, decrypts it with AES using the activity's secKey, decompresses and parses it.
 * The result fills a CashierInfoModel: the user map gets each top-level key, and the per-mode
 * models come from the support array. The model is stored as the activity's orderInfo. On success
 * it builds the pay-mode tabs and may open the bank card page; otherwise it shows an error dialog.
 */
package com.valvifen.qihoopay.page;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.PayModeNames;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.json.model.AmountListModel;
import com.valvifen.qihoopay.json.model.BankBriefModel;
import com.valvifen.qihoopay.json.model.BankCardList;
import com.valvifen.qihoopay.json.model.BankChannelModel;
import com.valvifen.qihoopay.json.model.BankInfoModel;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.ChannelOperModel;
import com.valvifen.qihoopay.json.model.ChannelSupportModel;
import com.valvifen.qihoopay.json.model.QCOINModel;
import com.valvifen.qihoopay.json.model.UserModel;
import com.valvifen.qihoopay.customview.TabViewPager;
import com.valvifen.qihoopay.risk.AesCipher;
import com.valvifen.qihoopay.risk.Base64Util;
import com.valvifen.qihoopay.risk.Decompressor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderCallback implements JsonResultCallback {
    /**
     * Shared with PayModeTabListener and TabViewFinder, which reach the activity through this
     * field.
     */
    final MainActivity activity;

    OrderCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResult(int status, JSONObject data) {
        activity.hideDialogLayer();
        
        // Statuses 2, 3, 5 and 4 each show a fixed connect message. Status -1 and unlisted
        // statuses show nothing, and orderInfo is left as it was.
        if (status == 2) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_timeout));
        }
        else if (status == 3) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_exception));
        }
        else if (status == 5) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_fail));
        }
        else if (status == 4) {
            activity.showMessageDialog(activity.getResources().getString(
                    R.string.qihoopay_connect_404));
        }
        else if (status == -1) {
        }
        else if (status == 1) {
            // Stays null unless the code is "0000" and parsing gets through; a null here later
            // leads to the get-orderinfo failure dialog.
            CashierInfoModel cashierInfoModel = null;

            String result_code = null;
            String result_msg = null;
            if (data != null) {

                // Both fields are read in one try. A missing result_msg still leaves result_code
                // set, but a missing result_code leaves both null.
                try {
                    result_code = data.getString("result_code");
                    result_msg = data.getString("result_msg");
                    Logger.debug("MainActivity", "getOrderCallback, result_code is :"
                            + result_code);

                    Logger.debug("MainActivity", "getOrderCallback, result_code is :"
                            + result_msg);
                } catch (JSONException e1) {
                    Logger.error("MainActivity", "JSONException", e1);
                }

                // Any other code, or a null data object, keeps cashierInfoModel null, so the
                // failure path shows result_msg when it has one.
                if (result_code != null && "0000".equals(result_code)) {
                    cashierInfoModel = new CashierInfoModel();

                    // Created up front because the support branch and the key loop below both
                    // write into it.
                    cashierInfoModel.user = new UserModel();

                    String dataJson;

                    try {
                        dataJson = data.getString("orderdata");

                        // The key is split at index 16: the first 16 characters and the rest go to
                        // AesCipher as separate arguments, for example characters 0 to 15 and 16
                        // to 31 of a 32-character key. A shorter key throws inside the inner try
                        // and is caught there.
                        String orderKey = activity.createModel.secKey;

                        try {
                            AesCipher aesCipher = new AesCipher(
                                    orderKey.substring(0, 16),
                                    orderKey.substring(16,
                                            orderKey.length()),
                                    "AES/CBC/PKCS5Padding", 128);

                            // The steps run in order: Base64 decode, then AES/CBC/PKCS5Padding
                            // decrypt, then decompress. Each step needs the bytes the previous one
                            // produced.
                            final byte[] result = aesCipher.decrypt(Base64Util
                                    .decode(dataJson));
                            final String deodeStr = new String(Decompressor
                                    .decompress(result));
                            dataJson = deodeStr;
                        } catch (Exception e) {
                            // If any step fails, dataJson keeps the raw orderdata text, and the
                            // parse below then tries it as plain JSON.
                            Logger.error("MainActivity", "Exception", e);
                        }

                        Logger.debug("MainActivity", "dataJson = \n" + dataJson);

                        // A parse failure here jumps to the outer catch, which discards the whole
                        // model.
                        JSONObject dataString = new JSONObject(dataJson);

                        Iterator iterator = dataString.keys();

                        String keyStr;
                        String valueStr;
                        while (iterator.hasNext()) {
                            // Every key, support included, is also copied into the user map at the
                            // end of this loop body.
                            keyStr = (String) iterator.next();
                            // 记录支持
                            if (keyStr.equals("support")) {
                                JSONObject SupportString;

                                // Collects each pay_mode followed by a comma, for example
                                // "ZFB,BANKCARD," before the trailing comma is trimmed.
                                StringBuilder suportList = new StringBuilder();
                                JSONArray supportJsonString = dataString
                                        .getJSONArray(keyStr);

                                // Each support entry must be an object with a pay_mode field, or
                                // the whole parse fails through the outer catch.
                                for (int i = 0; i < supportJsonString.length(); i++) {
                                    SupportString = supportJsonString
                                            .getJSONObject(i);

                                    String supportKey = SupportString
                                            .getString("pay_mode");
                                    Logger.debug("MainActivity", "supportKey = "
                                            + supportKey);
                                    suportList.append(supportKey + ",");
                                    // 支付宝的相关解析
                                    
                                    if (supportKey.equals("ZFB")) {
                                        // ZFB builds bankInfo from its entry. In this branch and
                                        // those below, a repeated mode overwrites the earlier
                                        // model, and unknown modes are only added to the list.
                                        cashierInfoModel.bankInfo = new BankInfoModel(
                                                SupportString);
                                    }
                                    else if (supportKey.equals("ZFBWAP")) {
                                        cashierInfoModel.bankBrief = new BankBriefModel(
                                                SupportString);
                                    }
                                    // Q币
                                    else if (supportKey.equals("QCOIN")) {
                                        cashierInfoModel.qcoin = new QCOINModel(
                                                SupportString);
                                    }
                                    else if (supportKey.equals("OTSMS")) {
                                        cashierInfoModel.channelOper = new ChannelOperModel(
                                                SupportString);
                                    }
                                    // 卡金额列表
                                    else if (supportKey.equals("MPCARD")) {
                                        cashierInfoModel.amountList = new AmountListModel(
                                                SupportString);
                                    }
                                    // LC
                                    else if (supportKey.equals("LCSMS")) {
                                        cashierInfoModel.channelSupport = new ChannelSupportModel(
                                                SupportString);
                                    }
                                    // JN
                                    else if (supportKey.equals("JNCARD")) {
                                        cashierInfoModel.bankChannel = new BankChannelModel(
                                                SupportString);
                                    }
                                    // 银行卡
                                    else if (supportKey.equals("BANKCARD")) {
                                        // cardList is what BankCardListClickListener later splits
                                        // by card type and what the needSuspend check at the end
                                        // reads.
                                        cashierInfoModel.cardList = new BankCardList(
                                                SupportString);
                                    }
                                }

                                // Guarded so an empty support array gives an empty string instead
                                // of calling deleteCharAt(-1).
                                if (suportList.length() > 0) {
                                    suportList.deleteCharAt(suportList.length() - 1);
                                }

                                // 需要检查银行卡支付方式
                                if (suportList.toString().contains("BANKCARD")) {
                                    // The test is a substring match on the joined list, so any
                                    // listed mode whose name contains BANKCARD triggers
                                    // setupTitlebar.
                                    activity.setupTitlebar();
                                }

                                Logger.debug("MainActivity",
                                        "suportList.toString() = "
                                                + suportList.toString());

                                // The joined list is stored under support_bank; the generic put
                                // below then also stores the support value under its own key.
                                cashierInfoModel.user.put("support_bank",
                                        suportList.toString());
                            }
                            // Every top-level value, support included, reaches the user map
                            // through getString.
                            valueStr = dataString.getString(keyStr);

                            cashierInfoModel.user.put(keyStr, valueStr);
                        }
                    } catch (JSONException e1) {
                        // Any JSON failure discards the partial model and the server message, so
                        // the generic failure string is shown.
                        cashierInfoModel = null;
                        result_msg = null;
                        Logger.error("MainActivity", "JSONException", e1);
                    }
                }
            }

            // orderInfo is overwritten on every status 1 result, and it is set to null when the
            // result fails.
            activity.orderInfo = cashierInfoModel;

            // 获取订单信息失败
            if (activity.orderInfo == null) {
                String error_msg = activity.getResources().getString(
                    R.string.qihoopay_get_orderinfo_fail);
                                
                // A non-empty result_msg from the server replaces the generic failure text.
                if (result_msg != null && !"".equals(result_msg)) {
                    error_msg = result_msg;
                }
                
                activity.showMessageDialog(error_msg);
            }
            else {

                Logger.debug("MainActivity",
                        "rec_amount is : " + cashierInfoModel.user.recAmount);

                // buildPayModes returns an ordered map keyed by mode, and its iteration order
                // decides the tab order below.
                LinkedHashMap<String, String> moved = activity.buildPayModes(cashierInfoModel.user.supportBank);
                
                /*
                 * 同时存在支付宝 WAP 和 手机支付宝的时候，将支付宝 WAP 改成 支付宝，放到手机支付宝的位置上
                 */
                if (moved.size() > 0) 
                {
                    // When both ZFB and ZFBWAP are offered, they merge into one ZFBTOTAL entry
                    // placed where the first of the pair appeared. For example, ZFBWAP, QCOIN, ZFB
                    // becomes ZFBTOTAL, QCOIN. If only one of them is present, it keeps its own
                    // key.
                    boolean isContainZfb = false;
                    if (moved.containsKey("ZFB") && moved.containsKey("ZFBWAP")) {
                        isContainZfb = true;
                    }
                    LinkedHashMap<String, String> movedTemp = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, String> entry : moved.entrySet()) 
                    {
                        Logger.debug("MainActivity", "key = "+entry.getKey());
                        if ((entry.getKey().equals("ZFB") || entry.getKey().equals("ZFBWAP")) && isContainZfb) {
                            // The guard keeps the second of the pair from adding ZFBTOTAL again.
                            if (!movedTemp.containsKey("ZFBTOTAL")) {
                                movedTemp.put("ZFBTOTAL", (String) PayModeNames.getPayModeNames().get("ZFBTOTAL"));
                            }
                        }
                        else {
                            movedTemp.put(entry.getKey(), entry.getValue());
                        }
                    }
                    
                    // With more than four modes, the first three become tabs, a MORE tab takes the
                    // fourth slot, and every mode from the fourth on goes to morePayModes. For
                    // example, six modes give three tabs plus MORE, and three entries in
                    // morePayModes.
                    if (movedTemp.size() > 4) // 仅支持4个tab切换
                    {
                        activity.tabContents = new LinkedHashMap<String, String>();
                        activity.morePayModes = new LinkedHashMap<String, String>();
                        int index = 0;
                        for (Map.Entry<String, String> entry : movedTemp.entrySet()) 
                        {
                            if (index == 3) {
                                // MORE is added once, at index 3, so it is the last entry in
                                // tabContents.
                                activity.tabContents.put("MORE", (String) PayModeNames.getPayModeNames().get("MORE"));
                                activity.morePayModes.put(entry.getKey(), entry.getValue());
                            }
                            else if (index > 3) 
                            {
                                activity.morePayModes.put(entry.getKey(), entry.getValue());
                            }
                            else 
                            {
                                activity.tabContents.put(entry.getKey(), entry.getValue());
                            }
                            index++;
                        }
                    }
                    else 
                    {
                        // Four or fewer modes become tabs directly, and morePayModes is left as it
                        // was.
                        activity.tabContents = movedTemp;
                    }
                    // The pager is looked up on each success and given the tabs, the selection
                    // listener and the view adapter. The listener and adapter hold this callback
                    // so they can reach the activity.
                    activity.tabPager = (TabViewPager) activity.findViewById(R.id.tabviewpager);

                    activity.tabPager.addTabs(activity.tabContents);

                    activity.tabPager.setOnTabSelectChangedListener(new PayModeTabListener(
                            this, activity.tabPager));

                    activity.tabPager.setAdapter(new TabViewFinder(this));
                }
                else {
                    // An empty mode map shows the empty-channels dialog, but orderInfo stays set
                    // and the card check below still runs.
                    activity.showMessageDialog(activity.getResources().getString(
                            R.string.qihoopay_channels_is_empty));
                }
                
                
                BankCardList bankCardList = cashierInfoModel.cardList;
                // The bank card page opens only when needSuspend is exactly "Y" and at least one
                // card is bound. It runs after the tabs are set up.
                if (bankCardList != null && "Y".equals(bankCardList.needSuspend)
                        && bankCardList.cards.size() > 0) {
                    activity.showBankCardPage();
                }
            }

            
        }
    }
}
