package com.pelralia.droid.net;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Downloads downloadUrl into relativePath under external storage, named after the URL's last
 * segment. A subclass sets the fields in onStartCommand before calling super. With downloadOnce an
 * existing file is kept and nothing is fetched. The service stops itself when the download ends.
 */
public class DownloadFileService extends Service {
	
	private boolean downloadOnce;
	private String downloadUrl;
	private String relativePath;
	
	protected void setDownloadOnce(boolean downloadOnce) {
		this.downloadOnce = downloadOnce;
	}
	
	protected void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	protected void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
		File file = new File(dir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		if (downloadOnce && file.exists()) {
			stopSelf(startId);
		} else {
			new Thread(new DownloadTask(this, downloadUrl, file, startId)).start();
		}
		return START_NOT_STICKY;
	}
	
}
