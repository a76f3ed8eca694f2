/*
 * Callbacks from the card list: a selected card with its index, and a refresh request.
 */
package com.valvifen.qihoopay.customview;

import com.valvifen.qihoopay.json.model.BankCard;

public interface CardSelectListener {

	void onCardSelected(BankCard card, int selectedIndex);

	void onRefresh();

}
