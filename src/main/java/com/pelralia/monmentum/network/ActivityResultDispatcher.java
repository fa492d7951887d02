package com.pelralia.monmentum.network;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;

/**
 * Gets an image for an activity from the gallery or the camera. The activity forwards its OK
 * results to dispatch, which hands the image's file path to the callback.
 */
public class ActivityResultDispatcher {

	// AddSceneDeviceActivity uses 4 to 7 for its own requests
	private static final int REQUEST_GALLERY = 0x21;
	private static final int REQUEST_CAMERA = 0x22;

	private final Activity activity;
	private final StringCallback callback;
	private File photoFile;

	public ActivityResultDispatcher(Activity activity, StringCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** The camera writes the photo to a new file of StorageDirs. */
	public void takePhoto() {
		photoFile = new StorageDirs().newPhotoFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void dispatch(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA && photoFile != null) {
			callback.onResult(photoFile.getAbsolutePath());
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			String path = data.getData().getPath();
			Cursor cursor = activity.getContentResolver().query(data.getData(),
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			callback.onResult(path);
		}
	}
}
