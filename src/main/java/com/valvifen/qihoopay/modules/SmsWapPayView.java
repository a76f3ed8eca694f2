/*
 * Builds the SMS-code payment screen, with amount rows for each supported carrier, a code field
 * and a send button, and a dialog version of the same form. Send clicks from either version go
 * through onClick to payWithCode. payWithCode validates the code, disables the send button, hides
 * the overlay, sets the pay mode to OTSMS, shows the loading layer and starts a WapPayRequest with
 * the order token and key, whose result goes to PayResultCallback. sendButton and codeInput belong
 * to whichever of createContentView or showSmsDialog ran last.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.customview.CustomDialogContainer;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.paymodel.WapPayRequest;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class SmsWapPayView extends SmsPayBase implements View.OnClickListener {
    String bigModuleName = "ModuleSMSWapPayBig";

    /**
     * Field initializers run after the superclass constructor, so activity is already set here.
     */
    private int highlightColor = activity.getResources().getColor(R.color.amount_highlight);

    private LinearLayout mobileRow;
    private LinearLayout unicomRow;
    private LinearLayout telecomRow;
    private CustomEditText codeInput;
    private TextView tipText;

    /**
     * Package-private so EnterKeyListener can click it.
     */
    Button sendButton;

    public SmsWapPayView(MainActivity activity, CashierInfoModel payInfo, CreateOrderModel createOrderResponseModel) {
        super(activity, payInfo, createOrderResponseModel);
    }

    @Override
    protected View createContentView(float density) {
        // The page is built once; later calls return the cached rootLayout.
        if (rootLayout == null) {
            rootLayout = new LinearLayout(activity);
            LayoutInflater inflater = (LayoutInflater) RootApplication.getAppContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            pageView = inflater.inflate(R.layout.pay_sms, null);

            mobileRow = (LinearLayout) pageView.findViewById(R.id.msg_wap_mobilerow);
            telecomRow = (LinearLayout) pageView.findViewById(R.id.msg_wap_telecomrow);
            unicomRow = (LinearLayout) pageView.findViewById(R.id.msg_wap_unicomrow);

            String amount = payInfo.channelOper.busAmount;
            // A null or empty amount is shown as "0".
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            SpannableString amountAppend = DisplayUtils.highlightText(activity.getString(R.string.room_account, amount)
                    , highlightColor);

            // With no carrier list, only the mobile row is shown, using the mobile icon.
            if (TextUtils.isEmpty(payInfo.channelOper.supportOper))
            {
                ((TextView) pageView.findViewById(R.id.msg_wap_amount)).setText(amountAppend); // 这个地方，写死了中国移动的信息
                ((ImageView) pageView.findViewById(R.id.msg_wap_img)).setBackgroundResource(R.drawable.icon_yd); // 默认是YD信息，且为了兼容所以将其他的信息都隐藏
                mobileRow.setVisibility(View.VISIBLE);
                telecomRow.setVisibility(View.GONE);
                unicomRow.setVisibility(View.GONE);
            } else
            {
                // Carriers are matched by substring, e.g. "YD,LT" shows the mobile and unicom rows
                // and hides telecom. Each row that is shown hides its own separator line.
                if (payInfo.channelOper.supportOper.contains("YD")) {
                    mobileRow.setVisibility(View.VISIBLE);
                    ((TextView) pageView.findViewById(R.id.msg_wap_amount)).setText(amountAppend); // 这个地方，写死了中国移动的信息
                    pageView.findViewById(R.id.msg_wap_line).setVisibility(View.GONE);
                } else {
                    mobileRow.setVisibility(View.GONE);
                }

                if (payInfo.channelOper.supportOper.contains("DX")) {
                    telecomRow.setVisibility(View.VISIBLE);
                    ((TextView) pageView.findViewById(R.id.msg_wap_dx_amount)).setText(amountAppend); // 这个地方，写死了中国电信的信息
                    pageView.findViewById(R.id.msg_wap_dx_line).setVisibility(View.GONE);
                } else {
                    telecomRow.setVisibility(View.GONE);
                }

                if (payInfo.channelOper.supportOper.contains("LT")) {
                    unicomRow.setVisibility(View.VISIBLE);
                    ((TextView) pageView.findViewById(R.id.msg_wap_lt_amount)).setText(amountAppend); // 这个地方，写死了中国联通的信息
                    pageView.findViewById(R.id.msg_wap_lt_line).setVisibility(View.GONE);
                } else {
                    unicomRow.setVisibility(View.GONE);
                }
            }

            codeInput = (CustomEditText) pageView.findViewById(R.id.msg_wap_inputcode);
            // Pressing Enter in the field submits through the send button.
            codeInput.setOnKeyListener(new EnterKeyListener(this));
            tipText = (TextView) pageView.findViewById(R.id.msg_wap_tip);

            // Without desc, the tip keeps the layout's default text.
            if (!TextUtils.isEmpty(payInfo.channelOper.desc)) {
                tipText.setText(payInfo.channelOper.desc);
            }

            rootLayout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            sendButton = (Button) pageView.findViewById(R.id.msg_wap_sendbtn);
            sendButton.setOnClickListener(this);
        }

        return rootLayout;
    }

    /**
     * Same flow in a dialog. sendBtn replaces the stored button, and codeInput is repointed to the
     * dialog's field, so payWithCode reads and disables the dialog's controls from then on.
     */
    public void showSmsDialog(Button sendBtn) {
        Logger.debug(bigModuleName, "MSG Wap Pay dialog...");
        sendButton = sendBtn;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pay_sms_dialog, null);
        TextView amountText = ((TextView) contentView.findViewById(R.id.msg_dlg_amount));

        // The dialog highlights the amount with amount_shade; when the amount is empty, the amount
        // text keeps the layout default instead of showing "0".
        int color = activity.getResources().getColor(R.color.amount_shade);
        String amount = payInfo.channelOper.busAmount;
        if (!TextUtils.isEmpty(amount)) {
            SpannableString amountAppend = DisplayUtils.highlightText(activity.getString(R.string.room_account, amount)
                    , color);
            amountText.setText(amountAppend);
        }

        String hint = payInfo.channelOper.desc;
        if (!TextUtils.isEmpty(hint)) {
            ((TextView) contentView.findViewById(R.id.msg_dlg_tip)).setText(hint);
        }

        // From here on, payWithCode reads the dialog's field instead of the inline one.
        codeInput = (CustomEditText) contentView.findViewById(R.id.msg_wap_inputcode);

        // The dialog's send button uses the same id as the inline one, so onClick handles both.
        contentView.findViewById(R.id.msg_wap_sendbtn).setOnClickListener(this);
        // Cancel and the title close button both just hide the overlay layer.
        contentView.findViewById(R.id.msg_dlg_cancelbtn).setOnClickListener(new BackClickListener(this));

        CustomDialogContainer dialogView = new CustomDialogContainer(activity);
        dialogView.setTitleName(activity.getString(R.string.mslwapump_title));
        dialogView.setBody(contentView);
        dialogView.setOnTitleCancelClick(new CloseClickListener(this));

        activity.showDialog(dialogView);
    }

    /**
     * 校验短信验证码后发起支付
     */
    protected void payWithCode() {
        // The code is trimmed, so input made only of spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.makeToastRes(activity, R.string.msg_wap_sms_code_err_prompt, Toast.LENGTH_SHORT).show();
            // Each failed check shows a toast, switches the field to the alarm background and
            // stops before any request is made.
            codeInput.alarmBack();
            return;
        } else if (!DisplayUtils.isValidCode(code)) {
            ToastUtil.makeToastRes(activity, R.string.msg_wap_sms_code_format_err_prompt, Toast.LENGTH_SHORT)
                    .show();
            codeInput.alarmBack();
            return;
        }

        // Disabling keeps the button from resubmitting while the request runs; this class never
        // enables it again.
        if (sendButton != null) {
            sendButton.setEnabled(false);
        }

        // The overlay is hidden before the loading layer is shown.
        activity.hideOverlayLayer();
        activity.currentPayMode = "OTSMS";

        WapPayRequest wapPayRequest = new WapPayRequest(activity, new PayResultCallback(this));

        activity.showDialogLayer();
        // The request is built from the code, order token, secKey and channel info, and its result
        // reaches PayResultCallback.
        wapPayRequest.requestWapPay(code, orderModel.token, orderModel.secKey, payInfo.channelOper).start();
    }

    @Override
    public void onClick(View v) {
        // The inline and dialog send buttons share this id, so both go through payWithCode.
        switch (v.getId()) {
            case R.id.msg_wap_sendbtn:
                payWithCode();
                break;
        }

    }
}
