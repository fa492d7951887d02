package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.storage.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Host;

/** Each switch of the message settings is saved under the key the screen reads it back from. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingPrefsTest {

	@After
	public void tearDown() {
		Host.shutdown();
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void soundVibrateAndReceiveEachKeepTheirOwnKey() throws Exception {
		Host.prepare();
		AppPrefs prefs = new AppPrefs(MyApplication.getInstance());
		prefs.setUsername("ann@example.com");
		Host.service(NetworkService.class);
		MessageSettingActivity activity = open();
		// All three start on; a click turns the shown state over and saves it under its own key.
		assertTrue(((ToggleButton) activity.findViewById(R.id.tb_receive_message)).isChecked());
		assertShows(activity, activity.voiceButton, R.drawable.button_on);
		activity.voiceButton.performClick();
		assertFalse(prefs.isVoice());
		assertTrue(prefs.isShake());
		assertTrue(prefs.isReceive());
		assertShows(activity, activity.voiceButton, R.drawable.button_off);

		activity = open();
		assertShows(activity, activity.voiceButton, R.drawable.button_off);
		assertShows(activity, activity.shakeButton, R.drawable.button_on);
		activity.shakeButton.performClick();
		assertFalse(prefs.isShake());
		assertTrue(prefs.isReceive());

		// Receiving off turns both off; on again, a click on sound turns it on.
		((ToggleButton) activity.findViewById(R.id.tb_receive_message)).performClick();
		assertFalse(prefs.isReceive());
		activity = open();
		assertFalse(((ToggleButton) activity.findViewById(R.id.tb_receive_message)).isChecked());
		((ToggleButton) activity.findViewById(R.id.tb_receive_message)).performClick();
		activity.voiceButton.performClick();
		assertTrue(prefs.isReceive());
		assertTrue(prefs.isVoice());
		assertFalse(prefs.isShake());
		assertShows(activity, activity.voiceButton, R.drawable.button_on);
	}

	/** Opens the screen as the user does: side menu of the home screen, settings, message settings. */
	static MessageSettingActivity open() throws Exception {
		Activity main = Host.launch(MainActivity.class);
		main.findViewById(R.id.tv_set_ico).performClick();
		main.findViewById(R.id.tv_messege_setting).performClick();
		return (MessageSettingActivity) Host.next(main);
	}

	static void assertShows(Activity activity, View button, int drawable) {
		assertEquals(activity.getResources().getDrawable(drawable).getConstantState(), button.getBackground().getConstantState());
	}
}
