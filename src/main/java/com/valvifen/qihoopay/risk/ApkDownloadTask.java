/*
 * Downloads an update package over HTTP on a background thread and reports progress and the
 * outcome to registered UpdateListener objects. doInBackground runs downloadApk, which streams the
 * body to a file and returns its path or null. onProgressUpdate and onPostExecute hand values to
 * deliverProgress and deliverResult on the main thread. Listeners are held weakly in a list that
 * copy shares with the new task, and other classes read the downloading flag, as UpdateCallback
 * does.
 */
package com.valvifen.qihoopay.risk;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.common.util.Logger;

class ApkDownloadTask extends AsyncTask<String, Float, String> {
	final UpdateManager manager;
	private Object listenerLock;
	/**
	 * Weak references let a listener be collected without being removed; each delivery loop skips
	 * references that return null, and addListener prunes them.
	 */
	private List<WeakReference<UpdateListener>> listeners;
	String url;
	boolean mustUpdate;
	String description;
	private long lastProgressTime;
	/**
	 * Set when downloadApk ends, and polled inside its read loop, so setting it early stops the
	 * copy without producing a path.
	 */
	boolean finished;
	boolean downloading;
	String filePath;

	ApkDownloadTask(UpdateManager manager, String description, String url,
			boolean mustUpdate) {
		finished = false;
		downloading = false;

		listenerLock = new Object();
		listeners = new LinkedList<WeakReference<UpdateListener>>();

		this.manager = manager;
		this.description = description;
		this.url = url;
		this.mustUpdate = mustUpdate;
	}

	/**
	 * An AsyncTask runs once, so a repeat download needs a new instance; this one is given the
	 * same listener list object, not a copy, so listeners added to either task reach both.
	 */
	ApkDownloadTask copy() {
		ApkDownloadTask task = new ApkDownloadTask(manager, description, url,
				mustUpdate);
		task.listeners = listeners;
		return task;
	}

	/**
	 * Ignores a listener already registered, adds it, then drops every reference whose target has
	 * been collected.
	 */
	void addListener(UpdateListener listener) {
		for (WeakReference<UpdateListener> ref : listeners) {
			if (ref.get() == listener)
				return;
		}

		synchronized (listenerLock) {
			listeners.add(new WeakReference<UpdateListener>(listener));

			List<WeakReference<UpdateListener>> remove = new LinkedList<WeakReference<UpdateListener>>();

			for (WeakReference<UpdateListener> ref : listeners) {
				if (ref.get() == null)
					remove.add(ref);
			}

			listeners.removeAll(remove);
		}
	}

