// Stand-in for the XG push service (its servers and the service on the phone), which can't be had
// here: a text message pushed to an account reaches the app's push receiver as the service hands it
// on, a broadcast to the app, but only while the app has that account registered.
package stub;

import android.app.Application;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.robolectric.RuntimeEnvironment;

public final class PushStub {

	private PushStub() {
	}

	/** Pushes a text message to the account; returns whether it was handed on to the app. */
	public static boolean push(String account, String title, String content, String customContent) {
		if (account == null || !account.equals(XGPushManager.registeredAccount())) {
			return false;
		}
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
		return true;
	}
}
