/*
 * Finds a bank logo for a view, first as a drawable resource in the app package and otherwise by
 * starting a background download. getLogoDrawable splits a key@name string, loadLogo looks up the
 * lowercased name as a resource, and on a miss startLogoDownload runs a LogoLoadTask on a new
 * thread with a LogoRequest for the view.
 */
package com.valvifen.qihoopay.risk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.common.util.Logger;

public class BankLogoLoader {
	ImageLoadListener logoSetter = new LogoViewSetter(this);

	int connectTimeout = 5000;
	int readTimeout = 5000;

	Handler handler = new LogoHandler(this);
	Context context;

	public BankLogoLoader(Context context)
	{
		this.context = context;
	}

	private Drawable loadLocalLogo(String name)
	{
		Resources res = this.context.getResources();
		int id = res.getIdentifier(name, "drawable",
				this.context.getPackageName());
		Drawable result = null;
		if (id != 0) {
			Logger.info("loadBankLogo", "find in res");
			result = res.getDrawable(id);
		}
		return result;
	}

	private Drawable loadLogo(String logoKey, String logoName,
			LogoRequest pendingRequest)
	{
		Logger.debug("loadBankLogo", logoKey);
		String logoFile = logoName + ".pp";
		Logger.debug("loadBankLogo", "logo_name: " + logoFile);

		Drawable result = null;
		if (!TextUtils.isEmpty(logoName))
			result = loadLocalLogo(logoName);

		// logoFile always ends in .pp and so is never empty, which means any resource miss starts
		// a download.
		if ((result == null)
				&& ((!TextUtils.isEmpty(logoKey)) || (!TextUtils
						.isEmpty(logoFile)))) {
			startLogoDownload(logoKey, logoFile, pendingRequest);
		}
		return result;
	}

	public static final String joinLogoKey(String id, String name)
	{
		String result = null;
		if ((TextUtils.isEmpty(id)) && (TextUtils.isEmpty(name)))
			result = null;
		else if (TextUtils.isEmpty(id))
			result = "@" + name;
		else if (!TextUtils.isEmpty(name)) {
			result = id + "@" + name;
		}
		else {
			result = id;
		}
		return result;
	}

	public static byte[] readBytes(InputStream in)
	throws IOException
	{
		return readBytesWithBuffer(in, 4096);
	}

	public static byte[] readBytesWithBuffer(InputStream in, int bufSize)
	throws IOException
	{
		if (in != null) {
			if (bufSize <= 0) {
				bufSize = 4096;
			}
			// available() only sizes the output buffer; the loop reads until read returns 0 or -1.
			int len = in.available();
			if (len <= 0) {
				len = bufSize;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream(len);
			byte[] buf = new byte[bufSize];
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		}
		return null;
	}

	private void startLogoDownload(String logoKey, String logoFile,
			LogoRequest pendingRequest)
	{
		new Thread(new LogoLoadTask(this, logoKey, logoFile,
				pendingRequest)).start();
	}

	public Drawable getLogoDrawable(String logo, View imageView)
	{
		Drawable result = null;
		if ((!TextUtils.isEmpty(logo)) && (imageView != null))
		{
			String logoKey = logo;
			String logoName = "";
			// Splits at the last @, e.g. abc@ICBC gives key abc and name icbc; without @, the
			// whole string is the key and the name is empty.
			int index = logo.lastIndexOf("@");
			String keyPart;
			String namePart;
			if (index != -1) {
				keyPart = logo.substring(0, index);
				namePart = logo.substring(index + 1);
				if (namePart == null) {
					namePart = "";
				}
				logoName = namePart;
				logoKey = keyPart;
			}
			logoName = logoName.toLowerCase();
			// Type 1 is the case LogoHandler routes to logoSetter; the view's current tag is
			// stored so LogoViewSetter can skip a view whose tag has since changed.
			LogoRequest pendingRequest = new LogoRequest(
					imageView, 1, imageView.getTag(), null);
			result = loadLogo(logoKey, logoName, pendingRequest);
		}
		return result;
	}

	public void setLogoSetter(ImageLoadListener setter)
	{
		if (setter != null)
			this.logoSetter = setter;
	}
}
