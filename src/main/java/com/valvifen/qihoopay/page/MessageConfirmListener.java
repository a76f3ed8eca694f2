/*
 * Handles the SMS code dialog used when setting a pay password. Cancel closes the dialog. Confirm
 * checks the typed code, then sends it with the new password, the security question and answer,
 * and the order token and key from createModel; the reply goes to page.setPwdCallback.
 */
package com.valvifen.qihoopay.page;

import android.widget.Toast;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.PwdActionCallback;
import com.valvifen.qihoopay.customview.ToastUtil;
import com.valvifen.qihoopay.paymodel.SetPwdPayRequest;

class MessageConfirmListener implements PwdActionCallback {
    final PassWordPage page;

    private final String payPwd;
    private final String question;
    private final String answer;

    MessageConfirmListener(PassWordPage page, String payPwd, String question, String answer) {
        this.page = page;
        this.payPwd = payPwd;
        this.question = question;
        this.answer = answer;
    }

    @Override
    public void onCancel() {
        this.page.closeMessageDialog();
    }

    @Override
    public void onConfirm() {
        if (!page.messageDialog.getCode().equals("") && this.page.messageDialog.checkCodeLength()) {
        	// The countdown stops, the loading layer shows and submit is disabled before the
        	// request starts, so a second tap cannot send it again; nothing here re-enables the
        	// button.
        	page.messageDialog.cancelCountdown();
            page.showDialogLayer();
            page.submitButton.setEnabled(false);
            (new SetPwdPayRequest(this.page.getApplicationContext(), this.page.setPwdCallback))
                    .requestSetPwdBindPhone(this.page.messageDialog.getCode(),
                            this.payPwd, this.question, this.answer,
                            this.page.createModel.token, this.page.createModel.secKey).start();
            Logger.debug(PassWordPage.TAG, "messageConfirmDialog, requestSetPwdPayBindPhone");
        } else if (this.page.messageDialog.getCode().equals("")) {
            ToastUtil.makeToastRes(this.page, R.string.sms_code_empty, Toast.LENGTH_SHORT).show();
        } else if (!page.messageDialog.checkCodeLength()) {
            ToastUtil.makeToastRes(this.page, R.string.sms_code_invalid, Toast.LENGTH_SHORT).show();
        } else {
        	Logger.warn(PassWordPage.TAG, "messageConfirmDialog, setOnRightBtnClickListener, onClick, not defined!");
        }
    }
}
