/*
 * Validates the set-password form, which has no old password, before asking the page to set the
 * pay password through an SMS code. Trimmed fields are checked in order: new password present, 6
 * to 18 characters, confirmation present and equal, answer present. The first failure toasts and
 * marks its field, and only a fully valid form reaches setPasswordWithSmsCode.
 */
package com.valvifen.qihoopay.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.customview.ToastUtil;

class PayPasswordSetClickListener implements View.OnClickListener {
    final PassWordPage page;

    PayPasswordSetClickListener(PassWordPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        String setPassword = page.newPasswordEdit.getText().toString().trim();
        String setconfirmPassword = page.confirmPasswordEdit.getText().toString().trim();
        String checkCode = page.checkCodeEdit.getText().toString().trim();
        // The question number goes out as text, such as 9 as "9".
        String periodIndex = String.valueOf(page.selectedPeriod);
        if (TextUtils.isEmpty(setPassword)) {
            ToastUtil.makeToastRes(page, R.string.new_password_empty, Toast.LENGTH_SHORT).show();
            PassWordPage.markFieldWrong(this.page, R.id.qihoopay_edittext_memberpassword_newpassword);
        } else if (setPassword.length() >= 6 && setPassword.length() <= 18) {
            if (TextUtils.isEmpty(setconfirmPassword)) {
                ToastUtil.makeToastRes(page, R.string.confirm_password_empty, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
            } else if (!setPassword.equals(setconfirmPassword)) {
                ToastUtil.makeToastRes(page, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
            } else if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.makeToastRes(page, R.string.security_answer_empty, Toast.LENGTH_SHORT).show();
                PassWordPage.markFieldWrong(page, R.id.qihoopay_edittext_memberpassword_idcard);
            } else {
                PassWordPage.setPasswordWithSmsCode(page, setPassword, periodIndex, checkCode);
            }
        } else {
            ToastUtil.makeToastRes(page, R.string.password_length_error, Toast.LENGTH_SHORT).show();
            PassWordPage.markFieldWrong(this.page, R.id.qihoopay_edittext_memberpassword_newpassword);
        }
    }
}
