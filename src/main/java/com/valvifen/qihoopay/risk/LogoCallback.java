/*
 * Callback that hands over a loaded logo drawable along with its string tag.
 */
package com.valvifen.qihoopay.risk;

import android.graphics.drawable.Drawable;

public interface LogoCallback {
	void onLogoLoaded(String tag, Drawable drawable);
}
