/*
 * Consumes all touches on a cover and hides it when a finger lifts, so a tap closes the cover
 * without reaching views beneath it.
 */
package com.valvifen.qihoopay.customview;

import android.view.MotionEvent;
import android.view.View;

import com.common.util.Logger;

class CoverTouchListener implements View.OnTouchListener {

	final CoverLayout coverLayout;

	CoverTouchListener(CoverLayout coverLayout) {
		this.coverLayout = coverLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP hides it; down and move events are still consumed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Logger.debug("CoverLayout", "not catch it -- ACTION_UP");
			coverLayout.setVisibility(View.GONE);
		}
		return true;
	}

}
