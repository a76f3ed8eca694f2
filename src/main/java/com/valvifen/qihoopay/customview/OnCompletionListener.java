/*
 * Single callback that a BaseInputView fires through notifyCompletion once its form has passed
 * validation.
 */
package com.valvifen.qihoopay.customview;

public interface OnCompletionListener {
	void onComplete();
}
