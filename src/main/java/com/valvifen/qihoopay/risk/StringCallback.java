package com.valvifen.qihoopay.risk;

import android.graphics.drawable.Drawable;

public interface StringCallback {
	void onLogoLoaded(String tag, Drawable drawable);
}
