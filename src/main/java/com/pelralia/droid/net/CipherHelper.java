package com.pelralia.droid.net;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher with an IV, e.g. new CipherHelper("AES", "CBC/PKCS5Padding").
 */
public class CipherHelper {
	
	private final String algorithm;
	private final String transformation;
	
	public CipherHelper(String algorithm, String modeAndPadding) {
		this.algorithm = algorithm;
		this.transformation = algorithm + "/" + modeAndPadding;
	}
	
	/** Null when the key, IV or data don't fit the cipher. */
	public byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key, iv);
	}
	
	/** Null when the key, IV or data don't fit the cipher, or the padding is wrong. */
	public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
		return doFinal(Cipher.DECRYPT_MODE, data, key, iv);
	}
	
	private byte[] doFinal(int mode, byte[] data, byte[] key, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
	
}
