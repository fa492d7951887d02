// Stand-in for the Wi-Fi smart socket (and the RF hub inside it) that the app finds and commands
// over UDP port 8530; such a device can't be had here. It keeps its own state and answers each
// request from it to port 8530 of the sender, in the app's frame: 01 | flag | MAC | L | payload,
// payload = 00 seq(2) company type auth(2) body, AES/CBC/PKCS5Padding with key = IV = the 16
// ASCII bytes of a key. The app binds 8530 on every address of its machine, so this runs in a
// network namespace of its own (stubs/device-netns.sh).
// Run: ip netns exec momentum-dev java -cp target/test-classes stub.DeviceStub --mac ACCF23000001
//   [--key 16chars] [--type 11] [--company C2] [--auth 92DD] [--fw 1.0] [--latest 1.1]
//   [--name text] [--volts 230] [--amps 0.45] [--watts 103.5] [--heartbeat 10] [--relay on] [--lock on]
// Stdin (one command a line; end of input quits): press <8 hex> (a remote or sensor sends that code:
// it answers the study under way, or the next one), sensor <addr hex> <value> [key 0-4] (-1 on/open/
// alarm, 0 off, or a level; reported to the app), button (the socket's own key, refused while
// child-locked), measure <volts> <amps> <watts>, state, quit. Answers go to stdout, frames to stderr.
package stub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceStub {

	private static final String DEFAULT_KEY = "0123456789abcdef";
	private static final int PORT = 8530;
	private static final Charset ASCII = Charset.forName("US-ASCII");

	/** One RF device the hub knows: its address, kind, and values by key (0 = state or level, 1-4 = channels). */
	private static class RfDevice {
		final byte[] address;
		int kind;
		final byte[] values = new byte[5];

		RfDevice(byte[] address, int kind) {
			this.address = address;
			this.kind = kind;
		}
	}

	/** A received frame: its flag, its MAC, the plain payload and the key that opened it. */
	private static class Frame {
		int flag;
		byte[] mac;
		byte[] body;
		String key;
	}

	private final byte[] mac;
	private final String key;
	private final byte company;
	private final byte type;
	private final byte[] auth;
	private final String latest;
	private final String name;
	private final int heartbeat;

	private String firmware;
	private String updateText = "";
	private boolean relay;
	private boolean locked;
	private int volts;
	private int centiAmps;
	private long deciWatts;
	private long peakCentiWatts;
	/** Timer records by slot (1-10 weekly timers, 11 the countdown), 8 bytes each as the app sent them. */
	private final TreeMap<Integer, byte[]> timers = new TreeMap<Integer, byte[]>();
	/** Anti-theft window as sent: mode, start(4), end(4), repeat. */
	private byte[] antiThief = new byte[10];
	private final Map<String, RfDevice> rfDevices = new LinkedHashMap<String, RfDevice>();
	private int studyType = -1;
	private InetAddress studyFrom;
	private String studyKey;
	private byte[] pressed;
	/** The app that spoke last; unsolicited reports go to it. */
	private InetAddress app;
	private short sequence;
	private DatagramSocket socket;

	DeviceStub(Map<String, String> args) {
		mac = hex(args.get("mac"));
		if (mac.length != 6) {
			throw new IllegalArgumentException("--mac needs 12 hex digits");
		}
		key = value(args, "key", DEFAULT_KEY);
		if (key.getBytes(ASCII).length != 16) {
			throw new IllegalArgumentException("--key needs 16 ASCII characters");
		}
		type = hex(value(args, "type", "11"))[0];
		company = hex(value(args, "company", "C2"))[0];
		auth = hex(value(args, "auth", "92DD"));
		firmware = value(args, "fw", "1.0");
		latest = value(args, "latest", firmware);
		name = value(args, "name", "Smart Socket");
		heartbeat = Integer.parseInt(value(args, "heartbeat", "10"));
		relay = "on".equals(value(args, "relay", "off"));
		locked = "on".equals(value(args, "lock", "off"));
		measure(value(args, "volts", "230"), value(args, "amps", "0"), value(args, "watts", "0"));
	}

	private static String value(Map<String, String> args, String name, String fallback) {
		return args.containsKey(name) ? args.get(name) : fallback;
	}

	// ---- the codec the app uses ----

	private static byte[] aes(int mode, byte[] data, String key) {
		try {
			byte[] k = key.getBytes(ASCII);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens a frame with this device's key or else the default one; null if it is no frame of the app's. */
	private Frame decode(byte[] data, int length) {
		if (length < 9 || data[0] != 1 || 9 + (data[8] & 0xFF) > length) {
			return null;
		}
		Frame frame = new Frame();
		frame.flag = data[1] & 0xFF;
		frame.mac = Arrays.copyOfRange(data, 2, 8);
		byte[] payload = Arrays.copyOfRange(data, 9, 9 + (data[8] & 0xFF));
		byte[] plain = null;
		if ((frame.flag & 0x40) == 0) {
			plain = payload;
		} else {
			for (String k : new String[]{key, DEFAULT_KEY}) {
				plain = aes(Cipher.DECRYPT_MODE, payload, k);
				if (plain != null && plain.length >= 8 && plain[0] == 0) {
					frame.key = k;
					break;
				}
				plain = null;
			}
		}
		if (plain == null || plain.length < 8) {
			return null;
		}
		frame.body = Arrays.copyOfRange(plain, 7, plain.length);
		return frame;
	}

	private byte[] encode(int flag, byte[] body, String k) {
		ByteBuffer payload = ByteBuffer.allocate(7 + body.length);
		payload.put((byte) 0).putShort(sequence).put(company).put(type).put(auth).put(body);
		sequence = (short) (sequence == Short.MAX_VALUE ? 0 : sequence + 1);
		byte[] sealed = aes(Cipher.ENCRYPT_MODE, payload.array(), k);
		ByteBuffer frame = ByteBuffer.allocate(9 + sealed.length);
		frame.put((byte) 1).put((byte) flag).put(mac).put((byte) sealed.length).put(sealed);
		return frame.array();
	}

	/** Flag of a frame from this device: bit 6 encrypted, bit 2 child lock, bit 1 set on an answer. */
	private int flag(boolean answer) {
		return 0x40 | (answer ? 0x02 : 0) | (locked ? 0x04 : 0);
	}

	private void send(InetAddress to, int flag, byte[] body, String k) {
		byte[] data = encode(flag, body, k);
		try {
			socket.send(new DatagramPacket(data, data.length, to, PORT));
			log("-> " + to.getHostAddress() + " " + hex(body));
		} catch (Exception e) {
			log("send to " + to + " failed: " + e);
		}
	}

	// ---- requests ----

	synchronized void receive(byte[] data, int length, InetAddress from) {
		Frame frame = decode(data, length);
		if (frame == null) {
			log("<- " + from.getHostAddress() + " not a frame this device can open");
			return;
		}
		byte[] body = frame.body;
		boolean broadcast = Arrays.equals(frame.mac, hex("FFFFFFFFFFFF"));
		if (body.length == 0 || !(Arrays.equals(frame.mac, mac) || broadcast && body[0] == 0x23)) {
			return;
		}
		log("<- " + from.getHostAddress() + " " + hex(body));
		app = from;
		String k = frame.key == null ? key : frame.key;
		switch (body[0] & 0xFF) {
		case 0x23:
			// search (23 FF*6) or the check of this device (23 MAC): address and key, under the key of the request
			if (body.length >= 7 && (broadcast || Arrays.equals(Arrays.copyOfRange(body, 1, 7), mac))) {
				ByteBuffer answer = ByteBuffer.allocate(12 + 16);
				answer.put((byte) 0x23).put(ownAddress(from).getAddress()).put(mac).put(type).put(key.getBytes(ASCII));
				send(from, flag(true), answer.array(), k);
			}
			break;
		case 0x01:
			if (body.length >= 5) {
				relay = body[3] == (byte) 0xFF;
			}
			send(from, flag(true), relayState(0x01), k);
			break;
		case 0x02:
			send(from, flag(true), relayState(0x02), k);
			break;
		case 0x0B:
			ByteBuffer energy = ByteBuffer.allocate(13);
			energy.put((byte) 0x0B).put(bcd(volts, 2)).put(bcd(centiAmps, 2)).put(bcd(deciWatts, 4)).put(bcd(peakCentiWatts, 4));
			send(from, flag(true), energy.array(), k);
			break;
		case 0x61:
			send(from, flag(true), ByteBuffer.allocate(3).put((byte) 0x61).putShort((short) heartbeat).array(), k);
			break;
		case 0x62:
			byte[][] fields = {hex(mac).getBytes(ASCII), firmware.getBytes(ASCII), name.getBytes(Charset.forName("UTF-8"))};
			ByteBuffer info = ByteBuffer.allocate(4 + fields[0].length + fields[1].length + fields[2].length);
			info.put((byte) 0x62);
			for (byte[] field : fields) {
				info.put((byte) field.length).put(field);
			}
			send(from, flag(true), info.array(), k);
			break;
		case 0x03:
			// 03 00 slot days hh mm action(4): the 8 bytes from the slot on are the record the list reports
			if (body.length >= 10 && body[2] >= 1 && body[2] <= 11) {
				timers.put((int) body[2], Arrays.copyOfRange(body, 2, 10));
			}
			break;
		case 0x05:
			if (body.length >= 3) {
				timers.remove((int) body[2]);
			}
			break;
		case 0x04:
			ByteBuffer list = ByteBuffer.allocate(2 + 8 * timers.size());
			list.put((byte) 0x04).put((byte) 0);
			for (byte[] record : timers.values()) {
				list.put(record);
			}
			send(from, flag(true), list.array(), k);
			break;
		case 0x09:
			if (body.length >= 11) {
				antiThief = Arrays.copyOfRange(body, 1, 11);
			}
			break;
		case 0x0A:
			send(from, flag(true), ByteBuffer.allocate(11).put((byte) 0x0A).put(antiThief).array(), k);
			break;
		case 0x24:
			// 24 MAC: the child lock takes bit 2 of the request's flag, and every later frame reports it
			locked = (frame.flag & 0x04) != 0;
			send(from, flag(true), ByteBuffer.allocate(7).put((byte) 0x24).put(mac).array(), k);
			break;
		case 0x65:
			// firmware update with the update's text: the device now runs the latest version
			if (body.length >= 2) {
				updateText = new String(body, 2, Math.min(body[1] & 0xFF, body.length - 2), Charset.forName("UTF-8"));
			}
			firmware = latest;
			break;
		case 0x08:
			transmit(body);
			break;
		case 0x0D:
			if (body.length >= 2) {
				studyType = body[1] & 0xFF;
				studyFrom = from;
				studyKey = k;
				if (pressed != null) {
					answerStudy();
				}
			}
			break;
		case 0x10:
			// 10 addr type 00: report the RF device
			if (body.length >= 4) {
				RfDevice device = rf(Arrays.copyOfRange(body, 1, body.length - 2), body[body.length - 2] & 0xFF);
				send(from, flag(true), rfReport(device), k);
			}
			break;
		case 0x0F:
			// 0F addr type num value: set one value, then report
			if (body.length >= 5) {
				RfDevice device = rf(Arrays.copyOfRange(body, 1, body.length - 3), body[body.length - 3] & 0xFF);
				int num = body[body.length - 2];
				if (num >= 0 && num < device.values.length) {
					device.values[num] = body[body.length - 1];
				}
				send(from, flag(true), rfReport(device), k);
			}
			break;
		default:
			log("no such request: " + hex(body));
		}
	}

	/** The address this namespace uses toward the sender. */
	private static InetAddress ownAddress(InetAddress to) {
		DatagramSocket probe = null;
		try {
			probe = new DatagramSocket();
			probe.connect(to, PORT);
			return probe.getLocalAddress();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			if (probe != null) {
				probe.close();
			}
		}
	}

	/** cc 00 00 SS FF: relay 0, SS = FF when on. */
	private byte[] relayState(int code) {
		return new byte[]{(byte) code, 0, 0, (byte) (relay ? 0xFF : 0), (byte) 0xFF};
	}

	/**
	 * 08 addr code sends an RF code to a receiver: 60-63 / 70-73 switch channel 1-4 on / off;
	 * 08 addr 00 level sets the dimmer (value 0).
	 */
	private void transmit(byte[] body) {
		if (body.length < 3) {
			return;
		}
		int last = body[body.length - 1] & 0xFF;
		if (last >= 0x60) {
			RfDevice device = rf(Arrays.copyOfRange(body, 1, body.length - 1), 0);
			int channel = (last & 0x0F) + 1;
			if (channel < device.values.length) {
				device.values[channel] = (byte) ((last & 0xF0) == 0x60 ? -1 : 0);
			}
		} else if (body.length >= 4) {
			rf(Arrays.copyOfRange(body, 1, body.length - 2), 0).values[0] = (byte) last;
		}
	}

	/** The RF device at this address, made when first named; a known kind is kept unless it was unknown (0). */
	private RfDevice rf(byte[] address, int kind) {
		RfDevice device = rfDevices.get(hex(address));
		if (device == null) {
			device = new RfDevice(address, kind);
			rfDevices.put(hex(address), device);
		} else if (device.kind == 0) {
			device.kind = kind;
		}
		return device;
	}

	/** 11 addr kind (key value)*: every value the hub keeps for it. */
	private static byte[] rfReport(RfDevice device) {
		ByteBuffer report = ByteBuffer.allocate(2 + device.address.length + 2 * device.values.length);
		report.put((byte) 0x11).put(device.address).put((byte) device.kind);
		for (int i = 0; i < device.values.length; i++) {
			report.put((byte) i).put(device.values[i]);
		}
		return report.array();
	}

	/** 0D 01 addr kind: the code pressed during the study, learned as the kind the app asked for. */
	private void answerStudy() {
		RfDevice device = rf(pressed, studyType);
		device.kind = studyType;
		send(studyFrom, flag(true), ByteBuffer.allocate(7).put((byte) 0x0D).put((byte) 1).put(pressed).put((byte) studyType).array(), studyKey);
		pressed = null;
		studyType = -1;
	}

	// ---- the run's inputs ----

	private void measure(String v, String a, String w) {
		volts = (int) Math.round(Double.parseDouble(v));
		centiAmps = (int) Math.round(Double.parseDouble(a) * 100);
		deciWatts = Math.round(Double.parseDouble(w) * 10);
		peakCentiWatts = Math.max(peakCentiWatts, deciWatts * 10);
	}

	synchronized String command(String line) {
		String[] word = line.trim().split("\\s+");
		if ("press".equals(word[0]) && word.length == 2 && word[1].length() == 8) {
			pressed = hex(word[1]);
			if (studyType < 0) {
				return "press queued for the next study";
			}
			answerStudy();
			return "press answered the study";
		} else if ("sensor".equals(word[0]) && word.length >= 3) {
			int k = word.length > 3 ? Integer.parseInt(word[3]) : 0;
			RfDevice device = rf(hex(word[1]), 0);
			if (k < 0 || k >= device.values.length) {
				return "error: key 0-4";
			}
			device.values[k] = (byte) Integer.parseInt(word[2]);
			return report(rfReport(device));
		} else if ("button".equals(word[0])) {
			if (locked) {
				return "locked: relay stays " + (relay ? "on" : "off");
			}
			relay = !relay;
			return report(relayState(0x06));
		} else if ("measure".equals(word[0]) && word.length == 4) {
			measure(word[1], word[2], word[3]);
			return state();
		} else if ("state".equals(word[0])) {
			return state();
		}
		return "error: commands are press <8 hex>, sensor <addr> <value> [key], button, measure <V> <A> <W>, state, quit";
	}

	/** Sends a change the device makes itself to the app that spoke last (flag bit 1 clear). */
	private String report(byte[] body) {
		if (app == null) {
			return "changed; no app has spoken yet";
		}
		send(app, flag(false), body, key);
		return "reported " + hex(body);
	}

	private String state() {
		StringBuilder sb = new StringBuilder("state mac=").append(hex(mac));
		sb.append(" relay=").append(relay ? "on" : "off").append(" lock=").append(locked ? "on" : "off");
		sb.append(" fw=").append(firmware).append(" update=").append(updateText.replace(' ', '_'));
		sb.append(" volts=").append(volts).append(" centiamps=").append(centiAmps).append(" deciwatts=").append(deciWatts);
		sb.append(" timers=");
		for (byte[] record : timers.values()) {
			sb.append(hex(record)).append(',');
		}
		sb.append(" antitheft=").append(hex(antiThief)).append(" rf=");
		for (RfDevice device : rfDevices.values()) {
			sb.append(hex(device.address)).append('/').append(device.kind).append('/').append(hex(device.values)).append(',');
		}
		sb.append(" study=").append(studyType);
		return sb.toString();
	}

	// ---- helpers ----

	private static byte[] bcd(long value, int bytes) {
		String digits = String.format("%0" + (2 * bytes) + "d", value);
		return hex(digits.substring(digits.length() - 2 * bytes));
	}

	static byte[] hex(String text) {
		byte[] b = new byte[text.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}

	private static void log(String text) {
		System.err.println("device: " + text);
	}

	void listen() throws Exception {
		socket = new DatagramSocket(PORT);
		Thread receiver = new Thread("device-udp") {
			@Override
			public void run() {
				byte[] buffer = new byte[256];
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(packet);
						receive(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getLength(), packet.getAddress());
					} catch (Exception e) {
						if (!socket.isClosed()) {
							log("receive: " + e);
						}
					}
				}
			}
		};
		receiver.setDaemon(true);
		receiver.start();
	}

	public static void main(String[] argv) throws Exception {
		Map<String, String> args = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < argv.length; i += 2) {
			args.put(argv[i].replaceFirst("^--", ""), argv[i + 1]);
		}
		if (!args.containsKey("mac")) {
			System.err.println("usage: stub.DeviceStub --mac <12 hex> [--key k] [--type 11] [--company C2] [--auth 92DD] [--fw 1.0]"
					+ " [--latest v] [--name n] [--volts V] [--amps A] [--watts W] [--heartbeat s] [--relay on] [--lock on]");
			System.exit(2);
		}
		DeviceStub device = new DeviceStub(args);
		device.listen();
		System.out.println("ready " + hex(device.mac) + " udp " + PORT);
		System.out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !"quit".equals(line.trim())) {
			if (line.trim().length() > 0) {
				try {
					System.out.println(device.command(line));
				} catch (RuntimeException e) {
					System.out.println("error: " + e);
				}
				System.out.flush();
			}
		}
		device.socket.close();
	}
}
