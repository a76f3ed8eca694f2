/*
 * Base for SMS payment modules. It keeps the cashier info and created order passed to the
 * constructor and holds fields for the inflated page and its container. createContentView returns
 * null here, so a subclass such as SmsPayModule has to override it to show anything.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.LinearLayout;

import com.valvifen.qihoopay.ContentModule;
import com.valvifen.qihoopay.json.model.CashierInfoModel;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.page.MainActivity;

public class SmsPayModuleBase extends ContentModule {

	protected CashierInfoModel orderChannel;
	protected CreateOrderModel orderModel;

	protected View pageView;
	protected LinearLayout contentLayout;

	private String logTag = "ModuleSMSPay";

	public SmsPayModuleBase(MainActivity parent, CashierInfoModel oc,
			CreateOrderModel om) {
		super(parent);

		orderChannel = oc;
		orderModel = om;

	}

	@Override
	protected View createContentView(float displayRatio) {
		return null;
	}

}
