/*
 * Runs the account tasks synchronously against a local CloudStub and checks, in call order, the
 * result codes they post, which a Handler whose sendMessageAtTime records msg.what catches without
 * delivering.
 */
package com.pelralia.monmentum.engine;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTaskTest {

	/** Records the codes a task reports instead of delivering them. */
	public static Handler recorder(final List<Integer> codes) {
		// Handler's send methods all end in sendMessageAtTime, so overriding it catches every
		// code; returning true reports the message as queued.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				codes.add(msg.what);
				return true;
			}
		};
	}

	@Test
	public void newPasswordIsAcceptedThenUsedAndAStaleOneRefused() throws Exception {
		MyApplication app = MyApplication.getInstance();
		AppPrefs prefs = new AppPrefs(app);
		List<Integer> codes = new ArrayList<Integer>();
		Handler handler = recorder(codes);
		prefs.setUsername("ann@example.com");
		prefs.setPassword("secret1");
		CloudStub cloud = new CloudStub();
		cloud.start();
		try {
			// The account has to exist on the stub before a password change; sign-up's code is the
			// first entry.
			new SignUpTask(handler, "ann@example.com", StringUtils.encode("secret1")).run();
			new ChangePasswordTask(app, handler, "secret2").run();
			// the stored password is only replaced by the screen's handler, so a second change
			// still sends the old one
			new ChangePasswordTask(app, handler, "secret3").run();
			// Setting secret2 by hand does what the screen's handler would, so the login that
			// follows uses the new password.
			prefs.setPassword("secret2");
			new LoginTask(app, handler).run();
		} finally {
			cloud.stop();
		}
		new ChangePasswordTask(app, handler, "secret3").run();
		// Five codes in call order: sign-up, first change, stale change, login with secret2, and
		// the change tried after the stub stopped.
		assertEquals(Arrays.asList(4369, 4369, 8738, 4369, 0), codes);
	}

}
