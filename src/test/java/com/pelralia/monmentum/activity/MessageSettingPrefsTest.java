package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.storage.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each switch of the message settings is saved under the key the screen reads it back from. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingPrefsTest {

	@Test
	public void soundVibrateAndReceiveEachKeepTheirOwnKey() {
		MessageSettingActivity activity = Robolectric.setupActivity(MessageSettingActivity.class);
		AppPrefs prefs = new AppPrefs(activity);
		// The screen's flags start off, so the first click turns a switch on and the second off.
		activity.voiceButton.performClick();
		activity.voiceButton.performClick();
		assertFalse(prefs.isVoice());
		assertTrue(prefs.isShake());
		assertTrue(prefs.isReceive());

		activity.shakeButton.performClick();
		activity.shakeButton.performClick();
		assertFalse(prefs.isShake());
		assertTrue(prefs.isReceive());

		activity.voiceButton.performClick();
		assertTrue(prefs.isVoice());
		((ToggleButton) activity.findViewById(R.id.tb_receive_message)).setChecked(false);
		assertFalse(prefs.isReceive());
		assertFalse(prefs.isVoice());
	}
}
