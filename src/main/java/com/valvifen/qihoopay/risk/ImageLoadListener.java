/*
 * Callback that hands over a loaded drawable along with its view and tag.
 */
package com.valvifen.qihoopay.risk;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageLoadListener {
	void onImageLoaded(View view, Object tag, Drawable drawable);
}
