package com.pelralia.droid.toast;

import android.content.Context;

/** CustomToast under a third name: show(String) is CustomToast's own. */
public class ToastUtil extends CustomToast {
	
	public ToastUtil(Context context) {
		super(context);
	}
	
}
