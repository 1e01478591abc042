/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes
 * of caller strings as key and IV. encryptToBase64 runs encryptToBytes and Base64-encodes the
 * result on one line; decryptFromBase64 decodes Base64 and hands the bytes to decryptToString.
 * Every failure is reported as null rather than an exception, so callers must check for null. The
 * same key and IV strings must be given to both directions for a round trip to succeed.
 */
package jp.co.talrolor.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.talrolor.util.StringHelper;

public class AesCipher {

    public static String encryptToBase64(String source, String key, String initVector) {
        byte[] encrypted = AesCipher.encryptToBytes(source, key, initVector);
        // Returns null whenever encryptToBytes does, that is for empty input or any cipher error.
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptToString(byte[] bytes, String key, String initVector) {
        String str = null;
        // Null input returns null without touching the cipher.
        if (bytes != null) {
            try {
                // AES accepts only 16, 24 or 32 key bytes and the CBC IV must be 16 bytes, so a
                // string of another UTF-8 length makes init throw and the method return null.
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] ivBytes = initVector.getBytes("UTF-8");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Any failure, such as a wrong key, a wrong IV or bad padding, is swallowed and
                // yields null.
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                str = new String(cipher.doFinal(bytes), "UTF-8");
            } catch (Exception e) {
            }
        }
        return str;
    }

    public static byte[] encryptToBytes(String source, String key, String initVector) {
        byte[] encrypted = null;
        // Null or empty source yields null without touching the cipher.
        if (!StringHelper.isEmpty(source)) {
            try {
                byte[] bytes = source.getBytes("UTF-8");
                // Same key and IV length rules as in decryptToString; other lengths end in null.
                byte[] keyBytes = key.getBytes("UTF-8");
                byte[] ivBytes = initVector.getBytes("UTF-8");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The output is padded to a multiple of 16 bytes, so a 5-byte input gives 16 bytes.
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                encrypted = cipher.doFinal(bytes);
            } catch (Exception e) {
            }
        }
        return encrypted;
    }

    public static String decryptFromBase64(String src, String key, String initVector) {
        // Base64.DEFAULT also accepts input without line breaks, such as the NO_WRAP output of
        // encryptToBase64.
        return AesCipher.decryptToString(Base64.decode(src, Base64.DEFAULT), key, initVector);
    }
}
