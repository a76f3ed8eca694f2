/*
 * Confirms unbinding on the bank card page: logs the choice, hides the overlay first, then asks
 * the page to unbind the card.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

import com.common.util.Logger;
import com.valvifen.qihoopay.page.MyBankCardPage;

class UnbindCardClickListener implements View.OnClickListener {

	private final MyBankCardPage page;

	UnbindCardClickListener(MyBankCardPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("UnbindCardDialog", "unbind selected");
		page.hideOverlayLayer();
		page.unbindCard();
	}

}
