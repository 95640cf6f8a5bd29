/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * Base64 text. Both methods first force key and IV to 16 characters. Any failure inside their try
 * block prints the stack trace and returns null.
 */
package com.fenrinix.webapi;

import android.util.Base64;

import com.fenrinix.common.util.Util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JavaAesCipher {

    private static final String CIPHER_NAME = "AES/CBC/PKCS5PADDING";
    private static final int CIPHER_KEY_LEN = 16; //128 bits

    /**
     * Key adjustment example: "abc" gets 13 zeros appended to reach 16 characters, while a
     * 20-character key keeps only its first 16.
     */
    public static String encrypt(String Keyword, String IV, String Salt, String Plaintext)
    {
        try {

            if(Keyword.length() < CIPHER_KEY_LEN) {
                int numPad = CIPHER_KEY_LEN - Keyword.length();

                for(int i = 0; i < numPad; i++) {
                    Keyword += "0"; //0 pad to len 16 bytes
                }

            } else if(Keyword.length() > CIPHER_KEY_LEN) {
                Keyword = Keyword.substring(0, CIPHER_KEY_LEN); //truncate to 16 bytes
            }

            IV = Util.doRightPad(IV, CIPHER_KEY_LEN, "0");  //pad or truncate to 16 bytes
            IV = Util.getSubstringLast(IV, CIPHER_KEY_LEN);

            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(Keyword.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance(CIPHER_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // PKCS5 padding always adds 1 to 16 bytes, so 5 plaintext bytes encrypt to 16 and
            // exactly 16 bytes encrypt to 32.
            byte[] encrypted = cipher.doFinal(Plaintext.getBytes());

            // Base64.DEFAULT breaks long output into lines and ends it with a newline.
            String base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            return base64;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String crypted, String Keyword, String IV) {
        Keyword = Util.doRightPad(Keyword, CIPHER_KEY_LEN, "0");  //pad or truncate to 16 bytes
        Keyword = Util.getSubstringLast(Keyword, CIPHER_KEY_LEN);

        IV = Util.doRightPad(IV, CIPHER_KEY_LEN, "0");  //pad or truncate to 16 bytes
        IV = Util.getSubstringLast(IV, CIPHER_KEY_LEN);

        // Encoding to Base64 and decoding again just below gives back the same bytes, so the IV is
        // the raw bytes of the adjusted string.
        String ivString = Base64.encodeToString(IV.getBytes(), Base64.NO_WRAP);

        try {
            IvParameterSpec iv = new IvParameterSpec(Base64.decode(ivString, Base64.DEFAULT));
            SecretKeySpec skeySpec = new SecretKeySpec(Keyword.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance(CIPHER_NAME);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // Input must be Base64 of whole 16-byte blocks; a wrong key, IV or padding makes
            // doFinal throw, which yields null.
            byte[] original = cipher.doFinal(Base64.decode(crypted, Base64.DEFAULT));

            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
