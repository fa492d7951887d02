package com.pelralia.droid.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Holds one frame whose length field sits at a fixed offset. The whole frame is lengthFieldOffset
 * + lengthFieldLength + (length field value) + lengthAdjustment bytes: with (BIG_ENDIAN, 256, 8, 1,
 * 0) that is 9 header bytes (0x01, flag, 6-byte MAC, length) and the payload.
 */
public class FrameBuffer {
	
	private final ByteOrder order;
	private final int lengthFieldOffset;
	private final int lengthFieldLength;
	private final int lengthAdjustment;
	private final byte[] buffer;
	private int count;
	
	public FrameBuffer(ByteOrder order, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment) {
		this.order = order;
		this.lengthFieldOffset = lengthFieldOffset;
		this.lengthFieldLength = lengthFieldLength;
		this.lengthAdjustment = lengthAdjustment;
		this.buffer = new byte[maxFrameLength];
	}
	
	/** Appends received bytes, e.g. a datagram. Throws when they would exceed maxFrameLength. */
	public void putBytes(byte[] bytes) {
		if (count + bytes.length > buffer.length) {
			throw new IllegalArgumentException("frame longer than " + buffer.length + " bytes");
		}
		System.arraycopy(bytes, 0, buffer, count, bytes.length);
		count += bytes.length;
	}
	
	/**
	 * Reads exactly one frame, header then payload, and nothing beyond it, so the next frame stays
	 * in the stream. Blocks until the frame is complete; throws EOFException at the end of stream.
	 */
	public void readFrame(InputStream in) throws IOException {
		count = 0;
		readFully(in, lengthFieldOffset + lengthFieldLength);
		int length = frameLength(buffer, 0);
		if (length > buffer.length) {
			throw new IOException("frame longer than " + buffer.length + " bytes: " + length);
		}
		readFully(in, length - count);
	}
	
	private void readFully(InputStream in, int n) throws IOException {
		while (n > 0) {
			int read = in.read(buffer, count, n);
			if (read < 0) {
				throw new EOFException();
			}
			count += read;
			n -= read;
		}
	}
	
	/** Copies the bytes held, header included, to dest at offset. */
	public void copyFrame(byte[] dest, int offset) {
		System.arraycopy(buffer, 0, dest, offset, count);
	}
	
	/** Length of the whole frame that starts at frame[offset], read from its length field. */
	public int frameLength(byte[] frame, int offset) {
		int value = 0;
		for (int i = 0; i < lengthFieldLength; i++) {
			int index = order == ByteOrder.BIG_ENDIAN ? i : lengthFieldLength - 1 - i;
			value = (value << 8) | (frame[offset + lengthFieldOffset + index] & 0xFF);
		}
		return lengthFieldOffset + lengthFieldLength + value + lengthAdjustment;
	}
	
}
