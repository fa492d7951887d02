package com.pelralia.droid.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The fragment twins of BackActivitiesTest's back-twice and confirm-dialog jobs. */
@RunWith(RobolectricTestRunner.class)
public class BackFragmentActivitiesTest {
	
	public static class TwiceActivity extends BackTwiceExitFragmentActivity {
		int secondBacks;
		
		@Override
		protected void onSecondBack() {
			secondBacks++;
		}
	}
	
	public static class ExitActivity extends BackExitFragmentActivity {
		int confirmed;
		
		@Override
		protected void onExitConfirmed() {
			confirmed++;
		}
	}
	
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	
	/** Real 2 s wait: the window is a java.util.Timer, outside Robolectric's clock. */
	@Test
	public void backTwiceWithinTwoSecondsCallsOnSecondBack() throws InterruptedException {
		TwiceActivity activity = Robolectric.buildActivity(TwiceActivity.class).setup().get();
		assertTrue(activity.dispatchKeyEvent(BACK));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0, activity.secondBacks);
		assertFalse(activity.isFinishing());
		
		Thread.sleep(1500);
		activity.dispatchKeyEvent(BACK);
		assertEquals(1, activity.secondBacks);
		
		for (int i = 0; i < 100 && activity.exitPending; i++) {
			Thread.sleep(50);
		}
		activity.dispatchKeyEvent(BACK);
		assertEquals(1, activity.secondBacks);
		assertEquals(2, ShadowToast.shownToastCount());
	}
	
	@Test
	public void backShowsConfirmDialogAndOnlyPositiveExits() {
		ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertTrue(activity.dispatchKeyEvent(BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.confirmed);
		
		activity.dispatchKeyEvent(BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.confirmed);
	}
	
}
