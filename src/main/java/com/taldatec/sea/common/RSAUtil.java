package com.taldatec.sea.common;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the account server's public key, loaded once by LKPlatForm.LKInit.
 */
public class RSAUtil {

    /**
     * Null until loadPublicKey has run; encrypting before that fails with IllegalStateException.
     */
    private static RSAPublicKey publicKey;

    /** @param key the Base64 X.509 public key; whitespace and line breaks in it are ignored */
    public static void loadPublicKey(String key) {
        try {
            byte[] der = Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT);
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encrypts data in blocks of (modulus bytes - 11) with "RSA/ECB/NoPadding", each block left-padded with
     * zeros to the modulus size, so the same input always gives the same output.
     * @return the cipher blocks one after the other, Base64 without line breaks
     */
    public static String encryptByPublicKeyForSpilt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Modulus length in bytes, rounded up. A 1024-bit key gives 128, so each block carries
            // 117 data bytes.
            int size = (publicKey.getModulus().bitLength() + 7) / 8;
            int step = size - 11;
            // One full cipher block per started chunk: 250 bytes with a step of 117 make 3 blocks,
            // 384 bytes out. Empty data gives "".
            byte[] out = new byte[((data.length + step - 1) / step) * size];
            for (int i = 0, o = 0; i < data.length; i += step, o += size) {
                byte[] block = new byte[size];
                int n = Math.min(step, data.length - i);
                // The chunk goes to the end of a zeroed block, so a short last chunk is preceded
                // by zeros.
                System.arraycopy(data, i, block, size - n, n);
                System.arraycopy(cipher.doFinal(block), 0, out, o, size);
            }
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
