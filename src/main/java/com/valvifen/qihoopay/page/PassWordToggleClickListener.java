/*
 * Passes any click on the attached view to the password page's toggle for showing or hiding the
 * password.
 */
package com.valvifen.qihoopay.page;

import android.view.View;

class PassWordToggleClickListener implements View.OnClickListener {
    final PassWordPage page;

    PassWordToggleClickListener(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        this.page.togglePasswordVisibility();
    }
}
