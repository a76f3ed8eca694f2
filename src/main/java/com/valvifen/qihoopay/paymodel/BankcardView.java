/*
 * Callback contract for a view: one method takes an error message, the other a
 * VerifyBankcardNoModel.
 */
package com.valvifen.qihoopay.paymodel;

import com.valvifen.qihoopay.json.model.VerifyBankcardNoModel;

public interface BankcardView {

	public void showError(final String msg);

	public void onVerified(VerifyBankcardNoModel bankcardno_model);

}
