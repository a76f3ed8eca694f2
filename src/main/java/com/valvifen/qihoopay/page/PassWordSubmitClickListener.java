/*
 * Hands any click on the attached view to the password page's submitPassword step.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class PassWordSubmitClickListener implements View.OnClickListener {
    final PassWordPage page;

    PassWordSubmitClickListener(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        this.page.submitPassword();
    }
}
