/*
 * Serves as the base page for a card payment and keeps the cashier info, order, root and page
 * views, a submit button, and the number and password fields. createContentView hands off to
 * createView, which returns null here, so a page is produced only where createView is overridden.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.util.Logger;
import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

public class JunCardModule extends ContentModule {

    private String logTag = "ModuleJunCard";
    protected CashierInfoModel payInfo;
    protected CreateOrderModel orderModel;
    protected LinearLayout rootLayout;
    protected View pageView;
    protected Button submitButton;
    protected CustomEditText cardNumberInput;
    protected CustomEditText cardPasswordInput;

    public JunCardModule(MainActivity ma, CashierInfoModel pinfo,
            CreateOrderModel om) {
        super(ma);
        payInfo = pinfo;
        orderModel = om;
    }

    @Override
    protected View createContentView(float dip) {
        return createView(dip);
    }

    protected LinearLayout createView(float dip) {
        return null;
    }

    /**
     * Does nothing until submitButton has been assigned, and otherwise simulates one tap on it.
     */
    protected void jumpClick() {
        if (submitButton != null) {
            submitButton.performClick();
            Logger.debug(logTag, "jumpClick, click once.");
        }
    }
}
