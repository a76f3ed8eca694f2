/*
 * Validates the change-password form, which needs the old password, before asking the page to set
 * the new one. Fields are trimmed and checked in a fixed order, and the first failing check toasts
 * its message and marks its field as wrong; only a form that passes every check reaches
 * setPasswordWithLoginPassword.
 */
package com.valvifen.qihoopay.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class PayPasswordResetClickListener implements View.OnClickListener {
    final PassWordPage page;

    PayPasswordResetClickListener(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {

        String oldPwd = page.oldPasswordEdit.getText().toString().trim();
        String newPwd = page.newPasswordEdit.getText().toString().trim();
        String confirmPwd = page.confirmPasswordEdit.getText().toString().trim();
        String checkCode = page.checkCodeEdit.getText().toString().trim();
        // The chosen question number is sent as text; for example, 7 becomes "7".
        String periodIndex = String.valueOf(page.selectedPeriod);
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.makeToastRes(page, R.string.old_password_empty, Toast.LENGTH_SHORT).show();
            PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_oldpassword);
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.makeToastRes(page, R.string.new_password_empty, Toast.LENGTH_SHORT).show();
            PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_newpassword);
        } else if (newPwd.length() >= 6 && newPwd.length() <= 18) {
            // Comparisons use trimmed values, so "abc123 " counts as the same as an old "abc123".
            if (newPwd.equals(oldPwd)) {
                ToastUtil.makeToastRes(page, R.string.password_same_as_old, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_newpassword);
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.makeToastRes(page, R.string.confirm_password_empty, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtil.makeToastRes(page, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
            } else if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.makeToastRes(page, R.string.security_answer_empty, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_idcard);
            } else {
                PassWordPage.setPasswordWithLoginPassword(page, oldPwd, newPwd, periodIndex, checkCode);
            }
        } else {
            ToastUtil.makeToastRes(page, R.string.password_length_error, Toast.LENGTH_SHORT).show();
            PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_newpassword);
        }
    }
}
