/*
 * Shared base for Q-coin payment modules. initView takes the amount to pay from the user's card
 * amount, or from the recommended amount when that is empty, and then classifies the payment into
 * a QCoinType using the qcoin limit and needPwd settings. payType and lastPayType both start as
 * that type. Subclasses override initView to build the actual view, because this version returns
 * null. performJumpClick lets a key handler trigger the jump button.
 */
package com.valvifen.qihoopay.modules;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logger;
import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

public class QCoinModuleBase extends ContentModule {

    public QCoinModuleBase(MainActivity activity, CashierInfoModel payRequest, CreateOrderModel orderModel) {
        super(activity);
        this.payRequest = payRequest;
        this.orderModel = orderModel;
    }

    private boolean isCardInfoEmpty() {
        // If either setting is missing, getPayType returns nodefine without checking the limit or
        // the password.
        return TextUtils.isEmpty(payRequest.qcoin.limit) || TextUtils.isEmpty(payRequest.qcoin.needPwd);
    }

    /**
     * A missing limit counts as within limit. A zero limit always fails. Otherwise the amount must
     * not exceed the limit: with limit "50", an amount of 50 passes and 60 fails. A non-numeric
     * limit makes parseFloat throw NumberFormatException.
     */
    private boolean isAmountWithinLimit() {
        boolean withinLimit = true;
        if (!TextUtils.isEmpty(payRequest.qcoin.limit)) {
            float limit = Float.parseFloat(payRequest.qcoin.limit);
            withinLimit = limit != 0 && amount <= limit;
        }
        return withinLimit;
    }

    private boolean isPwdRequired() {
        // A password is required unless needPwd is present and not exactly "Y". So "Y" gives true,
        // "N" gives false, and an empty value gives true.
        return !TextUtils.isEmpty(payRequest.qcoin.needPwd) ? payRequest.qcoin.needPwd.equals("Y") : true;
    }

    @Override
    protected View createContentView(float scale) {
        return initView(scale);
    }

    protected LinearLayout initView(float scale) {
        // A non-empty card amount takes priority. recAmount is parsed only when cardAmount is
        // empty.
        if (!TextUtils.isEmpty(payRequest.user.cardAmount)) {
            amount = Float.parseFloat(payRequest.user.cardAmount);
            Logger.debug(qcoinTag, "initView, amount is card_amount : " + amount);
        } else {
            amount = Float.parseFloat(payRequest.user.recAmount);
            Logger.debug(qcoinTag, "initView, amount is rec_amount : " + amount);
        }

        payType = getPayType();
        lastPayType = payType;

        return null;
    }

    protected QCoinType getPayType() {
        // The limit is checked before the password, so an over-limit payment is nomore even when
        // no password is needed.
        QCoinType aType = QCoinType.nodefine;
        if (!isCardInfoEmpty()) {
            if (!isAmountWithinLimit()) {
                aType = QCoinType.nomore;
                Logger.debug(qcoinTag, "getType, type is : nomore");
            } else if (!isPwdRequired()) {
                aType = QCoinType.nopwd;
                Logger.debug(qcoinTag, "getType, type is : nopwd");
            } else {
                aType = QCoinType.normal;
                Logger.debug(qcoinTag, "getType, type is : normal");
            }
        }
        return aType;
    }

    protected void performJumpClick() {
        if (jumpButton != null) {
            jumpButton.performClick();
            Logger.debug(qcoinTag, "jumpClick, click once.");
        }
    }

    protected LinearLayout container;

    /**
     * Both types stay nodefine until initView assigns them.
     */
    protected QCoinType payType = QCoinType.nodefine;
    protected QCoinType lastPayType = QCoinType.nodefine;
    protected float amount = 0;
    protected CashierInfoModel payRequest;
    protected CreateOrderModel orderModel;
    protected CustomEditText passwordInput;
    protected TextView descView;
    protected TextView tipView;
    protected View pageView;
    protected Button jumpButton;

    protected LinearLayout normalRow;
    protected LinearLayout nomoreRow;
    protected LinearLayout nopwdRow;
    protected LinearLayout inputRow;
    protected TextView setPasswordView;
    protected TextView titleView;
    protected TextView limitView;

    private String qcoinTag = "ModuleQCoin";
    protected Resources resources = activity.getResources();
}
