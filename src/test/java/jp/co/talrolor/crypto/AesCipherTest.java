/*
 * Checks that AesCipher turns text into bytes or Base64 and back with a fixed 16-character key and
 * IV, including non-ASCII text. It also checks that failure comes back as null rather than an
 * exception: for a wrong key, an empty source and null input bytes.
 */
package jp.co.talrolor.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
	private static final String KEY = "0123456789abcdef";
	private static final String IV = "fedcba9876543210";

	@Test
	public void encryptsAndDecryptsBackThroughBytesAndBase64() {
		byte[] bytes = AesCipher.encryptToBytes("hello", KEY, IV);
		// The five bytes of "hello" come out as 16 bytes, so the output is padded up to a whole
		// 16-byte block.
		assertEquals(16, bytes.length);
		assertEquals("hello", AesCipher.decryptToString(bytes, KEY, IV));
		assertEquals("日本語 text", AesCipher.decryptFromBase64(AesCipher.encryptToBase64("日本語 text", KEY, IV), KEY, IV));
	}

	@Test
	public void wrongKeyEmptySourceAndNullBytesGiveNull() {
		// Only the last character of the key differs, and decryption gives null rather than
		// garbled text.
		assertNull(AesCipher.decryptToString(AesCipher.encryptToBytes("hello", KEY, IV), "0123456789abcdeX", IV));
		assertNull(AesCipher.encryptToBytes("", KEY, IV));
		assertNull(AesCipher.encryptToBase64("", KEY, IV));
		assertNull(AesCipher.decryptToString(null, KEY, IV));
	}
}
