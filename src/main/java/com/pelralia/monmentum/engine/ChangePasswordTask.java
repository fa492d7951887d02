/*
 * Posts a password change for the account kept in AppPrefs. run builds a URL-encoded form and
 * sends it through BaseTask.post on the task's own thread. It reports the outcome to the handler
 * as an empty message, which the handler's own thread then receives.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.os.Handler;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.storage.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordTask extends BaseTask {
	
	private Handler handler;
	private AppPrefs account;
	private String newPassword;
	
	public ChangePasswordTask(Context context, Handler handler, String newPassword) {
		this.handler = handler;
		this.newPassword = newPassword;
		account = new AppPrefs(context);
	}
	
	/**
	 * Posts the account with its stored (encoded) password and the new password in the same
	 * encoded form. The handler gets 0 when post throws, 4369 when the server accepts and 8738
	 * when it refuses.
	 */
	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", account.getUsername()));
		params.add(new BasicNameValuePair("password", account.getPassword()));
		// encode turns the new password into 32 lower-case MD5 hex digits, the same form as the
		// stored one, so the server compares like with like.
		params.add(new BasicNameValuePair("newPassword", StringUtils.encode(newPassword)));
		// UTF-8 is a charset every Java platform must support, so the catch below is not reached
		// in practice.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		boolean ok;
		try {
			ok = post("https://api.example/api/account/password/change", entity);
		} catch (Exception e) {
			handler.sendEmptyMessage(0);
			return;
		}
		if (ok) {
			handler.sendEmptyMessage(4369);
		} else {
			handler.sendEmptyMessage(8738);
		}
	}
	
}
