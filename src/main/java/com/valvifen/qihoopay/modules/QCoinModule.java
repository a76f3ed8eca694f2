/*
 * Builds the Q coin payment page and keeps it in step with the account's balance and password
 * state. initView inflates the page once, fills the title with the user's amount and the balance
 * text, wires up the refresh row and calls updateLayout. updateLayout shows one of three rows by
 * payType: password entry with an active pay button, a limit notice, or a set-password link, the
 * last two with the pay button disabled. refreshBalance sends a balance request, and
 * QCoinRefreshCallback hands the result to setPayInfo, which redraws the whole layout only when
 * the new type differs from lastPayType.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.paymodel.BalanceRequest;

public class QCoinModule extends QCoinModuleBase {

    /**
     * The callbacks in this package read this tag for their log lines.
     */
    String logTag = "ModuleQCoinBig";
    /**
     * Both callbacks are created once per module and reused for every request.
     */
    private JsonResultCallback refreshCallback = new QCoinRefreshCallback(this);
    JsonResultCallback payCallback = new QCoinPayCallback(this);

    public QCoinModule(MainActivity ma, CashierInfoModel pinfo,
            CreateOrderModel om) {
        super(ma, pinfo, om);
    }

    /**
     * normalRow stays disabled for the whole request, so its taps start no second refresh, and it
     * is enabled again at the end of QCoinRefreshCallback.
     */
    final void refreshBalance() {
        normalRow.setEnabled(false);
        BalanceRequest br = new BalanceRequest(this.activity, refreshCallback);
        Logger.debug(logTag, "refresh, before loading.");
        this.activity.showDialogLayer();
        Logger.debug(logTag, "refresh, after loading.");
        br.requestBalance(this.orderModel.token, this.orderModel.secKey).start();

    }

    /**
     * Offers public access to the same refresh for callers outside this package.
     */
    public void reloadBalance() {
        refreshBalance();
    }

    public void disableSetPasswordLink() {
        // setPasswordView exists only after the nopwd layout has been shown once, hence the null check.
        if (this.setPasswordView != null) {
            this.setPasswordView.setClickable(false);
            Logger.debug(logTag, "invPwEntrance, nopwdtip no can click.");
        }
    }

    /**
     * Sets descView to the amount label followed by either the balance or the no-amount text.
     */
    private void updateAmountText() {
        if (!TextUtils.isEmpty(this.payRequest.qcoin.balance)) {
            StringBuilder descViewText = new StringBuilder();
            descViewText.append(this.resources
                    .getString(R.string.page_pay_qcoin_amount));
            descViewText.append(this.payRequest.qcoin.balance);
            // The length is taken after the balance is appended, so the color covers the whole
            // text. For example, a 5-character label with balance "12" is colored from 0 to 7.
            int fristTextLength = descViewText.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    descViewText.toString());
            builder.setSpan(
                    new ForegroundColorSpan(this.resources
                            .getColor(R.color.page_pay_qcoin_amount_color)), 0,
                            fristTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.descView.setText(builder);
        } else {
            StringBuilder descViewText = new StringBuilder();
            descViewText.append(this.resources
                    .getString(R.string.page_pay_qcoin_amount));
            // Here the length is taken before the no-amount text is appended, so only the label is
            // colored and the suffix keeps the default color.
            int fristTextLength = descViewText.length();
            descViewText.append(this.resources
                    .getString(R.string.page_pay_qcoin_noamount));
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    descViewText.toString());
            builder.setSpan(
                    new ForegroundColorSpan(this.resources
                            .getColor(R.color.page_pay_qcoin_noamount_color)),
                            0, fristTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.descView.setText(builder);
        }
    }

    private void updateLayout() {

        // Views are looked up lazily and kept. pageView must already be inflated, so this only
        // works after initView.
        if (null == this.inputRow) {
            this.inputRow = (LinearLayout) pageView.findViewById(R.id.pay_qcoin_normal_row_layout);
        }
        if (null == this.nomoreRow) {
            this.nomoreRow = (LinearLayout) pageView.findViewById(R.id.pay_qcoin_nomore_layout);
        }
        if (null == this.nopwdRow) {
            this.nopwdRow = (LinearLayout) pageView.findViewById(R.id.pay_qcoin_nopwd_layout);
        }

        Logger.debug(logTag, "mainLayout, begin layout.");
        // nodefine is handled like normal and shows the password row.
        if (this.payType == QCoinType.normal || this.payType == QCoinType.nodefine) {
            this.inputRow.setVisibility(View.VISIBLE);
            this.nomoreRow.setVisibility(View.GONE);
            this.nopwdRow.setVisibility(View.GONE);
            if (null == this.passwordInput) {
                this.passwordInput = (CustomEditText) this.inputRow.findViewById(R.id.pay_qcoin_password);
                this.passwordInput.setOnKeyListener(new PasswordEnterKeyListener(this));
            }
            if (null == this.tipView) {
                this.tipView = (TextView) this.inputRow.findViewById(R.id.pay_qcoin_normal_row_text);
                this.tipView.setText(this.resources.getString(R.string.page_pay_qcoin_unenough));
            }
            if (null == this.jumpButton) {
                this.jumpButton = (Button) pageView.findViewById(R.id.pay_qcoin_pay);
                jumpButton.setBackgroundDrawable(this.resources.getDrawable(R.drawable.btn_pay));
            }
            // This undoes the disabled state that the other two branches set, once the type
            // returns to normal or nodefine.
            this.jumpButton.setClickable(true);
            this.jumpButton.setEnabled(true);
            // A new PayClickListener replaces the old one on every call in this branch, while the
            // password key listener is attached only once.
            this.jumpButton.setOnClickListener(new PayClickListener(this));
        } else if (this.payType == QCoinType.nomore) {
            this.nomoreRow.setVisibility(View.VISIBLE);
            this.inputRow.setVisibility(View.GONE);
            this.nopwdRow.setVisibility(View.GONE);
            if (null == this.limitView) {
                this.limitView = (TextView) this.nomoreRow.findViewById(R.id.pay_qcoin_nomore_row_text);
                SpannableStringBuilder tipMorePo = new SpannableStringBuilder(this.limitView.getText().toString());
                // The color span covers characters 0 to 5 of the layout's text, so that text must
                // be at least five characters long or setSpan throws.
                tipMorePo.setSpan(new ForegroundColorSpan(this.resources.getColor(R.color.page_pay_qcoin_amount_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.limitView.setText(tipMorePo);
            }
            if (null == jumpButton) {
                this.jumpButton = (Button) pageView.findViewById(R.id.pay_qcoin_pay);
                this.jumpButton.setBackgroundDrawable(this.resources.getDrawable(R.drawable.btn_pay));
            }
            // The button is disabled because the password row is hidden in this state.
            this.jumpButton.setEnabled(false);
        } else if (this.payType == QCoinType.nopwd) {
            this.nopwdRow.setVisibility(View.VISIBLE);
            this.inputRow.setVisibility(View.GONE);
            this.nomoreRow.setVisibility(View.GONE);
            if (null == this.setPasswordView) {
                this.setPasswordView = (TextView) this.nopwdRow.findViewById(R.id.pay_qcoin_nopwd_row_text);
                this.setPasswordView.setText(this.resources.getString(R.string.page_pay_qcoin_setpassword));
                SpannableStringBuilder tipNoPwd = new SpannableStringBuilder(this.setPasswordView.getText().toString());
                // Characters 11 to 15 of the set-password string are colored and underlined, so
                // the string needs at least fifteen characters.
                tipNoPwd.setSpan(new ForegroundColorSpan(this.resources.getColor(R.color.page_pay_qcoin_resend_color)), 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpanNoPwd = new UnderlineSpan();
                tipNoPwd.setSpan(underlineSpanNoPwd, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.setPasswordView.setText(tipNoPwd);
                // The click listener sits on the text itself. disableSetPasswordLink can switch off
                // its clickability.
                this.setPasswordView.setOnClickListener(new PasswordPageClickListener(this));
            }
            if (null == this.jumpButton) {
                this.jumpButton = (Button) pageView.findViewById(R.id.pay_qcoin_pay);
                this.jumpButton.setBackgroundDrawable(this.resources.getDrawable(R.drawable.btn_pay));
            }
            this.jumpButton.setEnabled(false);
        } else {
            // An unknown type only logs and leaves the rows with the visibility they already had.
            Logger.debug(logTag, "initView, no define.");
        }
    }

    /**
     * Stores the refreshed values, then recomputes the type. The amount text always shows the new
     * balance; the layout is redrawn only when the type changed.
     */
    protected void setPayInfo(String amount, String nopwd) {
        this.payRequest.qcoin.balance = amount;
        this.payRequest.qcoin.needPwd = nopwd;
        this.payType = getPayType();
        if (this.payType != this.lastPayType) {
            // redraw also records the new type in lastPayType, so the next refresh compares
            // against it.
            redraw();
        } else {
            updateAmountText();
            Logger.debug(logTag, "updateType, same type, not update layout.");
        }
    }

    @Override
    protected LinearLayout initView(float dip) {
        // super.initView runs on every call, even when the container already exists.
        super.initView(dip);
        // The page is built only once, and later calls return the existing container unchanged.
        if (null == this.container) {
            this.container = new LinearLayout(this.activity);
            LayoutInflater inflater = (LayoutInflater) RootApplication.getAppContext()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses pageView if it is already inflated.
            if (null == pageView) {
                pageView = inflater.inflate(R.layout.page_pay_qcoin, null);
            }

            this.container.addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            this.titleView = (TextView) pageView.findViewById(R.id.pay_qcoin_title);
            if (!TextUtils.isEmpty(this.payRequest.user.amount)) {
                this.titleView.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder(this.titleView.getText().toString());
                int firstPartLength = builder.toString().length();
                int secondPartLenght = builder.append(this.payRequest.user.amount).toString().length();
                builder.append(this.resources.getString(R.string.page_pay_qcoin_yuan));
                // The span runs from the end of the title to one past the end of the amount, so it
                // colors the amount and the first character of the suffix, and the suffix must be
                // non-empty. For example, a 4-character title with amount "10" is colored from 4
                // to 7.
                builder.setSpan(new ForegroundColorSpan(this.resources.getColor(R.color.page_pay_qcoin_amount_color)), firstPartLength, secondPartLenght + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.titleView.setText(builder);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
            this.descView = (TextView) pageView.findViewById(R.id.pay_qcoin_desc);
            // The balance text is set from the Q coin balance already in payRequest, before the
            // layout is chosen.
            updateAmountText();
            // normalRow
            this.normalRow = (LinearLayout) pageView.findViewById(R.id.pay_qcoin_normal_row);
            // Tapping this row starts a balance refresh.
            this.normalRow.setOnClickListener(new RefreshClickListener(this));
            this.normalRow.setEnabled(true);

            // updateLayout needs pageView and payType, both of which are ready here.
            updateLayout();
        }
        return container;
    }

    protected void redraw() {
        updateAmountText();
        updateLayout();
        // lastPayType is updated only after the text and layout reflect payType.
        this.lastPayType = this.payType;
    }
}
