/*
 * Checks that CustomToast.makeToast puts the given text in the library's toast layout and keeps
 * the requested duration.
 */
package com.pelralia.droid.toast;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.droid.ResourceIds;
import com.pelralia.droid.ResourceLayouts;
import com.pelralia.monmentum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

	@Test
	public void makeToastShowsTextInPinnedLayout() {
		// The library's copied resource ids must equal the app's R values, or lookups through them
		// would miss the layout and its text view.
		assertEquals(R.layout.bugu_pad_toast, ResourceLayouts.bugu_pad_toast);
		assertEquals(R.id.bugu_pad_toast_text, ResourceIds.bugu_pad_toast_text);
		Toast toast = CustomToast.makeToast(RuntimeEnvironment.getApplication(), "hello", Toast.LENGTH_LONG);
		// The text view is found through the library id, which the asserts above showed matches
		// the app's.
		TextView text = (TextView) toast.getView().findViewById(ResourceIds.bugu_pad_toast_text);
		assertEquals("hello", text.getText().toString());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
	}
}
