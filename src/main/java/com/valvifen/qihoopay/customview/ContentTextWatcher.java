package com.valvifen.qihoopay.customview;

import android.text.Editable;
import android.text.TextWatcher;

import com.common.util.Logger;

/**
 * Content Text Watcher, called for each time content text change.
 * 
 */
class ContentTextWatcher implements TextWatcher {
    /**
     * Top level instance.
     */
	final MessageConfirmDialog dialog;

    /**
     * Constructor.
     * 
     * @param dialog_
     *            Top level instance.
     */
    ContentTextWatcher(MessageConfirmDialog dialog_) {
    	dialog = dialog_;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        Logger.debug(dialog.logTag, "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    	// Re-evaluated on every edit so the confirm button follows the code field.
    	dialog.updateConfirmState();
    }
}
