/*
 * Runs BackActivitiesTest's shared back-key helpers against the fragment-activity bases, through
 * subclasses that count their hook calls the same way.
 */
package com.pelralia.droid.app.fragment;

import com.pelralia.droid.app.BackActivitiesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fragment twins of BackActivitiesTest's back-twice and confirm-dialog jobs. */
@RunWith(RobolectricTestRunner.class)
public class BackFragmentActivitiesTest {
	
	/**
	 * Same counter as the plain twin, read by the helper through a supplier.
	 */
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
	
	@Test
	public void backTwiceWithinTwoSecondsCallsOnSecondBack() throws InterruptedException {
		TwiceActivity activity = Robolectric.buildActivity(TwiceActivity.class).setup().get();
		// exitPending comes from the fragment base; the helper polls it between the second and
		// third presses.
		BackActivitiesTest.assertBackTwice(activity, () -> activity.secondBacks, () -> activity.exitPending);
	}
	
	@Test
	public void backShowsConfirmDialogAndOnlyPositiveExits() {
		ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
		BackActivitiesTest.assertConfirmDialog(activity, () -> activity.confirmed);
	}
}
