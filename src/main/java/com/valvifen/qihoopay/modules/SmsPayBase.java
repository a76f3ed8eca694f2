/*
 * Base content module for SMS WAP payment that keeps the shared state: the activity through
 * ContentModule, the cashier payment info and the created order. Its createContentView returns
 * null; SmsWapPayView overrides it to build the page.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.LinearLayout;

import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

public class SmsPayBase extends ContentModule {
    private String moduleName = "ModuleSMSWapPay";

    protected View pageView;

    protected LinearLayout rootLayout;
    protected CashierInfoModel payInfo;
    protected CreateOrderModel orderModel;

    public SmsPayBase(MainActivity activity, CashierInfoModel payInfo,
            CreateOrderModel createOrderResponseModel) {
        super(activity);
        this.payInfo = payInfo;
        this.orderModel = createOrderResponseModel;
    }

    @Override
    protected View createContentView(float density) {
        // No view here; subclasses supply the content.
        return null;
    };

}
