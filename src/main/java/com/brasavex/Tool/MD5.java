package com.brasavex.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a text's bytes or of a file's content.
 */
public class MD5 {
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(string.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the file in 8 KiB chunks; null when it can't be read.
     */
    public static String md5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] by = new byte[8192];
            int len;
            while ((len = in.read(by)) != -1) {
                md.update(by, 0, len);
            }
            in.close();
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String hex(byte[] by) {
        StringBuilder sb = new StringBuilder();
        for (byte b : by) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
