/*
 * Shared base for mobile card payment modules. It holds the request and order models, the form
 * views and the submit button, and routes createContentView to createCardLayout. Here
 * createCardLayout returns null; subclasses such as MobileCardBigModule override it. jumpClick
 * lets key handlers submit by clicking the submit button, and does nothing before the button is
 * assigned.
 */
package com.valvifen.qihoopay.modules;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.util.Logger;
import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.customview.AmountChooser;
import com.valvifen.qihoopay.customview.CustomEditText;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

public class MobileCardModuleBase extends ContentModule {

    public MobileCardModuleBase(MainActivity activity, CashierInfoModel payRequest, CreateOrderModel orderModel) {
        super(activity);
        this.payRequest = payRequest;
        this.orderModel = orderModel;
    }
    
    @Override
    protected View createContentView(float scale) {
        return createCardLayout(scale);
    }

    protected LinearLayout createCardLayout(float scale) {
        return null;
    }

    protected void jumpClick() {
        if (submitButton != null) {
            submitButton.performClick();
            Logger.debug(mobileCardTag, "jumpClick, click once.");
        }
    }

    protected LinearLayout container;

    protected AmountChooser amountView;

    protected CreateOrderModel orderModel;
    protected CashierInfoModel payRequest;
    protected CustomEditText cardNumberInput;
    protected CustomEditText pinInput;
    protected View pageView;
    protected Button submitButton;

    private String mobileCardTag = "ModuleMobileCard";
    /**
     * This initializer runs after ContentModule's constructor, so activity is already available
     * when resources are fetched.
     */
    protected Resources resources = activity.getResources();
}
