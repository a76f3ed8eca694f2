/*
 * Builds the card detail form from a layout and checks its fields before their values go into the
 * request parameters. The constructor stores the credit type before calling initViews, because
 * initViews reads it to decide whether the ID number field is shown and checked. fillParams checks
 * the fields in a fixed order: ID number, phone, expiry, then CVV2. It stops at the first invalid
 * field, shows a toast and focuses that field. Only when every check passes does it write each
 * present field to the request.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.view.View;

import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.risk.DisplayUtils;

/**
 * Form for entering credit card info.
 * 
 */
public class CardInfoForm extends BaseInputView {


    /**
     * ID Edit.
     */
    private CustomEditText idNoEdit;

    /**
     * Phone Edit.
     */
    private CustomEditText phoneEdit;

    /**
     * Expire Edit.
     */
    CustomEditText expireEdit;

    /**
     * CVV2 Edit.
     */
    CustomEditText cvv2Edit;

    /**
     * Key listener for the expire and CVV2 fields.
     */
    private final View.OnKeyListener keyListener = new EditorKeyListener(this);
    
    /** 
     * Credit Type， used to decide input item. 
     */
    private final String creditType;

    /**
     * Constructor.
     * 
     * @param context_
     *            Application's context.
     * @param creditType_
     *            Credit Type， used to decide input item.
     */
    public CardInfoForm(Context context_, String creditType_) {
        super(context_);
        creditType = creditType_;
        initViews();
    }

    /**
     * Initialize layout.
     */
    private void initViews() {
        inflater.inflate(R.layout.qihoopay_card_info_form, this);

        phoneEdit = (CustomEditText) findViewById(R.id.et_card_phone);
        expireEdit = (CustomEditText) findViewById(R.id.et_card_expire_date);
        expireEdit.setOnKeyListener(keyListener);
        cvv2Edit = (CustomEditText) findViewById(R.id.et_card_cvv2);
        cvv2Edit.setOnKeyListener(keyListener);
        editViews.add(phoneEdit);
        editViews.add(expireEdit);
        editViews.add(cvv2Edit);
        
        // Any credit type other than "credit_default", including null, reveals and registers the
        // ID number field. Otherwise idNoEdit stays null and fillParams skips it.
        if (!"credit_default".equals(creditType)) {
            idNoEdit = (CustomEditText) findViewById(R.id.et_card_id);
            idNoEdit.setVisibility(View.VISIBLE);
            editViews.add(idNoEdit);
        }
    }

    @Override
    protected void fillParams() {
        String phone = null;
        String expire = null;
        String cvv2 = null;
        String id_no = null;

        // Each check assigns the field's text to its local variable while testing it, so the final
        // branch reuses the values already read. A later field is read only when all earlier
        // checks have passed.
        if (idNoEdit != null && !DisplayUtils.isValidIdNumber(id_no = idNoEdit
                .getText().toString())) {
            showToast(context.getString(R.string.card_id_invalid));
            focusOnly(idNoEdit);
        } else if (phoneEdit != null && !DisplayUtils.isValidPhone(phone = phoneEdit.getText().toString())) {
            showToast(context.getString(R.string.card_phone_invalid));
            focusOnly(phoneEdit);
        } else if (expireEdit != null && !DisplayUtils.isValidExpire(expire = expireEdit.getText().toString())) {
            showToast(context.getString(R.string.card_expire_invalid));
            focusOnly(expireEdit);
        } else if (cvv2Edit != null && !DisplayUtils.isValidCvv2(cvv2 = cvv2Edit.getText().toString())) {
            showToast(context.getString(R.string.card_cvv2_invalid));
            focusOnly(cvv2Edit);
        } else {
          //身份证信息
          if (idNoEdit != null) {
              putRequestParam("idno",id_no);
          }
          //手机号
          if (phoneEdit != null) {
              putRequestParam("cardphone", phone);
          }
          //信用卡有效期
          if (expireEdit != null) {
              putRequestParam("cardexpire", expire);
          }
          //安全码
          if (cvv2Edit != null) {
              putRequestParam("cvv2", cvv2);
          }
          
        }
    }

}
