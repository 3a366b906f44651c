package com.taldatec.statistics.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Event payload encryption.
 */
public class SecurityUtil {

    /**
     * DES (ECB, PKCS5 padding) keyed by the first 8 bytes of key; the result is Base64 text with
     * line breaks every 76 characters.
     */
    public static String Encrypt(String data, String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key and throws InvalidKeyException
        // when it has fewer than 8.
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        // PKCS5 padding always adds 1 to 8 bytes: 10 bytes of data give 16 bytes of ciphertext,
        // and 16 bytes give 24.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
    }
}