	protected String downloadApk(String[] params1) {
		float bytesRead = 0.0F;
		String filePath = null;
		BufferedInputStream in = null;
		FileOutputStream sOut = null;
		// Holding UpdateManager.progressLock for the whole transfer means tasks that lock on it
		// download one at a time.
		synchronized (UpdateManager.progressLock) {
			downloading = true;
			try {
				HttpParams params = new BasicHttpParams();

				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(params,
						timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(params, timeoutSocket);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
				HttpClient client = new DefaultHttpClient(params);
				HttpGet get = new HttpGet(url);
				get.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				get.setHeader("Charset", "UTF-8");
				get.setHeader("Connection", "Keep-Alive");
				get.setHeader("Accept-Encoding", "identity");

				HttpResponse response = client.execute(get);

				if (response == null)
					return null;

				int statusCode = response.getStatusLine().getStatusCode();
				Logger.debug("ClientUpdateUtil", "httpclient--post--StateCode="
						+ statusCode);

				if (statusCode != 200)
				{
					client.getConnectionManager().shutdown();
					return null;
				}

				HttpEntity entity = response.getEntity();
				// Negative when the server sends no length; the free-space checks below then pass,
				// and progress is clamped to 0.
				long len = entity.getContentLength();
				in = new BufferedInputStream(entity.getContent());
				File cacheFile;
				// External storage is used when present with more free space than the body,
				// otherwise the app cache dir if it has room; with neither, null is returned after
				// the finally block runs.
				if ((DisplayUtils.hasExternalStorage())
						&& (DisplayUtils.getExternalAvailableSize() > len)) {
					cacheFile = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/zentero/data/update/", "qihoopay.apk");
				} else {
					if (DisplayUtils.getInternalAvailableSize() > len) {
						cacheFile = new File(this.manager.context.getCacheDir().getPath()
								+ File.separator + "qihoopay.apk");
					} else {
						return null;
					}
				}

				if (!cacheFile.exists()) {
					if (!cacheFile.getParentFile().exists()) {
						cacheFile.getParentFile().mkdirs();
					}
					cacheFile.createNewFile();
				}

				sOut = new FileOutputStream(cacheFile);
				byte[] tempBytes = new byte[512];
				int size = 0;

				while ((size = in.read(tempBytes)) != -1) {
					sOut.write(tempBytes, 0, size);
					bytesRead += size;
					// Fraction of the body read, e.g. 512 of 2048 bytes gives 0.25; a negative
					// length gives a negative ratio, clamped to 0.
					publishProgress(Math.max(0.0F, bytesRead / len));

					if (finished)
						break;
				}
				// a download stopped through the finished flag yields no path
				if (size == -1) {
					DisplayUtils.setPermission("644", cacheFile.getAbsolutePath());
					filePath = cacheFile.getAbsolutePath();
				}
			} catch (Exception e) {
				Logger.error("ClientUpdateUtil", e);
			} finally {
				// Runs on success, early return and exception alike, so the flags are reset and
				// both streams closed in every case.
				downloading = false;
				finished = true;

				if (sOut != null) {
					try {
						sOut.close();
					} catch (IOException e) {
						Logger.error("ClientUpdateUtil", e);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.error("ClientUpdateUtil", e);
					}
				}
			}
		}
		return filePath;
	}

	protected void deliverResult(String path) {
		this.filePath = path;

		// An empty or null path fails outright; otherwise only the first live listener's verifyApk
		// decides.
		boolean verify = !TextUtils.isEmpty(path);

		if (verify) {
			for (WeakReference<UpdateListener> ref : listeners) {
				if (ref.get() != null) {
					verify = verify
							&& ref.get().verifyApk(path);
					break;
				}
			}

		}

		// Every live listener hears the result, but the state change below goes only to the first
		// live one, with progress fixed at 100.
		for (WeakReference<UpdateListener> ref : listeners) {
			if (ref.get() != null) {
				ref.get().onDownloadFinished(verify);
			}
		}

		for (WeakReference<UpdateListener> ref : listeners) {
			if (ref.get() != null) {
				ref.get().onDownloadStateChanged(
						verify ? DownloadState.COMPLETED : DownloadState.FAILED,
						100.0F);
				break;
			}
		}
	}

	protected void deliverProgress(Float[] values) {
		// Passes at most one update per second; lastProgressTime starts at 0, so the first update
		// goes through.
		if (System.currentTimeMillis() - lastProgressTime > 1000L) {
			lastProgressTime = System.currentTimeMillis();

			// Converts the 0 to 1 fraction to a percentage, e.g. 0.25 becomes 25.0.
			float progress = 100.0F * values[0].floatValue();

			for (WeakReference<UpdateListener> ref : listeners) {
				if (ref.get() != null) {
					ref.get().onDownloadProgress(progress);
				}
			}

			for (WeakReference<UpdateListener> ref : listeners) {
				if (ref.get() != null) {
					ref.get().onDownloadStateChanged(
							DownloadState.DOWNLOADING, progress);
					break;
				}
			}
		}
	}

	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected void onProgressUpdate(Float[] progress) {
		deliverProgress(progress);
	}

	protected String doInBackground(String... params) {
		return downloadApk(params);
	}
}
