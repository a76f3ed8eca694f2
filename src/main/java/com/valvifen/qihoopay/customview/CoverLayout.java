/*
 * Full-area overlay whose touch behavior is fixed at construction: dismiss true hides it when a
 * touch ends, false keeps it up and swallows touches.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.widget.RelativeLayout;

public class CoverLayout extends RelativeLayout {

	public CoverLayout(Context context, boolean dismiss) {
		super(context);
		if (dismiss) {
			this.setOnTouchListener(new CoverTouchListener(this));
		} else {
			this.setOnTouchListener(new CoverCatchListener(this));
		}
	}

}
