package com.brasavex.enAndde;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key made from the key text's bytes, padded with zeros or cut to
 * eight. encrypt gives the cipher bytes as lower-case hex; decrypt takes that hex back to the text.
 */
public class Des {
    private SecretKeySpec key;

    public Des(String keyText) throws Exception {
        key = new SecretKeySpec(Arrays.copyOf(keyText.getBytes("UTF-8"), 8), "DES");
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Fully qualified: the MD5 activity of this package has the same simple name.
        return com.brasavex.Tool.MD5.hex(cipher.doFinal(text.getBytes("UTF-8")));
    }

    /**
     * Throws on text that is not hex and on a wrong key (bad padding).
     */
    public String decrypt(String hex) throws Exception {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("不是十六进制密文");
        }
        byte[] by = new byte[hex.length() / 2];
        for (int i = 0; i < by.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("不是十六进制密文");
            }
            by[i] = (byte) (high * 16 + low);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(by), "UTF-8");
    }
}
