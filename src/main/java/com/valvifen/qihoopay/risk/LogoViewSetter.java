package com.valvifen.qihoopay.risk;

import android.graphics.drawable.Drawable;
import android.view.View;

class LogoViewSetter implements ImageLoadListener {
	final BankLogoLoader owner;

	LogoViewSetter(BankLogoLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(View view, Object attach, Drawable result) {
		if ((view != null) && (result != null)) {
			Object tag = view.getTag();
			// only set the logo if the view still shows the requested item
			if (((tag == null) && (attach == null))
					|| ((tag != null) && (tag.equals(attach))))
				view.setBackgroundDrawable(result);
		}
	}
}
