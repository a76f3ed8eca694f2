/*
 * Callbacks for update checks and downloads; verifyApk lets the listener accept or reject a
 * downloaded file.
 */
package com.valvifen.qihoopay.risk;

public interface UpdateListener {
	void onUpdateAvailable(String description, boolean mustUpdate);

	void onUpdateSkipped();

	void onDownloadFinished(boolean success);

	void onForceUpdate();

	boolean verifyApk(String path);

	void onDownloadProgress(float progress);

	void onDownloadStateChanged(DownloadState state,
			float progress);
}
