/*
 * Card row click: a tap on a collapsed list expands it, and a tap on an expanded list selects by
 * the tapped view's id.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

class CardItemClickListener implements View.OnClickListener {

	final CustomCardsListView listView;

	CardItemClickListener(CustomCardsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (listView.expanded) {
			listView.selectCard(v.getId());
		} else {
			listView.toggleExpand();
		}
	}

}
