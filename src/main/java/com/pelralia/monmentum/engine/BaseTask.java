package com.pelralia.monmentum.engine;

import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the cloud tasks. Each task runs on its own thread and uses a new HTTP client per
 * request; a status outside 2xx counts as a refusal.
 */
public abstract class BaseTask implements Runnable {
	
	/**
	 * Posts a form or multipart body. True when the server accepts it.
	 */
	protected boolean post(String url, HttpEntity entity) throws Exception {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode() / 100 == 2;
		} finally {
			client.close();
		}
	}
	
	/**
	 * Body text of a GET, or null when the server refuses it. The account goes in a Basic
	 * Authorization header, so the password stays out of the URL.
	 */
	protected String httpGet(String url, String username, String password) throws Exception {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			HttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() / 100 == 2 ? body : null;
		} finally {
			client.close();
		}
	}
	
	/**
	 * Saves the body of a GET as target. A refused or broken download leaves no file behind.
	 */
	protected void downloadFile(String url, File target) throws Exception {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			boolean done = false;
			FileOutputStream out = new FileOutputStream(target);
			try {
				response.getEntity().writeTo(out);
				done = true;
			} finally {
				out.close();
				if (!done) {
					target.delete();
				}
			}
		} finally {
			client.close();
		}
	}
	
}
