// Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves.
// Push can't be had here: registration gives this device a token, binds the account and reports
// success; stub.PushStub delivers what is pushed to the bound account.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	private static String token;
	private static String account;

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	/** Registers the device (the account "*" binds none) and hands its token to the callback. */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String t;
		synchronized (XGPushManager.class) {
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
			}
			t = token;
			XGPushManager.account = "*".equals(account) ? null : account;
		}
		if (callback != null) {
			callback.onSuccess(t, 0);
		}
	}

	public static synchronized void unregisterPush(Context context) {
		token = null;
		account = null;
	}

	/** The account this device is registered for now, or null. */
	public static synchronized String registeredAccount() {
		return account;
	}
}
