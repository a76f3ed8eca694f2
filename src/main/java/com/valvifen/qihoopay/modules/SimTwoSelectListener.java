/*
 * Click handler for the second row of the SIM chooser. It sets the shared selectedSimIndex to 1,
 * which requestSmsPay and sendSms later read. It also swaps the icons and frames: row two gets
 * checked and fram_1, row one gets check and fram_2.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;

class SimTwoSelectListener implements View.OnClickListener {

	final SmsPayModule owner;

	SimTwoSelectListener(SmsPayModule module, ImageView checkIconOne, LinearLayout layoutOne,
			ImageView checkIconTwo, LinearLayout layoutTwo) {
		owner = module;

		simOneCheckIcon = checkIconOne;
		simOneLayout = layoutOne;
		simTwoCheckIcon = checkIconTwo;
		simTwoLayout = layoutTwo;
	}

	private final ImageView simOneCheckIcon;
	private final LinearLayout simOneLayout;

	private final ImageView simTwoCheckIcon;
	private final LinearLayout simTwoLayout;

	@Override
	public void onClick(View v) {
		Logger.debug(owner.logTag, "选择SIM卡2");
		// Clicking the row that is already selected changes nothing. The check icons and frames
		// are updated only together with the index, so the two stay in step.
		if (owner.selectedSimIndex != 1) {
			owner.selectedSimIndex = 1;

			simOneCheckIcon.setImageResource(R.drawable.check);
			simOneLayout.setBackgroundResource(R.drawable.fram_2);
			simTwoCheckIcon.setImageResource(R.drawable.checked);
			simTwoLayout.setBackgroundResource(R.drawable.fram_1);

		}
	}

}
