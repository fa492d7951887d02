/*
 * Posts a login form to the cloud account endpoint and reports the result through a Handler. The
 * constructor captures the app version name, the country and the language once. run then sends
 * these, with the stored username and password, as a UTF-8 form through the inherited post method.
 * The handler gets 0 if post throws, 4369 if it returns true and 8738 if it returns false.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.pelralia.monmentum.storage.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class LoginTask extends BaseTask {
	
	private Handler handler;	
	private AppPrefs account;
	
	private String versionName;
	private String country;
	private String language;
	
	public LoginTask(Context context, Handler handler) {
		this.handler = handler;
		account = new AppPrefs(context);
		PackageInfo info = null;
        try {
            // If the package lookup throws, the exception is ignored and versionName stays null.
            // That null is what gets added as the appVersion pair.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            versionName = info.versionName;
        }
        // Country is read from the resources configuration, while language comes from the JVM
        // default locale, so the two can come from different locales.
        country = context.getResources().getConfiguration().locale.getCountry();
        language = Locale.getDefault().getLanguage();
	}

	@Override
	public void run() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		list.add(new BasicNameValuePair("username", account.getUsername()));
		list.add(new BasicNameValuePair("password", account.getPassword()));
		list.add(new BasicNameValuePair("appType", "1"));
		list.add(new BasicNameValuePair("appName", "momentum"));
		list.add(new BasicNameValuePair("appVersion", versionName));
		list.add(new BasicNameValuePair("country", country));
		list.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		list.add(new BasicNameValuePair("lan", language));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String url = "https://cloud.example/api/account/login";
		boolean success;
		try{
			success = post(url, entity);
		}
		catch(Exception e){
			handler.sendEmptyMessage(0);
			return;
		}
		if(success){
			handler.sendEmptyMessage(4369);
		}
		else{
			handler.sendEmptyMessage(8738);
		}
	}

}
