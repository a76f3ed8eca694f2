/*
 * Closes the password page's message dialog on any click of the attached view, whichever view it
 * is.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class PassWordActionClickListener implements View.OnClickListener {
    final PassWordPage page;

    PassWordActionClickListener(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        this.page.closeMessageDialog();
    }
}
