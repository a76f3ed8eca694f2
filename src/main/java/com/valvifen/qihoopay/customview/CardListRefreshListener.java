/*
 * Toggles the card list between collapsed and expanded on each click, without selecting a card.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class CardListRefreshListener implements View.OnClickListener {

	final CustomCardsListView listView;

	CardListRefreshListener(CustomCardsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.toggleExpand();
	}
}
