/*
 * Key handling for CardInfoForm's two editors. Enter on the expiry field moves focus to the CVV2
 * field. Enter on the CVV2 field reports completion, but only when the form returns a non-empty
 * set of request parameters.
 */
package com.valvifen.qihoopay.customview;

import android.view.KeyEvent;
import android.view.View;

class EditorKeyListener implements View.OnKeyListener {
    final CardInfoForm owner;

    EditorKeyListener(CardInfoForm owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter or key code 6 on these two fields is consumed; key-downs and
        // all other keys return false and reach the view.
        boolean consumed = true;
        if (v == owner.cvv2Edit
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 6)
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (!owner.getRequestParams().isEmpty()) {
                owner.notifyCompletion();
            }
        } else if (v == owner.expireEdit
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 6)
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (owner.cvv2Edit != null) {
                owner.cvv2Edit.requestFocus();
            }
        } else {
            consumed = false;
        }
        return consumed;
    }
}
