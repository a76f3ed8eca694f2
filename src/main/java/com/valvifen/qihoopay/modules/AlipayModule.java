/*
 * Builds the Alipay payment page and starts one of two Alipay payments when a row is tapped.
 * createContentView inflates the page once, shows the app row, the web row or both according to
 * payType, and sends taps on each row and its button to onClick. The app path first asks
 * AlipayHelper.prepare for a result and stops when that result is empty, while the web path goes
 * straight to its request. Both paths set activity.currentPayMode, show the dialog layer and start
 * a request whose callback hides the layer again.
 */
package com.valvifen.qihoopay.modules;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootApplication;
import com.valvifen.qihoopay.alipay.AlipayHelper;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;
import com.valvifen.qihoopay.paymodel.AlipayPayRequest;
import com.valvifen.qihoopay.paymodel.AlipayWapPayRequest;

public class AlipayModule extends AlipayModuleBase implements View.OnClickListener {

    private String logTag = "ModuleZFBPayBig";
    private LinearLayout zfbLayout;
    private LinearLayout zfbWapLayout;

    public AlipayModule(MainActivity ma, CashierInfoModel pinfo,
                        CreateOrderModel om, String type) {
        super(ma, pinfo, om, type);
    }

    @Override
    protected View createContentView(float dip) {
        // The page is built only on the first call, and later calls return the same rootLayout.
        if (null == this.rootLayout) {
            this.rootLayout = new LinearLayout(this.activity);
            LayoutInflater inflater = (LayoutInflater) RootApplication.getAppContext()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.pageView = inflater.inflate(R.layout.page_pay_zfb, null);
            this.zfbLayout = (LinearLayout) this.pageView.findViewById(R.id.pay_zfb_row);
            this.zfbWapLayout = (LinearLayout) this.pageView.findViewById(R.id.pay_zfbwap_row);
            // An empty type returns before any listeners are set and before pageView is added
            // to the root.
            if (TextUtils.isEmpty(payType)) {
                return null;
            } else {
                // A payType other than these three values leaves both rows at the visibility the
                // layout gives them, but the listeners below are still attached.
                if ("ZFBTOTAL".equals(payType)) {
                    Logger.debug(logTag, "zfbtotal...");
                    zfbLayout.setVisibility(View.VISIBLE);
                    zfbWapLayout.setVisibility(View.VISIBLE);
                } else if ("ZFB".equals(payType)) {
                    Logger.debug(logTag, "zfb...");
                    zfbLayout.setVisibility(View.VISIBLE);
                    zfbWapLayout.setVisibility(View.GONE);
                } else if ("ZFBWAP".equals(payType)) {
                    Logger.debug(logTag, "zfbWap...");
                    zfbLayout.setVisibility(View.GONE);
                    zfbWapLayout.setVisibility(View.VISIBLE);
                }
            }
            // Each row and its inner button share this listener, so a tap on either one starts the
            // same payment.
            zfbLayout.setOnClickListener(this);
            zfbWapLayout.setOnClickListener(this);
            this.pageView.findViewById(R.id.pay_zfb_row_button).setOnClickListener(this);
            this.pageView.findViewById(R.id.pay_zfbwap_row_button).setOnClickListener(this);
            this.rootLayout.addView(this.pageView,
                                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this.rootLayout;
    }

    protected void payByAlipay() {
        // prepare runs with a Handler bound to the calling thread, which is the UI thread when
        // this is reached from onClick. A null or empty result ends the payment here, and no
        // dialog is shown.
        String result = new AlipayHelper(activity).prepare(new Handler());
        if (!TextUtils.isEmpty(result)) {
            // currentPayMode is set before the request so the result handling sees which channel was
            // used.
            activity.currentPayMode = "ZFB";
            AlipayPayRequest apr = new AlipayPayRequest(activity, new AlipayPayCallback(this, result));
            activity.showDialogLayer();
            // The returned request is started at once, and AlipayPayCallback keeps the prepare
            // result so it can store it as the pending pay mode.
            apr.requestAlipayPayChannel(activity, orderModel.token,
                                 orderModel.secKey, payInfo.bankInfo).start();
        }
    }

    protected void payByAlipayWap() {
        // Unlike payByAlipay there is no prepare step, so every tap sets the mode and sends the
        // request.
        activity.currentPayMode = "ZFBWAP";
        AlipayWapPayRequest apr = new AlipayWapPayRequest(activity,
                new AlipayWapPayCallback(this));
        activity.showDialogLayer();
        apr.requestAlipayWapPay(activity, orderModel.token,
                                orderModel.secKey, payInfo.bankBrief).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pay_zfb_row_button:
        case R.id.pay_zfb_row:
            Logger.debug(logTag, "支付宝支付");
            payByAlipay();
            break;
        case R.id.pay_zfbwap_row:
        case R.id.pay_zfbwap_row_button:
            Logger.debug(logTag, "跳转到支付宝WAP");
            payByAlipayWap();
            break;
        default:
            break;
        }
    }

}
