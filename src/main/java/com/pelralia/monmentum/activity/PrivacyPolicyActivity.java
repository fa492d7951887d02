package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelralia.monmentum.R;

/*
 * 隐私政策
 */
public class PrivacyPolicyActivity extends Activity {

	ProgressBar progressBar;

	/**
	 * Shows the page given as the intent's data in a WebView; PrivacyWebChromeClient moves the
	 * progress bar and hides it once the page has loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		progressBar = findViewById(R.id.pb_wait);
		WebView webView = findViewById(R.id.webview);
		webView.setWebChromeClient(new PrivacyWebChromeClient(this));
		String url = getIntent().getDataString();
		if(url != null){
			webView.loadUrl(url);
		}
	}

}
