/*
 * Single shared DES helper. setKey must run before encrypt or decrypt, since it initializes both
 * ciphers with the same key. encrypt turns the text into bytes, encrypts them and writes the
 * result as lowercase hex, two characters per byte. decrypt parses that hex back into bytes,
 * decrypts them and rebuilds the text.
 */
package com.bratevia.game.util;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * <b>Desc:</b><br/>
 * DES cipher with hex encoded cipher text
 * 
 */
public final class DesCipher {

	private static DesCipher instance = null;

	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	/**
	 * Makes the instance on the first call and returns that same object afterwards.
	 */
	public static DesCipher getInstance() {
		if (instance == null) {
			instance = new DesCipher();
		}
		return instance;
	}

	private DesCipher() {
		try {
			encryptCipher = Cipher.getInstance("DES");
			decryptCipher = Cipher.getInstance("DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] hexToBytes(String str) {
		byte[] bytes = str.getBytes();
		byte[] secArray = new byte[bytes.length / 2];
		int index = 0;
		// Reads two characters per byte, for example "0aff" gives 0x0a and then 255, which the
		// cast stores as -1; an odd length fails on the last pair.
		for (int i = 0; i < bytes.length; i = i + 2) {
			String item = new String(bytes, i, 2);
			secArray[index] = (byte) Integer.parseInt(item, 16);
			index++;
		}
		return secArray;
	}

	public final void setKey(String strKey) {
		try {
			// the key is the first 8 bytes of the string, zero padded
			byte[] tempKey = strKey.getBytes();
			byte[] key = new byte[8];
			for (int i = 0; i < tempKey.length && i < key.length; i++) {
				key[i] = tempKey[i];
			}
			SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String encrypt(String str) throws BadPaddingException,
			IllegalBlockSizeException {
		str = str == null ? "" : str;
		byte[] bytes = str.getBytes();

		// doFinal returns the cipher to its initialized state, so the same cipher serves later
		// calls.
		byte[] secArray = encryptCipher.doFinal(bytes);

		StringBuffer sb = new StringBuffer(secArray.length * 2);

		for (int i = 0; i < secArray.length; i++) {
			int v = secArray[i];
			// Maps a negative byte to 0..255, for example -1 gives 255, written as "ff".
			while (v < 0) {
				v += 256;
			}
			// Pads single digits, so 10 becomes "0a" and every byte takes two characters.
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(v, 16));
		}
		return sb.toString();
	}

	public final String decrypt(String str) throws BadPaddingException,
			IllegalBlockSizeException {
		byte[] src = hexToBytes(str);

		byte[] secArray = decryptCipher.doFinal(src);

		// Uses the platform default charset, the same one encrypt used in getBytes.
		return new String(secArray);
	}
}
