// Stand-in for the TCP relay server that commands the app's devices from the cloud, which can't be
// had here; not a rebuild of it. Plain TCP on 127.0.0.1 (stubs/hosts maps tcp.example here), the
// app's own frames: 0x01, flag, 6-byte MAC, length byte, payload AES/CBC/PKCS5 with key = IV.
// Port 9531 names the session port (0x81); there the app gets a session key (0x82), logs in and
// keeps a heartbeat (0x61). The devices it is told about are authorized (0x84); their relay,
// timers, anti-theft window and RF values change by the commands sent to it, and queries are
// answered from that state. State lives in memory.
// Run on its own: java -cp target/test-classes stub.RelayStub [heartbeatSeconds [MAC[=watts] ...]]
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RelayStub {

	private static final Charset ASCII = Charset.forName("US-ASCII");
	/** The fixed key of the 0x81 and 0x82 frames; the session key replaces it after 0x82. */
	private static final String DEFAULT_KEY = "0123456789abcdef";
	private static final int PORT = 9531;
	private static final int VOLTS = 230;

	/** What the relay keeps of one device. */
	private static class Relayed {
		boolean on;
		int watts;
		int peak;
		/** Slot → the 8 bytes of its 0x03 command after "03 00", as 0x04 lists them. */
		final TreeMap<Integer, byte[]> timers = new TreeMap<Integer, byte[]>();
		/** The 10 bytes after 0x09 (mode, start, end, repeat); all zero = none set. */
		byte[] antiThief = new byte[10];
		/** RF address + kind (hex) → channel → value, as set by 0x0F. */
		final Map<String, TreeMap<Integer, Integer>> rf = new HashMap<String, TreeMap<Integer, Integer>>();
	}

	private final int heartbeatSeconds;
	private final Map<String, Relayed> devices = new HashMap<String, Relayed>();
	private final List<Socket> clients = new ArrayList<Socket>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket front;
	private ServerSocket session;
	private boolean heartbeatAnswers = true;
	private String firmware = "";
	private String firmwareText = "";
	private int sessions;
	private int logins;
	private int sequence;

	public RelayStub(int heartbeatSeconds) {
		this.heartbeatSeconds = heartbeatSeconds;
	}

	public static void main(String[] args) throws Exception {
		RelayStub relay = new RelayStub(args.length > 0 ? Integer.parseInt(args[0]) : 30);
		for (int i = 1; i < args.length; i++) {
			String[] mac = args[i].split("=");
			relay.addDevice(mac[0], false, mac.length > 1 ? Integer.parseInt(mac[1]) : 0);
		}
		relay.start();
		System.out.println("relay on 127.0.0.1:" + PORT + ", session port " + relay.session.getLocalPort());
		// its threads are daemons (tests run it in-process), so this one keeps the process up
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * Listens on 9531 and on a session port of its own. The app keeps the port from the 0x81 reply
	 * as a signed short, so the session port is the first free one from 9532 up (an ephemeral one
	 * would be above 32767).
	 */
	public synchronized void start() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		front = new ServerSocket(PORT, 50, lo);
		for (int port = PORT + 1; session == null && port <= Short.MAX_VALUE; port++) {
			try {
				session = new ServerSocket(port, 50, lo);
			} catch (IOException busy) {
			}
		}
		accept(front);
		accept(session);
	}

	/** Closes both listeners and every open connection. */
	public synchronized void stop() {
		close(front);
		close(session);
		front = null;
		session = null;
		for (Socket s : clients) {
			close(s);
		}
		clients.clear();
	}

	/** Authorizes a device (MAC as 12 hex digits) with its relay state and the load it powers. */
	public synchronized void addDevice(String mac, boolean on, int watts) {
		Relayed d = new Relayed();
		d.on = on;
		d.watts = watts;
		d.peak = on ? watts : 0;
		devices.put(mac.toUpperCase(), d);
	}

	public synchronized boolean isOn(String mac) {
		return devices.get(mac.toUpperCase()).on;
	}

	/** The latest firmware the relay offers, answered to 0x86. */
	public synchronized void setFirmware(String version, String text) {
		firmware = version;
		firmwareText = text;
	}

	/** While false, login/heartbeat frames (0x61) get no answer, so the app's heartbeat lapses. */
	public synchronized void setHeartbeatAnswers(boolean answer) {
		heartbeatAnswers = answer;
	}

	/** Session keys handed out (0x82 answered). */
	public synchronized int sessions() {
		return sessions;
	}

	/** Login/heartbeat frames (0x61) received. */
	public synchronized int logins() {
		return logins;
	}

	private void accept(final ServerSocket server) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						synchronized (RelayStub.this) {
							clients.add(s);
						}
						Thread c = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "relay-client");
						c.setDaemon(true);
						c.start();
					}
				} catch (IOException closed) {
				}
			}
		}, "relay-accept-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	/** Reads the app's frames until it closes; the key is the default one until 0x82 is answered. */
	private void serve(Socket s) {
		String key = DEFAULT_KEY;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[9];
				in.readFully(head);
				byte[] data = new byte[head[8] & 0xFF];
				in.readFully(data);
				byte[] p = (head[1] & 0x40) != 0 ? aes(Cipher.DECRYPT_MODE, data, key) : data;
				if (p == null || p.length < 8) {
					continue;
				}
				byte[] mac = Arrays.copyOfRange(head, 2, 8);
				byte[] header = Arrays.copyOfRange(p, 3, 7);
				byte[] body = Arrays.copyOfRange(p, 7, p.length);
				if (body[0] == (byte) 0x82) {
					String sessionKey = newKey();
					byte[] reply = new byte[18];
					reply[0] = (byte) 0x82;
					System.arraycopy(sessionKey.getBytes(ASCII), 0, reply, 2, 16);
					write(out, mac, header, reply, key);
					key = sessionKey;
					continue;
				}
				byte[] reply = answer(hex(mac), body);
				if (reply != null) {
					write(out, mac, header, reply, key);
				}
			}
		} catch (IOException closed) {
		} finally {
			close(s);
			synchronized (this) {
				clients.remove(s);
			}
		}
	}

	/** The body of the answer to one command body, or null where none is due. */
	private synchronized byte[] answer(String mac, byte[] b) {
		switch (b[0]) {
		case (byte) 0x81:
			byte[] r = new byte[] {(byte) 0x81, 127, 0, 0, 1, 0, 0};
			int port = session.getLocalPort();
			r[5] = (byte) (port >> 8);
			r[6] = (byte) port;
			return r;
		case 0x61:
			logins++;
			if (!heartbeatAnswers) {
				return null;
			}
			return new byte[] {0x61, (byte) (heartbeatSeconds >> 8), (byte) heartbeatSeconds};
		case (byte) 0x84:
			return new byte[] {(byte) 0x84, (byte) (devices.containsKey(mac) ? 1 : 0)};
		}
		Relayed d = devices.get(mac);
		if (d == null) {
			return null;
		}
		switch (b[0]) {
		case 0x01:
			if (b.length < 5) {
				return null;
			}
			d.on = b[3] == (byte) 0xFF;
			if (d.on) {
				d.peak = Math.max(d.peak, d.watts);
			}
			return new byte[] {0x01, b[1], 0, (byte) (d.on ? 0xFF : 0), (byte) 0xFF};
		case 0x02:
			return new byte[] {0x02, 0, 0, (byte) (d.on ? 0xFF : 0), (byte) 0xFF};
		case 0x0B:
			int watts = d.on ? d.watts : 0;
			return concat(new byte[] {0x0B}, bcd(VOLTS, 2), bcd(Math.round(watts * 100f / VOLTS), 2),
					bcd(watts * 10, 4), bcd(d.peak * 100, 4));
		case 0x03:
			if (b.length >= 10) {
				d.timers.put(b[2] & 0xFF, Arrays.copyOfRange(b, 2, 10));
			}
			return null;
		case 0x05:
			if (b.length >= 3) {
				d.timers.remove(b[2] & 0xFF);
			}
			return null;
		case 0x04:
			byte[] list = new byte[] {0x04, 0};
			for (byte[] t : d.timers.values()) {
				list = concat(list, t);
			}
			return list;
		case 0x09:
			if (b.length >= 11) {
				d.antiThief = Arrays.copyOfRange(b, 1, 11);
			}
			return null;
		case 0x0A:
			return concat(new byte[] {0x0A}, d.antiThief);
		case 0x0F:
			if (b.length < 6) {
				return null;
			}
			String rf = hex(Arrays.copyOfRange(b, 1, b.length - 2));
			TreeMap<Integer, Integer> values = d.rf.get(rf);
			if (values == null) {
				values = new TreeMap<Integer, Integer>();
				d.rf.put(rf, values);
			}
			values.put((int) b[b.length - 2], (int) b[b.length - 1]);
			return rfValues(rf, values);
		case 0x10:
			rf = hex(Arrays.copyOfRange(b, 1, Math.max(1, b.length - 1)));
			values = d.rf.get(rf);
			return values == null ? null : rfValues(rf, values);
		case (byte) 0x86:
			byte[] v = firmware.getBytes(ASCII);
			byte[] t = firmwareText.getBytes(Charset.forName("UTF-8"));
			return concat(new byte[] {(byte) 0x86, (byte) v.length}, v, new byte[] {(byte) t.length}, t);
		default:
			// 0x83 subscriptions, 0x08 RF transmits, 0x65 updates: the app reads no answer.
			return null;
		}
	}

	private static byte[] rfValues(String rf, TreeMap<Integer, Integer> values) {
		byte[] r = concat(new byte[] {0x11}, hexToBytes(rf));
		for (Map.Entry<Integer, Integer> e : values.entrySet()) {
			r = concat(r, new byte[] {(byte) (int) e.getKey(), (byte) (int) e.getValue()});
		}
		return r;
	}

	/** One frame: 01 42 MAC length AES(00 seq seq header body). */
	private void write(OutputStream out, byte[] mac, byte[] header, byte[] body, String key) throws IOException {
		int seq;
		synchronized (this) {
			seq = sequence;
			sequence = (sequence + 1) & 0x7FFF;
		}
		byte[] enc = aes(Cipher.ENCRYPT_MODE, concat(new byte[] {0, (byte) (seq >> 8), (byte) seq}, header, body), key);
		out.write(concat(new byte[] {1, 0x42}, mac, new byte[] {(byte) enc.length}, enc));
		out.flush();
	}

	private String newKey() {
		StringBuilder k = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			k.append(Character.forDigit(random.nextInt(16), 16));
		}
		synchronized (this) {
			sessions++;
		}
		return k.toString();
	}

	private static byte[] aes(int mode, byte[] data, String key) {
		try {
			byte[] k = key.getBytes(ASCII);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			return c.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** value as 2×bytes decimal digits, e.g. 230 in 2 bytes is 02 30. */
	private static byte[] bcd(int value, int bytes) {
		return hexToBytes(String.format("%0" + (bytes * 2) + "d", value));
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	private static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] r = new byte[n];
		n = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, r, n, p.length);
			n += p.length;
		}
		return r;
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}
}
