/*
 * Consumes every touch on a cover layer and logs it, so views under the cover never get the touch
 * and the cover stays up.
 */
package com.valvifen.qihoopay.customview;

import android.view.MotionEvent;
import android.view.View;

import com.common.util.Logger;

class CoverCatchListener implements View.OnTouchListener {

	final CoverLayout coverLayout;

	CoverCatchListener(CoverLayout coverLayout) {
		this.coverLayout = coverLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("CoverLayout", "I catch it");
		return true;
	}
}
