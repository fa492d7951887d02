package com.pelralia.droid.toast;

import android.content.Context;

/** CustomToast under a second name: show(String) is CustomToast's own. */
public class ToastHelper extends CustomToast {
	
	public ToastHelper(Context context) {
		super(context);
	}
	
}
