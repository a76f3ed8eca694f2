/*
 * Click handler that only hides the bank card page's overlay layer; the clicked view is not used.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

import com.valvifen.qihoopay.page.MyBankCardPage;

class CardPageRefreshListener implements View.OnClickListener {
	private final MyBankCardPage page;

	CardPageRefreshListener(MyBankCardPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.hideOverlayLayer();
	}

}
