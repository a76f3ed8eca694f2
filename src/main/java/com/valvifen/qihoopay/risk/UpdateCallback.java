/*
 * Handles the reply to an update check. An accepted reply fills or creates the shared
 * UpdateManager.currentTask under infoLock, then registers the listener from manager.activityRef
 * and tells it whether an update is offered, forced or skipped.
 */
package com.valvifen.qihoopay.risk;

import org.json.JSONException;
import org.json.JSONObject;

import com.common.net.JsonResultCallback;
import com.common.util.Logger;

class UpdateCallback implements JsonResultCallback {
	final UpdateManager manager;

	UpdateCallback(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(int resultState, JSONObject resultObj) {
		Logger.debug("ClientUpdateUtil", "getUpdateCallback, result_state :"
				+ resultState);
		// Only result state 1 with a body goes on; anything else returns without calling a
		// listener.
		if (resultState != 1 || resultObj == null) {
			return;
		}
		String result_code = null;

		try {
			result_code = resultObj.getString("result_code");
			String result_msg = resultObj.getString("result_msg");
			Logger.debug("ClientUpdateUtil", "getUpdateCallback, result_code is :"
					+ result_code);
			Logger.debug("ClientUpdateUtil", "getUpdateCallback, result_code is :"
					+ result_msg);
		} catch (JSONException e) {
			Logger.info("ClientUpdateUtil", "JSONException", e);
		}

		if (result_code == null || !"0000".equals(result_code)) {
			return;
		}

		// The opt getters turn missing keys into false and empty strings.
		boolean mustUpdate = resultObj.optInt("must_update") == 1;
		String url = resultObj.optString("apk_url");
		String description = resultObj.optString("apk_desc");

		synchronized (UpdateManager.infoLock) {
			if (UpdateManager.currentTask != null) {
				UpdateManager.currentTask.url = url;
				UpdateManager.currentTask.mustUpdate = mustUpdate;
				UpdateManager.currentTask.description = description;
			} else {
				UpdateManager.currentTask = new ApkDownloadTask(manager,
						description, url, mustUpdate);
			}

			// Null once the cashier that asked is gone; nobody is left to show the answer to.
			UpdateListener listener = manager.activityRef.get();
			if (listener == null) {
				return;
			}
			UpdateManager.currentTask.addListener(listener);

			// While a download runs, the new reply only picks the message, forced update or
			// skipped; otherwise the listener gets the description and the must-update flag.
			if (UpdateManager.currentTask.downloading) // in the middle of
														// downloading
			{
				if (UpdateManager.currentTask.mustUpdate) {
					listener.onForceUpdate();
				} else {
					listener.onUpdateSkipped();
				}
			} else
				listener.onUpdateAvailable(
						UpdateManager.currentTask.description,
						UpdateManager.currentTask.mustUpdate);
		}
	}
}
