/*
 * Opens the APK as a zip and checks the file name of each entry, with folders stripped, against
 * the prefixes in KE. The first match, in entry order and then table order, names the packer. No
 * match gives "未加壳", and an APK that can't be opened or read gives "无法读取APK".
 */
package com.brasavex.Tool;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Names the packer (壳) of an APK from the native libraries it holds.
 */
public class CheckKe {
    // File name prefix of a packer's library, then the packer's name.
    private static final String[][] KE = {
            {"libjiagu", "360加固"},
            {"libsecexe", "梆梆加固"},
            {"libDexHelper", "梆梆企业版"},
            {"libexec", "爱加密"},
            {"libshella", "腾讯乐固"},
            {"libshellx", "腾讯乐固"},
            {"libbaiduprotect", "百度加固"},
            {"libnesec", "网易易盾"},
            {"libmobisec", "阿里聚安全"},
            {"libchaosvmp", "娜迦加固"},
            {"libddog", "娜迦加固"},
            {"libAPKProtect", "APKProtect"},
    };

    public String checksdcard(String apkPath) {
        ZipFile zf = null;
        try {
            zf = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Keeps the part after the last slash, so lib/armeabi/libjiagu.so gives
                // libjiagu.so. A name with no slash stays whole, because lastIndexOf returns -1.
                name = name.substring(name.lastIndexOf('/') + 1);
                for (String[] ke : KE) {
                    // Any entry counts, not only .so files under lib/, and several prefixes can
                    // map to the same packer name.
                    if (name.startsWith(ke[0])) {
                        return ke[1];
                    }
                }
            }
            return "未加壳";
        } catch (Exception e) {
            return "无法读取APK";
        } finally {
            // The close runs on every return path, and a failed close can't change the result.
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
