/*
 * Base for form views. Subclasses register their fields in editViews and implement fillParams to
 * validate them and store values with putRequestParam. Callers read the result through
 * getRequestParams, which rebuilds the map from scratch on every call. focusOnly highlights one
 * field and resets the rest, and notifyCompletion forwards to an optional OnCompletionListener.
 */
package com.valvifen.qihoopay.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvifen.qihoopay.RootApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseInputView extends LinearLayout {

	protected LayoutInflater inflater;
	protected Context context;
	protected ArrayList editViews; // 用于密码框和的失去焦点通知
	private final HashMap requestParams; // 记录表单中输入的数据

	private OnCompletionListener completionListener;
	protected float scaleX = 1f;
	protected float scaleY = 1f;

	public BaseInputView(Context context) {
		super(context);
		editViews = new ArrayList();
		requestParams = new HashMap();
		this.context = context;
		inflater = LayoutInflater.from(RootApplication.getAppContext());
		setOrientation(LinearLayout.VERTICAL);
		// scale relative to a 720x1280 screen
		scaleX = context.getResources().getDisplayMetrics().widthPixels / 720f;
		scaleY = context.getResources().getDisplayMetrics().heightPixels
				/ 1280f;

	}

	protected String putRequestParam(String key, String value) {
		// Returns the value stored before under that key, or null.
		return (String) requestParams.put(key, value);
	}

	protected abstract void fillParams();

	protected void focusOnly(CustomEditText editor) {
		editor.alarmBack();
		// Compares by identity, so every other registered field is reset, even when editor itself
		// is not in editViews.
		for (Iterator ite = editViews.iterator(); ite.hasNext();) {
			CustomEditText edit = (CustomEditText) ite.next();
			if (edit == editor)
				continue;
			edit.resetBack();
		}
	}

	protected void showToast(String message) {
		ToastUtil.makeToast(context, message, Toast.LENGTH_SHORT).show();
	}

	protected void notifyCompletion() {
		if (completionListener != null) {
			completionListener.onComplete();
		}
	}

	/**
	 * Returns the shared map, not a copy, so a later call clears and refills what an earlier
	 * caller holds.
	 */
	public HashMap getRequestParams() {
		requestParams.clear();
		fillParams();
		return requestParams;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}

}
