// Stand-in for the Android system that hosts the app, on top of Robolectric, which creates the
// Application from the manifest but only records what the app asks of the system. This does the
// rest of the host's part: it points the Wi-Fi state at the device stand-in's network (10.213.0.1/24,
// made by stubs/device-netns.sh), mounts external storage, grants the manifest's permissions, creates
// the services the app starts (so that its binds reach the real service) and stops the ones it stops,
// launches the activities the app starts, and draws a screen to a PNG file.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public final class Host {

	/** This side of the device stand-in's network. */
	public static final String WIFI_ADDRESS = "10.213.0.1";

	/** Receivers registered by an activity while it was launched, and that activity. */
	private static final Map<BroadcastReceiver, Context> owners = new HashMap<BroadcastReceiver, Context>();
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	private Host() {
	}

	/** The phone as the app finds it: on Wi-Fi, storage mounted, permissions granted. */
	public static Application prepare() throws Exception {
		services.clear();
		owners.clear();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// the Wi-Fi network is this side of the device stand-in's veth, so what the app sends there stays on this machine
		DeviceProcess.network("up");
		wifi(true);
		return app;
	}

	/** Joins (or leaves) the Wi-Fi network 10.213.0.0/24 and sends the system's connectivity broadcast. */
	public static void wifi(boolean connected) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		DhcpInfo dhcp = new DhcpInfo();
		if (connected) {
			byte[] a = InetAddress.getByName(WIFI_ADDRESS).getAddress();
			shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(WIFI_ADDRESS));
			shadowOf(wifiInfo).setSSID("momentum-lan");
			dhcp.ipAddress = (a[0] & 0xFF) | (a[1] & 0xFF) << 8 | (a[2] & 0xFF) << 16 | (a[3] & 0xFF) << 24;
			dhcp.netmask = 0x00FFFFFF;
		}
		shadowOf(wifiManager).setConnectionInfo(wifiInfo);
		shadowOf(wifiManager).setDhcpInfo(dhcp);
		wifiManager.setWifiEnabled(connected);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// a null active network clears every type's info, so the Wi-Fi info is set after it
		shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Sends a broadcast as the system does: each receiver gets, on the main thread, the context it
	 * was registered on (the activity that registered it while launched, where Robolectric would
	 * pass the application's base context).
	 */
	public static void broadcast(final Intent intent) {
		for (final ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(intent.getAction())) {
				final Context context = owners.containsKey(receiver.broadcastReceiver) ? owners.get(receiver.broadcastReceiver) : receiver.context;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						receiver.broadcastReceiver.onReceive(context, intent);
					}
				});
			}
		}
	}

	/** Creates a service as the system does on its first start or bind, so that binds reach it. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		if (controller == null) {
			controller = Robolectric.buildService(type).create();
			services.put(type.getName(), controller);
			Application app = RuntimeEnvironment.getApplication();
			try {
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
						new ComponentName(app, type), controller.get().onBind(new Intent(app, type)));
			} catch (UnsupportedOperationException e) {
				// a service that can only be started (SynchUpService)
			}
		}
		return (T) controller.get();
	}

	/** Carries out the starts and stops of services that the app asked for since the last call. */
	public static void services() throws Exception {
		ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			service(type);
			services.get(type.getName()).withIntent(intent).startCommand(0, 1);
		}
		for (Intent intent; (intent = shadow.getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
	}

	/** Whether the host has the service running (started or bound, and not stopped since). */
	public static boolean running(Class<? extends Service> type) {
		return services.containsKey(type.getName());
	}

	/** Stops every service the host created. */
	public static void shutdown() {
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
	}

	/** Launches an activity as the system does: created, started, resumed and shown. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
		services();
		List<ShadowApplication.Wrapper> before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (!before.contains(receiver)) {
				owners.put(receiver.broadcastReceiver, controller.get());
			}
		}
		return controller.get();
	}

	public static <T extends Activity> T launch(Class<T> type) throws Exception {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Launches the activity that the given one started last, or returns null if it started none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread's clock and the app's own threads run for the given time. */
	public static void idleFor(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Draws the activity's window into a PNG file (needs NATIVE graphics mode). */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
