/*
 * Title back on BankCardSelectDialog: runs confirmSelection, which hides the overlay and reloads
 * the bank card list.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class SelectDialogBackListener implements View.OnClickListener {

	final BankCardSelectDialog cardDialog;

	SelectDialogBackListener(BankCardSelectDialog cardDialog) {
		this.cardDialog = cardDialog;
	}

	@Override
	public void onClick(View v) {
		cardDialog.confirmSelection();
	}

}
