/*
 * Builds device commands with CommandBuilder, decrypts them with BytesUtils to check their plain
 * bytes, forges the device's reply from the same payload, feeds it to PacketParser and checks the
 * Device state the parser updates in DeviceRegistry. Every frame has the same layout: byte 0 is 1,
 * byte 1 a flag, bytes 2 to 7 the MAC, and byte 8 the length of the AES payload that follows. In
 * the decrypted payload the first seven bytes are a header and the rest is the body. Most tests
 * start with discovery, which switches the device from the default key to its own. The relay tests
 * use local ServerSockets to drive TcpSender's handshake and ServerReceiverThread's shutdown.
 */
package com.pelralia.monmentum.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.SensorReading;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.network.BytesUtils;
import com.pelralia.monmentum.storage.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Frames built by CommandBuilder, answered the way a socket answers them (protocol §P.3–P.5) and
 * parsed back by PacketParser; the device side encrypts with the app's own BytesUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRoundTripTest {

	/**
	 * Search and relay frames are encrypted with DEFAULT_KEY; KEY is the socket's own key, handed
	 * over in the discovery answer and used for every command after that.
	 */
	static final String DEFAULT_KEY = "0123456789abcdef";
	public static final String MAC = "ACCF23000001";
	static final String KEY = "fedcba9876543210";

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new AppPrefs(MyApplication.getInstance()).setUsername("ann@example.com");
		// Loading the registry before each test lets discovery register the socket into a prepared
		// registry.
		DeviceRegistry.getInstance().loadData();
	}

	@After
	public void tearDown() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	static byte[] hex(String s) {
		// Spaces are allowed in hex literals for readability and are removed before conversion.
		return ByteUtils.hexToBytes(s.replace(" ", ""));
	}

	/** Checks the frame header and returns the payload, decrypted as the app decrypts. */
	static byte[] payload(byte[] frame, String mac, String key) {
		assertEquals(1, frame[0]);
		assertEquals(mac, ByteUtils.toHexString(Arrays.copyOfRange(frame, 2, 8)));
		// The mask reads the length unsigned, so a byte of 0x90 counts as 144 and not -112.
		assertEquals(frame.length - 9, frame[8] & 0xFF);
		return BytesUtils.decryptAes(Arrays.copyOfRange(frame, 9, frame.length), key);
	}

	static String body(byte[] frame, String key) {
		byte[] p = payload(frame, MAC, key);
		// Drops the seven header bytes, so the result starts at the command or reply code.
		return ByteUtils.toHexString(Arrays.copyOfRange(p, 7, p.length));
	}

	/** A frame as a device or the relay server sends it: the given flag, MAC and payload. */
	static byte[] frame(int flag, String mac, String key, byte[]... parts) {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			plain.write(part, 0, part.length);
		}
		byte[] enc = BytesUtils.encryptAes(plain.toByteArray(), key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(1);
		out.write(flag);
		out.write(hex(mac), 0, 6);
		// write(int) keeps only the low byte, so this length matches what payload() checks only
		// while the encrypted part is at most 255 bytes.
		out.write(enc.length);
		out.write(enc, 0, enc.length);
		return out.toByteArray();
	}

	/** The device's reply to a command: its payload with the reply code and more body bytes. */
	static byte[] answer(byte[] command, int code, String more) {
		byte[] p = payload(command, MAC, KEY);
		// Byte 7 is the first body byte; replacing it with the reply code while keeping header
		// bytes 0 to 6 makes the reply echo the command.
		p[7] = (byte) code;
		return frame(0x42, MAC, KEY, p, hex(more));
	}

	/** A socket answers the search of a Lierda type 0x11 socket with its IP and own key. */
	public static byte[] discoveryAnswer() {
		// The search goes to FFFFFFFFFFFF under the default key, and bytes 3 onward of its payload
		// are compared literally.
		byte[] search = payload(CommandBuilder.buildSearchCommand(true, (byte) 17), "FFFFFFFFFFFF", DEFAULT_KEY);
		assertEquals("C21192DD23FFFFFFFFFFFF", ByteUtils.toHexString(Arrays.copyOfRange(search, 3, search.length)));
		// The answer reuses the search's seven header bytes, then the body and the 16 ASCII bytes
		// of KEY, all encrypted with the default key.
		return frame(0x42, MAC, DEFAULT_KEY, Arrays.copyOfRange(search, 0, 7), hex("23 7F000002 ACCF2300000200"), KEY.getBytes());
	}

	static Device discover() {
		// parseBytes returns a map whose cmdType is the body's first byte, here the 0x23 of the
		// answer.
		assertEquals((byte) 0x23, PacketParser.parseBytes(discoveryAnswer()).get("cmdType"));
		return DeviceRegistry.getInstance().findDeviceByAddress(MAC);
	}

	@Test
	public void searchAnswerRegistersAndStoresTheNewSocket() {
		Device d = discover();
		assertTrue(d.isOnline());
		assertEquals("127.0.0.2", d.getIpAddress());
		assertEquals(KEY, d.getAuthKey());
		assertEquals(1, d.getPriority());
		// The parser also stores the new socket, taking company code, type and auth code from the
		// header bytes of the search.
		List all = new DeviceDao().getAllDevices();
		assertEquals(1, all.size());
		Device row = (Device) all.get(0);
		assertEquals(MAC, row.getMacAddress());
		assertEquals("C2", row.getCompanyCode());
		assertEquals("11", row.getDeviceType());
		assertEquals("92DD", row.getAuthCode());
	}

	@Test
	public void powerCommandCarriesTheHeaderAndIsEchoedAsTheRelayState() {
		Device d = discover();
		// buildPowerCommand depends on the device's current state: built while off, its echoed
		// reply turns isOn true; built again while on, its echo turns it off.
		byte[] on = CommandBuilder.buildPowerCommand(d, d.getAuthKey());
		assertEquals("C21192DD010000FFFF", ByteUtils.toHexString(Arrays.copyOfRange(payload(on, MAC, KEY), 3, 12)));
		assertEquals((byte) 0x01, PacketParser.parseBytes(answer(on, 0x01, "")).get("cmdType"));
		assertTrue(d.isOn());
		byte[] off = CommandBuilder.buildPowerCommand(d, d.getAuthKey());
		assertEquals("01000000FF", body(off, KEY));
		PacketParser.parseBytes(answer(off, 0x01, ""));
		assertFalse(d.isOn());
	}

	@Test
	public void statusRequestIsAnsweredWithBcdReadings() {
		Device d = discover();
		byte[] request = CommandBuilder.buildStatusRequest(d, d.getAuthKey());
		assertEquals("0B", body(request, KEY));
		// The reply's fields are read as BCD: 0220 gives voltage 220, 0150 current 1.5 and
		// 00003300 power 330.0.
		PacketParser.parseBytes(answer(request, 0x0B, "0220 0150 00003300 00000150"));
		SensorReading r = d.getReading();
		assertEquals(220, r.getVoltage());
		assertEquals(1.5f, r.getCurrent(), 0.001f);
		assertEquals(330.0, r.getPower(), 0.001);
		// a reading or a timer list cut short is left unread
		byte[] head = Arrays.copyOfRange(payload(request, MAC, KEY), 0, 7);
		assertEquals((byte) 0x0B, PacketParser.parseBytes(frame(0x42, MAC, KEY, head, hex("0B 0220"))).get("cmdType"));
		assertEquals((byte) 0x04, PacketParser.parseBytes(frame(0x42, MAC, KEY, head, hex("04"))).get("cmdType"));
		// The same reading object is still attached, so neither short reply replaced it.
		assertEquals(r, d.getReading());
	}

	@Test
	public void timerSetIsListedBackInItsSlot() {
		TimeZone zone = TimeZone.getDefault();
		// With the default zone forced to UTC, 07:30 comes back unchanged; the finally block puts
		// back the zone other tests expect.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Device d = discover();
			// slot 3, enabled (bit 7) on days 0 and 2, relay on, 07:30 UTC
			TimeSwitcher t = new TimeSwitcher((byte) 3, (byte) 0x85, 1, 1, (byte) 7, (byte) 30);
			byte[] set = CommandBuilder.buildTimeSwitchCommand(d, d.getAuthKey(), t);
			// The hour and minute travel as single bytes, so minute 30 shows up as 1E.
			assertEquals("03000385071E0000FFFF", body(set, KEY));
			// the device lists its records as 04 00 [slot days hh mm 00 00 FF FF]...
			PacketParser.parseBytes(answer(set, 0x04, ""));
			assertEquals(1, d.getTimeSwitchers().size());
			TimeSwitcher r = (TimeSwitcher) d.getTimeSwitchers().get(0);
			assertEquals(3, r.getSlot());
			assertEquals((byte) 0x85, r.getDays());
			assertEquals(1, r.getEnabled());
			assertEquals(1, r.getAction());
			assertEquals(7, r.getHour());
			assertEquals(30, r.getMinute());
			assertTrue(d.getCountDowns().isEmpty());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void antiTheftWindowIsReadBack() {
		Device d = discover();
		AntiThief a = new AntiThief((byte) 0x80, 1700000000, 1700086400, (byte) 30);
		byte[] set = CommandBuilder.buildAntiThiefCommand(d, d.getAuthKey(), a);
		// 1700000000 is 0x6553F100 and 1700086400 is 0x65554280, both written big-endian one day
		// apart, and level 30 is the trailing 1E.
		assertEquals("09806553F100655542801E", body(set, KEY));
		// The 0x0A reply echoes the same record back, and the parser adds it to the device's list.
		PacketParser.parseBytes(answer(set, 0x0A, ""));
		AntiThief r = (AntiThief) d.getAntiThiefs().get(0);
		assertEquals((byte) 0x80, r.getAlarmMode());
		assertEquals(1700000000, r.getStartTime());
		assertEquals(1700086400, r.getEndTime());
		assertEquals(30, r.getLevel());
	}

	/** Reads one frame from the relay side and returns its body. */
	static String readBody(InputStream in, String key) throws Exception {
		byte[] head = new byte[9];
		DataInputStream data = new DataInputStream(in);
		data.readFully(head);
		// The length byte is read unsigned, exactly as payload() checks it.
		byte[] rest = new byte[head[8] & 0xFF];
		data.readFully(rest);
		byte[] p = BytesUtils.decryptAes(rest, key);
		return ByteUtils.toHexString(Arrays.copyOfRange(p, 7, p.length));
	}

	@Test
	public void relayHandshakeLogsInWithTheSessionKey() throws Exception {
		// The first server is bound to loopback with a backlog of 1, since each serve() accepts a
		// single connection.
		final ServerSocket first = new ServerSocket(9531, 1, InetAddress.getByName("127.0.0.1"));
		// the port travels as a signed short, so the session server keeps below 32768
		final ServerSocket session = new ServerSocket(9532, 1, InetAddress.getByName("127.0.0.1"));
		final List<String> seen = new ArrayList<String>();
		final List<Integer> codes = new ArrayList<Integer>();
		byte[] header = hex("00 0001 CAA1 8898");
		// The port becomes four hex digits, 9532 giving 253C, appended after the address in the
		// first server's reply.
		String port = String.format("%04X", session.getLocalPort());
		Handler handler = ChangePasswordTaskTest.recorder(codes);
		try {
			TcpSender sender = TcpSender.getInstance();
			// Starting logged out makes connect go through the first server.
			AppSettings.getInstance().loggedIn = false;
			// The first server replies 81 with loopback address 7F000001 and the session port.
			Thread relay = serve(first, seen, frame(0x42, "FFFFFFFFFFFF", DEFAULT_KEY, header, hex("81 7F000001" + port)));
			sender.connect(handler);
			relay.join(5000);
			// connect sent a frame whose body is 81, took the host from the reply and posted code
			// 4098.
			assertEquals("81", seen.get(0));
			assertEquals("127.0.0.1", AppSettings.getInstance().serverHost);
			assertTrue(codes.contains(4098));

			// The session server replies 82 00 followed by a 16-byte session key, still under the
			// default key.
			relay = serve(session, seen, frame(0x42, "FFFFFFFFFFFF", DEFAULT_KEY, header, hex("82 00"), "S3ss10nKey000001".getBytes()));
			// reconnect goes to the address and port from the first reply, then marks the app
			// logged in, stores the key and posts 8194.
			sender.reconnect(handler);
			relay.join(5000);
			assertEquals("82", seen.get(1));
			assertTrue(AppSettings.getInstance().loggedIn);
			assertEquals("S3ss10nKey000001", AppSettings.getInstance().key);
			assertTrue(codes.contains(8194));
			// the login that follows is encrypted with the session key
			Socket live = accepted;
			// The frame after the handshake has body 61 and only decrypts with the session key.
			assertEquals("61", readBody(live.getInputStream(), "S3ss10nKey000001"));

			// the next check of the first server leaves the session's connection as it is
			relay = serve(first, seen, frame(0x42, "FFFFFFFFFFFF", DEFAULT_KEY, header, hex("81 7F000001" + port)));
			// A second check of the first server must not reset the live session socket.
			sender.connect(handler);
			relay.join(5000);
			// sendLogin must still write to the session connection; the read timeout makes a
			// missing frame fail within 5 s instead of blocking.
			sender.sendLogin();
			live.setSoTimeout(5000);
			assertEquals("61", readBody(live.getInputStream(), "S3ss10nKey000001"));
			sender.disconnect();
		} finally {
			first.close();
			session.close();
			// AppSettings is a singleton, so resetting it keeps later tests from starting logged
			// in with the session key.
			AppSettings.getInstance().loggedIn = false;
			AppSettings.getInstance().key = DEFAULT_KEY;
		}
	}

	/** The session's receiver ends when the relay closes the connection. */
	@Test
	public void serverReceiverEndsWithTheSession() throws Exception {
		// Port 0 lets the system choose a free port.
		ServerSocket relay = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket socket = new Socket("127.0.0.1", relay.getLocalPort());
		Socket peer = relay.accept();
		Handler handler = ChangePasswordTaskTest.recorder(new ArrayList<Integer>());
		ServerReceiverThread receiver = new ServerReceiverThread(socket, handler, handler);
		receiver.start();
		// Closing the peer gives the receiver end of stream, and the join allows it 3 s to stop.
		peer.close();
		relay.close();
		receiver.join(3000);
		assertFalse(receiver.isAlive());
		socket.close();
	}

	/**
	 * Written by the thread in serve() and read by the test after join.
	 */
	private volatile Socket accepted;

	/** Accepts one connection, records the body of the first frame and sends the reply. */
	private Thread serve(final ServerSocket server, final List<String> seen, final byte[] reply) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					accepted = server.accept();
					// The frame is read with the default key, since no session key exists yet when
					// a relay frame comes in.
					seen.add(readBody(accepted.getInputStream(), DEFAULT_KEY));
					OutputStream out = accepted.getOutputStream();
					out.write(reply);
					out.flush();
				} catch (Exception e) {
					// An exception is recorded in seen, so the test's assert on seen shows it
					// instead of the thread dying silently.
					seen.add(e.toString());
				}
			}
		};
		t.start();
		return t;
	}

}
