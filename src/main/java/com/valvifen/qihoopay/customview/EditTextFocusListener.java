/*
 * On focus gain, asks the edit text to update its clear icon; on focus loss, hides the icon.
 */
package com.valvifen.qihoopay.customview;

import android.view.View;

/**
 * EditText listener.
 * 
 */
class EditTextFocusListener implements View.OnFocusChangeListener {
    /**
     * Top level instance.
     */
    final CustomEditText editText;

    /**
     * Constructor.
     * 
     * @param editText_
     *            Top level instance.
     */
    EditTextFocusListener(CustomEditText editText_) {
        editText = editText_;
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            editText.updateClearIcon();
        } else {
            // The icon is hidden whenever focus leaves, whatever the field holds.
            editText.hideClearIcon();
        }
    }

}
