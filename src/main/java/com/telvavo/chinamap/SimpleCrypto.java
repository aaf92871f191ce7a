/*
 * Turns text into uppercase hex AES ciphertext and back, using a key derived from a seed string,
 * so encrypt and decrypt must be given the same seed. Both build their cipher through one helper,
 * so the key derivation and mode are identical for the two directions.
 */
package com.telvavo.chinamap;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * 注册文本的加解密：AES，密钥由种子导出，结果为十六进制文本
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Two hex digits per byte; an odd trailing digit is dropped by the integer division, and a
		// non-hex pair throws NumberFormatException.
		byte[] enc = new byte[encrypted.length() / 2];
		for (int i = 0; i < enc.length; i++)
			enc[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(enc), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		// The key is the first 16 bytes of the seed's SHA-256 digest, giving AES-128; the same
		// seed always yields the same key.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf)
			result.append(String.format("%02X", b));
		return result.toString();
	}
}
