/*
 * Delivers finished logo requests on the handler's thread: type 1 goes to the owner's logoSetter
 * with its view target, a null target being skipped; type 2 goes to a LogoCallback with the tag as
 * its key; other types are dropped.
 */
package com.valvifen.qihoopay.risk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LogoHandler extends Handler {
	final BankLogoLoader owner;

	LogoHandler(BankLogoLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		LogoRequest request = (LogoRequest) msg.obj;
		switch (request.type) {
		case 1:
			if (request.target == null)
				break;
			this.owner.logoSetter.onImageLoaded((View) request.target,
					request.tag, request.drawable);

			break;
		case 2:
			((LogoCallback) request.target).onLogoLoaded((String) request.tag,
					request.drawable);
			break;
		default:
			break;
		}
	}
}
