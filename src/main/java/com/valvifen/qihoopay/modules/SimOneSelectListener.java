/*
 * Click handler for the first row of the SIM chooser. It sets the shared selectedSimIndex to 0,
 * which requestSmsPay and sendSms later read. It also swaps the icons and frames: row one gets
 * checked and fram_1, row two gets check and fram_2.
 */
package com.valvifen.qihoopay.modules;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;

class SimOneSelectListener implements View.OnClickListener {

	final SmsPayModule owner;

	SimOneSelectListener(SmsPayModule module, ImageView checkIconOne, LinearLayout layoutOne,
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
		Logger.debug(owner.logTag, "选择SIM卡1");
		// Clicking the row that is already selected changes nothing. The check icons and frames
		// are updated only together with the index, so the two stay in step.
		if (owner.selectedSimIndex != 0) {
			owner.selectedSimIndex = 0;

			simOneCheckIcon.setImageResource(R.drawable.checked);
			simOneLayout.setBackgroundResource(R.drawable.fram_1);

			simTwoCheckIcon.setImageResource(R.drawable.check);
			simTwoLayout.setBackgroundResource(R.drawable.fram_2);

		}
	}

}
