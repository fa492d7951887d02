/*
 * Runs on the thread DownloadFileService starts and copies the URL's stream into the file 8192
 * bytes at a time. The finally block closes both streams and calls stopSelf(startId), so the
 * service stops for this start request whether the copy worked or not.
 */
package com.pelralia.droid.net;

import android.util.Log;

import com.pelralia.droid.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Fetches one URL into a file, drops a partial file on failure, then stops the service. */
class DownloadTask implements Runnable {
	
	final DownloadFileService service;
	final String url;
	final File file;
	final int startId;
	
	DownloadTask(DownloadFileService service, String url, File file, int startId) {
		this.service = service;
		this.url = url;
		this.file = file;
		this.startId = startId;
	}
	
	@Override
	public void run() {
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			in = new URL(url).openStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.e("DownloadFileService", url + ": " + e.getMessage(), e);
			FileUtil.closeQuietly(out);
			// The output is closed before the delete below, and nulled so the finally block does
			// not close it a second time.
			out = null;
			file.delete();
		} finally {
			FileUtil.closeQuietly(in);
			FileUtil.closeQuietly(out);
			service.stopSelf(startId);
		}
	}
	
}
