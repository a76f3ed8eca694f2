/*
 * Passes every edit of the field to the owning CustomEditText through onTextChanged, so the clear
 * icon is re-evaluated after each change; the before and after callbacks do nothing.
 */
package com.valvifen.qihoopay.customview;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides the clear icon as the text changes.
 */
class TextChangedWatcher implements TextWatcher {
    final CustomEditText editText;

    TextChangedWatcher(CustomEditText editText_) {
        editText = editText_;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after each change to the text, setText included, with the new text already in
        // place.
        editText.updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
