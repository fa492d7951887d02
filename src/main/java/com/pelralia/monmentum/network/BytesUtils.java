/*
 * Byte helpers for the network layer: converting a four-byte array to a dotted IPv4 string, and
 * AES/CBC/PKCS5Padding encryption and decryption through CipherHelper. decrypt strips a nine-byte
 * frame header before decrypting the rest.
 */
package com.pelralia.monmentum.network;

import com.pelralia.droid.net.CipherHelper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class BytesUtils {
	
	/*****byte 工具*****/
	public static String toIpAddress(byte[] bArray){
		// Null or anything other than exactly four bytes yields null.
		if(bArray == null || bArray.length != 4){
			return null;
		}
	    StringBuilder builder = new StringBuilder();
	    for (int i = 0; i < 4; i++) {
	    	// Masking with 0xFF reads each byte as unsigned, so (byte)0xC0 prints 192 rather than
	    	// -64.
	    	int addr = bArray[i] & 0xFF;
	    	builder.append(addr);//无符号的int
	        if (i != 3) {
	        	builder.append(".");
	        }
	    }
	    return builder.toString();
	}
	
	/*****aes*****/
	/**
	 * 使用AES/CBC/PKCS5Padding加密，password的UTF-8字节同时作为密钥和IV
	 * @param txt 明文
	 * @param password 为null时使用缺省的password
	 * @return byte[] 加密结果，编码异常时为null
	 */
	public static byte[] encryptAes(byte[] txt, String password) {
		if(password == null){
			password = "YOUR_AES_KEY_16B";//缺省的password
		}
		CipherHelper aes = new CipherHelper("AES","CBC/PKCS5Padding");
		byte[] encryptResult = null;
		try {
			// UTF-8 is guaranteed on the Java platform, so this catch is not expected to fire.
			encryptResult = aes.encrypt(txt, password.getBytes("UTF-8"),password.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		return encryptResult;
	}
	
	public static byte[] decryptAes(byte[] txt, String password) {
		CipherHelper aes = new CipherHelper("AES","CBC/PKCS5Padding");
		byte[] decryptResult = null;
		try {
			decryptResult = aes.decrypt(txt, password.getBytes("UTF-8"),password.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		return decryptResult;
	}
	
	/**
	 * 解密整帧：跳过9字节的帧头(起始字节、控制字节、6字节IMEI、长度)，只解密其后的数据
	 * @return 解密后的数据，帧不足9字节或解密失败时为null
	 */
	public static byte[] decrypt(byte[] frame, String password) {
		if(frame.length < 9){
			return null;
		}
		// A 25-byte frame passes bytes 9 to 24, which is 16 bytes, to decryptAes. Unlike
		// encryptAes, no default password is applied.
		return decryptAes(Arrays.copyOfRange(frame, 9, frame.length), password);
	}
}
