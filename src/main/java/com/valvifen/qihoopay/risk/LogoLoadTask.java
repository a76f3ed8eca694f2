package com.valvifen.qihoopay.risk;

import android.graphics.drawable.Drawable;

import com.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads a bank logo from the cache file, or downloads it from its URL and caches it, then hands it
 * to the loader's handler. A logo that cannot be had is only logged.
 */
class LogoLoadTask implements Runnable {
	final BankLogoLoader owner;
	final String logoKey;
	final String logoFile;
	final LogoRequest request;

	LogoLoadTask(BankLogoLoader owner, String logoKey, String logoFile, LogoRequest request) {
		this.owner = owner;
		this.logoKey = logoKey;
		this.logoFile = logoFile;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			File cache = owner.context.getFileStreamPath(logoFile);
			byte[] data;
			if (cache.exists()) {
				InputStream in = new FileInputStream(cache);
				data = BankLogoLoader.readBytes(in);
				in.close();
			} else {
				URLConnection connection = new URL(logoKey).openConnection();
				connection.setConnectTimeout(owner.connectTimeout);
				connection.setReadTimeout(owner.readTimeout);
				InputStream in = connection.getInputStream();
				data = BankLogoLoader.readBytes(in);
				in.close();
				FileOutputStream out = new FileOutputStream(cache);
				out.write(data);
				out.close();
			}
			Drawable logo = Drawable.createFromStream(new ByteArrayInputStream(data), logoFile);
			if (logo != null) {
				request.drawable = logo;
				owner.handler.sendMessage(owner.handler.obtainMessage(0, request));
			}
		} catch (Exception e) {
			Logger.debug("loadBankLogo", "no logo for " + logoKey, e);
		}
	}
}
