/*
 * Click handler that hides the bank card page's overlay layer, the same action as
 * CardPageRefreshListener.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

import com.valvifen.qihoopay.page.MyBankCardPage;

class CardPageRetryListener implements View.OnClickListener {
	private final MyBankCardPage page;

	CardPageRetryListener(MyBankCardPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.hideOverlayLayer();
	}

}
