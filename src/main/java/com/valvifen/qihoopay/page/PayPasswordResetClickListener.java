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
        String periodIndex = String.valueOf(page.selectedPeriod);
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.makeToastRes(page, 2131296525, Toast.LENGTH_SHORT).show();
            PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_oldpassword);
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.makeToastRes(page, 2131296526, Toast.LENGTH_SHORT).show();
            PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_newpassword);
        } else if (newPwd.length() >= 6 && newPwd.length() <= 18) {
            if (newPwd.equals(oldPwd)) {
                ToastUtil.makeToastRes(page, 2131296386, Toast.LENGTH_SHORT).show();
                PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_newpassword);
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.makeToastRes(page, 2131296527, Toast.LENGTH_SHORT).show();
                PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtil.makeToastRes(page, 2131296385, Toast.LENGTH_SHORT).show();
                PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_confirmnewpassword);
            } else if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.makeToastRes(page, 2131296528, Toast.LENGTH_SHORT).show();
                PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_idcard);
            } else {
                PassWordPage.access$300(page, oldPwd, newPwd, periodIndex, checkCode);
            }
        } else {
            ToastUtil.makeToastRes(page, 2131296384, Toast.LENGTH_SHORT).show();
            PassWordPage.access$500(page, R.id.qihoopay_edittext_memberpassword_newpassword);
        }
    }
}
