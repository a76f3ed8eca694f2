/*
 * Download phases that ApkDownloadTask passes to onDownloadStateChanged.
 */
package com.valvifen.qihoopay.risk;

public enum DownloadState {
	DOWNLOADING,
	COMPLETED,
	FAILED
}
