/*
 * Reports whether every given permission is granted, checking at runtime only from Android M
 * onward.
 */
package com.pelralia.monmentum.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * 授权
 */
public class PermissionUtil {

	public static boolean hasPermissions(Context context, String... permissions) {
		boolean granted = true;
		// Below M the answer is always true, and so is an empty list. The &= keeps checking after
		// a denial, but a single denial makes the result false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				granted &= ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			}
		}
		return granted;
	}
}
