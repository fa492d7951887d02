/*
 * Holds shared byte constants: four two-byte header sequences, plus three four-byte arrays named
 * as masks and a zero address.
 */
package com.pelralia.monmentum.network;

public final class ByteConstants {
	
	/**
	 * Each is a public static final reference, so all callers share one array instance.
	 */
	public static final byte[] headerA = new byte[]{(byte) 0x71, (byte) 0x50};
	public static final byte[] headerB = new byte[]{(byte) 0x92, (byte) 0xDD};
	public static final byte[] headerC = new byte[]{(byte) 0x92, (byte) 0xDD};
	public static final byte[] headerD = new byte[]{(byte) 0x88, (byte) 0x98};
	
	public static final byte[] maskHigh = new byte[]{0x00, 0x00, (byte) 0xFF, (byte) 0xFF};
	public static final byte[] maskLow = new byte[]{0x00, 0x00, 0x00, (byte) 0xFF};
	public static final byte[] zeroAddress = new byte[]{0x00, 0x00, 0x00, 0x00};

}
