/*
 * Holds the cashier info, order, pay type string and view fields shared by the Alipay page, and
 * passes the activity on to ContentModule.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.LinearLayout;

import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

public class AlipayModuleBase extends ContentModule {

    private String logTag = "ModuleZFBPay";
    protected CashierInfoModel payInfo;
    protected CreateOrderModel orderModel;
    /**
     * Picks which rows AlipayModule shows, and an empty value makes it return no page.
     */
    protected String payType;
    protected LinearLayout rootLayout;
    protected View pageView;

    public AlipayModuleBase(MainActivity ma, CashierInfoModel pinfo,
                            CreateOrderModel om, String type) {
        super(ma);
        payInfo = pinfo;
        orderModel = om;
        payType = type;
    }

    @Override
    protected View createContentView(float dip) {
        // Gives no view here, and AlipayModule overrides this to build the real page.
        return null;
    }
}
