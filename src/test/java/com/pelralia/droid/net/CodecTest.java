/*
 * Unit tests of the byte helpers and the frame reader: AES with a 16-character key must
 * round-trip, frames must be read whole from a stream that hands over two bytes at a time, and the
 * hex, big-endian and bit rules are checked.
 */
package com.pelralia.droid.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.monmentum.network.BytesUtils;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

/** The frame codec of the protocol: AES payloads, frame reading, byte and bit rules. */
public class CodecTest {
	
	@Test
	public void aesRoundTripsWithKeyAsIv() {
		byte[] payload = ByteUtils.hexToBytes("000001CA11123423");
		byte[] encrypted = BytesUtils.encryptAes(payload, "0123456789abcdef");
		// AES-128/CBC/PKCS5Padding with IV = key, as the devices expect
		assertEquals("59AAEF0778E6999732F62A29DC735D98", ByteUtils.toHexString(encrypted));
		assertArrayEquals(payload, BytesUtils.decryptAes(encrypted, "0123456789abcdef"));
		// Fifteen bytes are not a whole 16-byte block, so decryption is expected to give null
		// rather than throw.
		assertNull(BytesUtils.decryptAes(Arrays.copyOf(encrypted, 15), "0123456789abcdef"));
	}
	
	@Test
	public void readFrameTakesOneWholeFrameAndLeavesTheNext() throws IOException {
		// Each frame is an eight-byte head, then a count byte, then that many payload bytes, so
		// these frames are 12 and 11 bytes long.
		byte[] first = ByteUtils.hexToBytes("0142ACCF23000001" + "03" + "AABBCC");
		byte[] second = ByteUtils.hexToBytes("0142ACCF23000002" + "02" + "DDEE");
		byte[] both = new byte[first.length + second.length];
		System.arraycopy(first, 0, both, 0, first.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		// A socket may hand over fewer bytes than asked for.
		InputStream in = new FilterInputStream(new ByteArrayInputStream(both)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Capping each read at two bytes forces readFrame to gather one frame over several
				// short reads.
				return super.read(b, off, Math.min(len, 2));
			}
		};
		
		for (byte[] expected : new byte[][] {first, second}) {
			// A new buffer for each frame, reading the same stream, shows that readFrame leaves
			// the next frame's bytes unread.
			FrameBuffer frameBuf = new FrameBuffer(ByteOrder.BIG_ENDIAN, 256, 8, 1, 0);
			frameBuf.readFrame(in);
			byte[] data = new byte[256];
			frameBuf.copyFrame(data, 0);
			// frameLength gives the full frame size from the copied bytes: 12, then 11.
			assertArrayEquals(expected, Arrays.copyOfRange(data, 0, frameBuf.frameLength(data, 0)));
		}
		try {
			// With the stream used up, reading another frame must end in EOFException; the
			// AssertionError is not caught by that catch.
			new FrameBuffer(ByteOrder.BIG_ENDIAN, 256, 8, 1, 0).readFrame(in);
			throw new AssertionError("no EOFException at the end of the stream");
		} catch (EOFException expected) {
		}
	}
	
	@Test
	public void hexAndBigEndianRules() {
		// Output is upper case with leading zeros kept, and the input below may mix cases.
		assertEquals("00AB7F", ByteUtils.toHexString(new byte[] {0x00, (byte) 0xAB, 0x7F}));
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, 0x0A}, ByteUtils.hexToBytes("ffFF0a"));
		assertEquals((byte) 0xCA, ByteUtils.toByte("CA"));
		// AddSceneDeviceActivity's address code: the int's hex without the top byte
		assertEquals("ABCDEF", ByteUtils.toHexString(ByteUtils.toBytes(0xABCDEF)).substring(2));
		assertArrayEquals(new byte[] {0x12, 0x34}, ByteUtils.toBytes((short) 0x1234));
		assertEquals(0x01020304, ByteUtils.bytesToInt(new byte[] {1, 2, 3, 4}));
		// Only the first two bytes are read, and 0x8001 is negative as a short.
		assertEquals((short) 0x8001, ByteUtils.toShort(new byte[] {(byte) 0x80, 0x01, 0x7F}));
		assertEquals(255, ByteUtils.toUnsignedInt((byte) 0xFF));
	}
	
	@Test
	public void bitsCountFromTheLeastSignificant() {
		// Bit 0 is the least significant: 0x40 is 0100 0000, so bit 6 is set and bit 1 is not.
		assertTrue(ByteUtils.isBitSet((byte) 0x40, 6));
		assertFalse(ByteUtils.isBitSet((byte) 0x40, 1));
		assertTrue(ByteUtils.isBitSet((byte) 0x80, 7));
		assertEquals((byte) 0x81, ByteUtils.setBit((byte) 0x01, 7, true));
		assertEquals((byte) 0x7F, ByteUtils.setBit((byte) 0xFF, 7, false));
		// parseBinary reads the most significant bit first.
		assertEquals((byte) 0x81, ByteUtils.parseBinary("10000001"));
	}
	
}
