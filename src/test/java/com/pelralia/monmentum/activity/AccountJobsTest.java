/*
 * Robolectric end-to-end tests of the account screens, driven through Host, which launches
 * screens, returns the one each started via next and idles the app. A CloudStub started for each
 * test answers the sign-up, sign-in and password requests, and PushStub delivers pushed messages.
 * Helpers fill in the email and password fields, click, and return the toast that resulted; settle
 * waits until a screen's progress dialog is gone. Most tests first sign up and sign in through the
 * same screens.
 */
package com.pelralia.monmentum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.droid.ResourceIds;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.MessageDao;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.service.SynchUpService;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.CloudStub;
import stub.Host;
import stub.PushStub;

/** Jobs 1-6 and 45: entry, sign-up, sign-in, forgotten password, change password, sign-out and exit, push messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The one account address that the tests sign up, sign in and push to.
	 */
	static final String EMAIL = "ann@example.com";

	private Application app;
	private CloudStub cloud;

	/**
	 * Each test gets the prepared application and a newly started cloud stub.
	 */
	@Before
	public void setUp() throws Exception {
		app = Host.prepare();
		cloud = new CloudStub();
		cloud.start();
	}

	/**
	 * Host shuts down before the cloud stub stops, and the database singleton is closed last.
	 */
	@After
	public void tearDown() {
		Host.shutdown();
		cloud.stop();
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void entryOpensLoginAndBackTwiceEndsTheApp() throws Exception {
		// a fresh install has not yet been given the phone state: the sign-in screen asks for it
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// Denying the permission lets the test check that the sign-in screen asks for it.
		IcomenActivity entry = Host.launch(IcomenActivity.class);
		click(entry, R.id.tv_smart_home);
		Activity login = Host.next(entry);
		assertTrue(login instanceof LoginActivity);
		assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

		// The first back only shows the tip_exit toast; the second finishes the entry screen, and
		// 1.6 s later the process is expected to have been killed.
		back(entry);
		assertEquals(str(R.string.tip_exit), toast());
		assertFalse(entry.isFinishing());
		back(entry);
		assertTrue(entry.isFinishing());
		Host.idleFor(1600);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void signUpChecksInputThenCreatesTheAccountOnce() throws Exception {
		IcomenActivity entry = Host.launch(IcomenActivity.class);
		click(entry, R.id.tv_smart_home);
		LoginActivity login = (LoginActivity) Host.next(entry);
		click(login, R.id.tv_signup);
		SignupActivity signup = (SignupActivity) Host.next(login);

		// A blank email, an address without a domain, and a password that is seven characters long
		// only with its spaces are each refused by a toast.
		assertEquals(str(R.string.tip_no_email), submit(signup, R.id.btn_signup, "", "secret1"));
		assertEquals(str(R.string.tip_invalid_email), submit(signup, R.id.btn_signup, "ann@", "secret1"));
		assertEquals(str(R.string.tip_password_too_short), submit(signup, R.id.btn_signup, EMAIL, " abc12 "));
		// No dialog at all shows that none of the refused attempts started a request.
		assertNull(ShadowDialog.getLatestDialog());

		// the refused attempts sent nothing, so the account is new here
		submit(signup, R.id.btn_signup, EMAIL, "secret1");
		// settle waits out the progress dialog before the result dialog is read.
		settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.tip_signup_success), shadowOf(done).getMessage().toString());
		// Confirming the success dialog ends the sign-up screen.
		ok(done);
		assertTrue(signup.isFinishing());

		click(login, R.id.tv_signup);
		signup = (SignupActivity) Host.next(login);
		// Signing up with the same email again, with a different password, is refused by the
		// cloud.
		submit(signup, R.id.btn_signup, EMAIL, "other22");
		settle();
		assertEquals(str(R.string.tip_signup_fail), toast());
	}

	@Test
	public void signInOpensHomeWithServicesAndNextLaunchSignsInByItself() throws Exception {
		signUp(EMAIL, "secret1");
		LoginActivity login = Host.launch(LoginActivity.class);
		submit(login, R.id.btn_login, EMAIL, "secret1");
		// Read before settle, the progress dialog is still up and shows the wait message.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals(str(R.string.tip_login_wait), shadowOf((ProgressDialog) progress).getMessage().toString());
		settle();
		MainActivity main = (MainActivity) Host.next(login);
		assertNotNull(main);
		assertTrue(login.isFinishing());
		// Signing in starts both services and gives the home screen its service messenger.
		assertTrue(Host.running(NetworkService.class) && Host.running(SynchUpService.class));
		assertNotNull(main.serviceMessenger);
		AppPrefs prefs = new AppPrefs(app);
		assertEquals(EMAIL, prefs.getUsername());
		// The password is saved in its StringUtils.encode form, not as typed.
		assertEquals(StringUtils.encode("secret1"), prefs.getPassword());

		// the next launch: the process is gone, the saved account signs in without a click
		main.finish();
		// After Host.shutdown only the saved prefs carry over: the email is already filled in, and
		// settle alone brings up the home screen with no login click.
		Host.shutdown();
		IcomenActivity entry = Host.launch(IcomenActivity.class);
		click(entry, R.id.tv_smart_home);
		login = (LoginActivity) Host.next(entry);
		assertEquals(EMAIL, text(login, R.id.et_email));
		settle();
		assertTrue(Host.next(login) instanceof MainActivity);
		assertTrue(Host.running(NetworkService.class));
	}

	@Test
	public void signInRefusesBadInputWrongPasswordAndNoServer() throws Exception {
		signUp(EMAIL, "secret1");
		LoginActivity login = Host.launch(LoginActivity.class);
		Dialog before = ShadowDialog.getLatestDialog();
		// A single space counts as no email, an address without @ is invalid, and five characters
		// is too short.
		assertEquals(str(R.string.tip_no_email), submit(login, R.id.btn_login, " ", "secret1"));
		assertEquals(str(R.string.tip_invalid_email), submit(login, R.id.btn_login, "ann.example.com", "secret1"));
		assertEquals(str(R.string.tip_no_password), submit(login, R.id.btn_login, EMAIL, ""));
		assertEquals(str(R.string.tip_password_too_short), submit(login, R.id.btn_login, EMAIL, "abc12"));
		// The same latest dialog means none of the four refusals opened a progress dialog.
		assertSame(before, ShadowDialog.getLatestDialog());

		submit(login, R.id.btn_login, EMAIL, "secret9");
		settle();
		assertEquals(str(R.string.tip_login_fail), toast());
		// With the cloud stopped the request cannot connect, so no next screen opens and no
		// network service starts.
		cloud.stop();
		submit(login, R.id.btn_login, EMAIL, "secret1");
		settle();
		assertEquals(str(R.string.tip_connect_server_fail), toast());
		assertNull(Host.next(login));
		assertFalse(Host.running(NetworkService.class));
	}

	@Test
	public void forgottenPasswordOnlyForAKnownEmail() throws Exception {
		signUp(EMAIL, "secret1");
		LoginActivity login = Host.launch(LoginActivity.class);
		click(login, R.id.tv_forget_password);
		ForgetPasswordActivity forget = (ForgetPasswordActivity) Host.next(login);
		Dialog before = ShadowDialog.getLatestDialog();
		// A null password leaves the password field untouched.
		assertEquals(str(R.string.tip_no_email), submit(forget, R.id.btn_confirm, "", null));
		assertEquals(str(R.string.tip_invalid_email), submit(forget, R.id.btn_confirm, "ann", null));
		assertSame(before, ShadowDialog.getLatestDialog());

		// A well-formed but unknown address is refused by the cloud; only the signed-up one gets
		// the success dialog.
		submit(forget, R.id.btn_confirm, "bob@example.com", null);
		settle();
		assertEquals(str(R.string.tip_forget_password_fail), toast());
		submit(forget, R.id.btn_confirm, EMAIL, null);
		settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.tip_forget_password_success), shadowOf(done).getMessage().toString());
		ok(done);
		assertTrue(forget.isFinishing());
	}

	@Test
	public void changePasswordChecksTheOldOneThenChangesItHereAndAtTheCloud() throws Exception {
		signUp(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		click(main, R.id.tv_account_setting);
		SettingActivity setting = (SettingActivity) Host.next(main);
		click(setting, R.id.btn_change_password);
		ChangePasswordActivity change = (ChangePasswordActivity) Host.next(setting);
		Dialog before = ShadowDialog.getLatestDialog();

		// A wrong old password and two new passwords that differ are each refused with a toast,
		// and neither opens a dialog.
		assertEquals(str(R.string.tip_old_password_wrong), changePassword(change, "secret0", "secret2", "secret2"));
		assertEquals(str(R.string.tip_new_password_unmatch), changePassword(change, "secret1", "secret2", "secret3"));
		assertSame(before, ShadowDialog.getLatestDialog());
		changePassword(change, "secret1", "secret2", "secret2");
		settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.tip_change_password_success), shadowOf(done).getMessage().toString());
		// The saved password is already the encoded new one while the success dialog is still
		// showing.
		assertEquals(StringUtils.encode("secret2"), new AppPrefs(app).getPassword());
		ok(done);
		assertTrue(change.isFinishing());

		// signed out, the old password is refused and the new one signs in
		click(setting, R.id.btn_logout);
		// Confirming the sign-out dialog opens the sign-in screen from the settings screen.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		LoginActivity login = (LoginActivity) Host.next(setting);
		submit(login, R.id.btn_login, EMAIL, "secret1");
		settle();
		assertEquals(str(R.string.tip_login_fail), toast());
		submit(login, R.id.btn_login, EMAIL, "secret2");
		settle();
		assertTrue(Host.next(login) instanceof MainActivity);
	}

	@Test
	public void signOutClearsTheAccountAndReturnsToLogin() throws Exception {
		signUp(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		click(main, R.id.tv_account_setting);
		SettingActivity setting = (SettingActivity) Host.next(main);
		assertEquals(EMAIL, text(setting, R.id.tv_email));
		click(setting, R.id.btn_logout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.tip_logout), shadowOf(confirm).getMessage().toString());
		ok(confirm);

		// Confirming sign-out removes both saved values, so both getters return null.
		AppPrefs prefs = new AppPrefs(app);
		assertNull(prefs.getUsername());
		assertNull(prefs.getPassword());
		assertTrue(setting.isFinishing());
		LoginActivity login = (LoginActivity) Host.next(setting);
		// The sign-in screen is started with reLogin set to true.
		assertTrue(login.getIntent().getBooleanExtra("reLogin", false));
		// nothing saved, so no sign-in starts by itself
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void backTwiceOnHomeStopsServicesAndClosesTheDatabase() throws Exception {
		signUp(EMAIL, "secret1");
		MainActivity main = signIn(EMAIL, "secret1");
		// Kept for comparison: after the exit, DatabaseHelper.getInstance must hand back a
		// different instance.
		DatabaseHelper db = DatabaseHelper.getInstance();
		// The first back shows the tip_exit_smart_home toast and leaves the network service
		// running.
		back(main);
		assertEquals(str(R.string.tip_exit_smart_home), toast());
		Host.services();
		assertTrue(Host.running(NetworkService.class));

		// The second back finishes the home screen and stops both services; 200 ms later the
		// process is expected to have been killed.
		back(main);
		assertTrue(main.isFinishing());
		Host.services();
		assertFalse(Host.running(NetworkService.class) || Host.running(SynchUpService.class));
		assertNotSame(db, DatabaseHelper.getInstance());
		Host.idleFor(200);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void messagePushedToTheSignedInAccountIsListedAsTheMessageSettingsSay() throws Exception {
		signUp(EMAIL, "secret1");
		signIn(EMAIL, "secret1");
		// The push goes to the signed-in email with a mac in its extra; under the default message
		// settings the notification both sounds and vibrates.
		assertTrue(PushStub.push(EMAIL, "Alarm", "Smoke in the kitchen", "{\"mac\":\"ACCF23000001\"}"));
		Host.idle();
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notified().defaults);
		MainActivity main = Host.launch(MainActivity.class);
		// After the push, the news entry's left drawable is at level 1.
		assertEquals(1, ((TextView) main.findViewById(R.id.tv_news_list)).getCompoundDrawables()[0].getLevel());
		click(main, R.id.tv_news_list);
		ListView list = (ListView) Host.next(main).findViewById(R.id.lv_message_list);
		// The message list shows the pushed text as its only row.
		assertEquals("[Smoke in the kitchen]", MessagesMenuBackgroundJobsTest.rows(list).toString());

		MessageSettingActivity settings = MessageSettingPrefsTest.open();
		// Turning the voice off leaves only vibration on the next notification.
		settings.voiceButton.performClick();
		PushStub.push(EMAIL, "Alarm", "Door opened", null);
		Host.idle();
		assertEquals(Notification.DEFAULT_VIBRATE, notified().defaults);
		// Turning message receiving off keeps the third push out of storage, so two messages
		// remain.
		settings.findViewById(R.id.tb_receive_message).performClick();
		PushStub.push(EMAIL, "Alarm", "Power cut", null);
		Host.idle();
		assertEquals(2, new MessageDao().getMessages().size());
	}

	/**
	 * The last notification posted, which belongs to the latest push.
	 */
	private Notification notified() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	/**
	 * Signs up straight from the sign-up screen and checks the success dialog, which is left
	 * showing.
	 */
	private void signUp(String email, String password) throws Exception {
		SignupActivity signup = Host.launch(SignupActivity.class);
		submit(signup, R.id.btn_signup, email, password);
		settle();
		assertEquals(str(R.string.tip_signup_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Signs in and returns the home screen that the sign-in screen started; the account must
	 * already exist, as signUp makes it.
	 */
	private MainActivity signIn(String email, String password) throws Exception {
		LoginActivity login = Host.launch(LoginActivity.class);
		submit(login, R.id.btn_login, email, password);
		settle();
		return (MainActivity) Host.next(login);
	}

	/** Fills the email (and password) field, clicks the button and returns the toast it shows. */
	private static String submit(Activity a, int button, String email, String password) {
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		// A null password skips the password field, as the forgotten-password screen calls
		// require.
		if (password != null) {
			((EditText) a.findViewById(R.id.et_password)).setText(password);
		}
		// The toasts are cleared first, so the returned text can only come from this click's
		// toast.
		ShadowToast.reset();
		click(a, button);
		return toast();
	}

	private static String changePassword(ChangePasswordActivity a, String old, String password, String again) {
		((EditText) a.findViewById(R.id.et_old_password)).setText(old);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		((EditText) a.findViewById(R.id.et_password2)).setText(again);
		ShadowToast.reset();
		click(a, R.id.btn_confirm);
		return toast();
	}

	/**
	 * Idling after each click lets the work the click posted run before the next step.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly instead of dispatching the event.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String str(int id) {
		return app.getString(id);
	}

	/** The latest toast's text: the droid toasts carry it in the bugu_pad_toast layout. */
	private static String toast() {
		// CustomToast shows its text in its own view; a plain toast falls back to the shadow's
		// text.
		Toast t = ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		if (v != null && v.findViewById(ResourceIds.bugu_pad_toast_text) != null) {
			return ((TextView) v.findViewById(ResourceIds.bugu_pad_toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets the app's threads run until the screen's progress dialog is gone. */
	private static void settle() throws Exception {
		// Runs at most 200 rounds of 50 ms, stopping as soon as the latest dialog is not a showing
		// progress dialog.
		for (int i = 0; i < 200; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (!(d instanceof ProgressDialog && d.isShowing())) {
				break;
			}
			Host.idleFor(50);
		}
		// A last idle runs any work still queued when the loop ends.
		Host.idle();
	}
}
