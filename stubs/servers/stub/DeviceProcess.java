// Runs the Wi-Fi socket stand-in (DeviceStub) in its own network namespace (stubs/device-netns.sh),
// as a separate process driven through its standard input, for the start and the tests.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DeviceProcess {

	private final Process process;
	private final Writer in;
	private final BlockingQueue<String> out = new LinkedBlockingQueue<String>();

	/** Starts a device with the given DeviceStub arguments (e.g. "--mac", "ACCF23000001") and waits until it listens. */
	public DeviceProcess(String... args) throws Exception {
		network("up");
		List<String> command = new ArrayList<String>(Arrays.asList("ip", "netns", "exec", "momentum-dev",
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/test-classes", "stub.DeviceStub"));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).redirectError(new File("target/device-stub.log")).start();
		in = new OutputStreamWriter(process.getOutputStream(), "US-ASCII");
		final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "US-ASCII"));
		Thread pump = new Thread() {
			public void run() {
				try {
					for (String line; (line = reader.readLine()) != null; ) {
						out.add(line);
					}
				} catch (IOException e) {
					// the process ended
				}
			}
		};
		pump.setDaemon(true);
		pump.start();
		String ready = out.poll(20, TimeUnit.SECONDS);
		if (ready == null || !ready.startsWith("ready")) {
			stop();
			throw new IOException("device stand-in did not start: " + ready);
		}
	}

	/** Sends one stdin command (press, sensor, button, measure, state) and returns its answer line, if any. */
	public synchronized String command(String line) throws Exception {
		out.clear();
		in.write(line + "\n");
		in.flush();
		return out.poll(5, TimeUnit.SECONDS);
	}

	public void stop() throws Exception {
		process.destroy();
		process.waitFor(5, TimeUnit.SECONDS);
	}

	/** Makes (up) or removes (down) the device's network namespace. */
	public static void network(String action) throws Exception {
		new ProcessBuilder("sh", "stubs/device-netns.sh", action).inheritIO().start().waitFor();
	}
}
