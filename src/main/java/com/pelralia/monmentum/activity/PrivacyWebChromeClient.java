/*
 * Mirrors the WebView's page-load progress onto PrivacyPolicyActivity's progress bar and hides the
 * bar once loading reaches 100.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PrivacyWebChromeClient extends WebChromeClient {
	
	final PrivacyPolicyActivity activity;
	
	PrivacyWebChromeClient(PrivacyPolicyActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);//设置进度值  
        // postInvalidate requests a redraw and may be called from any thread, not only the UI
        // thread.
        activity.progressBar.postInvalidate();
        if (newProgress == 100) {
        	activity.progressBar.setVisibility(View.GONE);  //加载完网页进度条消失  
        }
    }
	
}
