/*
 * Starts a Q coin balance refresh on the owning module when its row is tapped.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final QCoinModule owner;

    RefreshClickListener(QCoinModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refreshBalance();
    }
}
