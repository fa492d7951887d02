package com.pelralia.droid.util;

import java.nio.ByteBuffer;

/**
 * Byte helpers for the frame protocol. Multi-byte values are big-endian; bits are numbered from the
 * least significant one (bit 0 = 0x01, bit 7 = 0x80).
 */
public class ByteUtils {
	
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	
	/** Two upper-case hex digits per byte, no separator. */
	public static String toHexString(byte[] b) {
		StringBuilder builder = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			builder.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return builder.toString();
	}
	
	/** Parses pairs of hex digits in either case; null gives an empty array. */
	public static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
	
	/** One byte from its hex text, e.g. "CA" gives 0xCA; null or "" gives 0. */
	public static byte toByte(String hex) {
		if (hex == null || hex.length() == 0) {
			return 0;
		}
		return (byte) Integer.parseInt(hex, 16);
	}
	
	public static byte[] toBytes(short v) {
		return ByteBuffer.allocate(2).putShort(v).array();
	}
	
	public static byte[] toBytes(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}
	
	public static int bytesToInt(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}
	
	/** The first two bytes as a signed short; further bytes are ignored. */
	public static short toShort(byte[] b) {
		return ByteBuffer.wrap(b).getShort();
	}
	
	public static int toUnsignedInt(byte b) {
		return b & 0xFF;
	}
	
	public static boolean isBitSet(byte b, int bit) {
		return ((b >> bit) & 1) == 1;
	}
	
	public static byte setBit(byte b, int bit, boolean on) {
		return (byte) (on ? b | (1 << bit) : b & ~(1 << bit));
	}
	
	/** Eight '0'/'1' characters, most significant first; a leading '1' gives a negative byte. */
	public static byte parseBinary(String bits) {
		return (byte) Integer.parseInt(bits, 2);
	}
	
	public static boolean isEmpty(byte[] b) {
		return b == null || b.length == 0;
	}
	
}
