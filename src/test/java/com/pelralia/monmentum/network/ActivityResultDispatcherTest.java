/*
 * Checks that ActivityResultDispatcher hands both a gallery pick and a camera capture to its
 * StringCallback as file paths, in the order they were dispatched. MediaProvider, registered under
 * the MediaStore authority, answers queries with a path built from the uri's last segment. It also
 * records the argument of its call() in scanned, and the test expects that value as the camera's
 * path. Each request is started first, then its request code is read from the shadow activity and
 * fed back to dispatch().
 */
package com.pelralia.monmentum.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultDispatcherTest {

	/** The gallery's media store: every image row has its file in /sdcard/DCIM. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test method can read it after the resolver has called into the provider
		 * instance Robolectric created.
		 */
		static String scanned;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor rejects a row whose length differs from its column count, so the
			// caller's projection must name exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Selection and arguments are ignored: a uri ending in 42 always yields
			// /sdcard/DCIM/42.jpg.
			cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
			return cursor;
		}

		/** Android scans the file the camera is to write and hands the camera its content uri. */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			// Every call answers with the same content uri, an image with id 7.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryAndCameraResultsReachTheCallbackAsFilePaths() {
		// Registering under MediaStore.AUTHORITY routes the dispatcher's MediaStore queries and
		// calls to MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// External storage is reported as mounted before the dispatcher is asked for a photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> paths = new ArrayList<String>();
		ActivityResultDispatcher dispatcher = new ActivityResultDispatcher(activity, new StringCallback() {
			public void onResult(String result) {
				paths.add(result);
			}
		});

		dispatcher.pickImage();
		// The request code the dispatcher chose comes back from the shadow, so dispatch() gets the
		// same code it issued.
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		dispatcher.dispatch(gallery.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42")));

		dispatcher.takePhoto();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera result carries no intent, so the path can only come from what the dispatcher
		// kept when it started the camera.
		dispatcher.dispatch(camera.requestCode, Activity.RESULT_OK, null);

		// Gallery path first and camera path second, one callback each.
		assertEquals("[/sdcard/DCIM/42.jpg, " + MediaProvider.scanned + "]", paths.toString());
	}
}
