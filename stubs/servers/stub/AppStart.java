// The start of the app here: Robolectric, with Host, stands in for the phone. It starts the stand-ins
// of the app's hosts (cloud, relay, one Wi-Fi socket in its own network namespace), creates the real
// MyApplication from the manifest, launches the launcher activity, draws its screen to
// target/screens/ and says what it did. Run: mvn -B test -Dtest=AppStart (see README).
package stub;

import android.app.Activity;

import com.pelralia.monmentum.activity.IcomenActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		CloudStub cloud = new CloudStub();
		cloud.start();
		RelayStub relay = new RelayStub(10);
		relay.start();
		DeviceProcess device = new DeviceProcess("--mac", "ACCF23000001");
		try {
			System.out.println("start: cloud stand-in on https://*.example (127.0.0.1:443), relay on tcp.example:9531,"
					+ " a Wi-Fi socket ACCF23000001 at 10.213.0.2:8530");
			System.out.println("start: application " + RuntimeEnvironment.getApplication().getClass().getName());
			Host.prepare();
			Activity activity = Host.launch(IcomenActivity.class);
			File png = Host.screenshot(activity, new File("target/screens/ico_main_menu.png"));
			System.out.println("start: launched " + activity.getClass().getSimpleName() + ", screen drawn to " + png);
			activity.finish();
			Host.shutdown();
		} finally {
			device.stop();
			DeviceProcess.network("down");
			relay.stop();
			cloud.stop();
		}
	}
}
