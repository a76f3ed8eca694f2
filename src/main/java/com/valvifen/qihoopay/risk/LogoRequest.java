package com.valvifen.qihoopay.risk;

import android.graphics.drawable.Drawable;

/**
 * A logo asked for: type 1 sets it on the target view, type 2 hands it to a LogoCallback.
 */
class LogoRequest {
	final Object target;
	final int type;
	final Object tag;
	Drawable drawable;

	LogoRequest(Object target, int type, Object tag, Drawable drawable) {
		this.target = target;
		this.type = type;
		this.tag = tag;
		this.drawable = drawable;
	}
}
