/*
 * Tests the installed-APK analysis card and the APK backup card on fake user apps. Each app gets a
 * real file as its APK and a small data folder. install writes these under a new temporary folder
 * and registers the package with matching paths, a fixed version and a fixed signature. Expected
 * values are computed from the same bytes the app would read: the APK's MD5, the CRC32 of the zip
 * entries, and the UID derived from the first letter. The tests cover one app with a known packer
 * library and a launcher entry, one app with neither, one APK that is not a zip, save-data
 * extraction, and backups to the default folder and to a typed folder.
 */
package com.dorraria.brasavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 已安装APK分析 (card 0) and 备份APK (card 2) over apps installed in the package manager. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
    /**
     * Set by apps; install and the assertions use it to find the APK files.
     */
    File dir;

    /**
     * The APK is first written as plain text. When entries are given it is rewritten as a zip
     * whose entry contents are the package name followed by the entry name, so each entry's CRC is
     * known in advance.
     */
    void install(String pkg, int flags, String... entries) throws Exception {
        File apk = new File(dir, pkg + ".apk"), data = new File(dir, pkg + "/shared_prefs");
        data.mkdirs();
        Files.write(new File(data, "s.xml").toPath(), pkg.getBytes());
        Files.write(apk.toPath(), pkg.getBytes());
        if (entries.length > 0) {
            ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk));
            for (String e : entries) {
                z.putNextEntry(new ZipEntry(e));
                z.write((pkg + e).getBytes());
            }
            z.close();
        }
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "2.5";
        p.signatures = new Signature[]{new Signature("0a1b")};
        ApplicationInfo a = p.applicationInfo = new ApplicationInfo();
        a.packageName = pkg;
        a.flags = flags;
        // The UID is 10000 plus the char code of the first letter; for 'a' (97) that is 10097.
        a.uid = 10000 + pkg.charAt(0);
        a.sourceDir = apk.getPath();
        // The data folder is dir/pkg, which holds shared_prefs/s.xml for the extraction test.
        a.dataDir = data.getParent();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(p);
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        // Only a.alpha gets a launcher filter. b.beta still reports b.beta.Main as its entry, so
        // the entry row does not depend on the filter.
        if (pkg.startsWith("a")) {
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, f);
        }
    }

    /** Rows: 0 this app, 1 a.alpha (360加固, launcher), 2 b.beta, 3 d.bad (not a zip); c.sys is a system app. */
    ListView apps(int card) throws Exception {
        dir = Files.createTempDirectory("apps").toFile();
        String d = "classes.dex", x = "AndroidManifest.xml";
        install("a.alpha", 0, d, x, "lib/armeabi/libjiagu.so");
        install("b.beta", 0, d, x);
        install("c.sys", ApplicationInfo.FLAG_SYSTEM, d, x);
        // With no entries, d.bad's APK stays plain text, which makes zip reading fail.
        install("d.bad", 0);
        // Card 0 and card 2 show their lists under different view ids.
        ListView list = AppDriver.card(card).findViewById(card == 0 ? R.id.fenxi_list : R.id.backups_listview);
        AppDriver.until(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Taps an app row, picks an item from its option dialog, and returns the message of the dialog
     * that the item opens.
     */
    static String choose(ListView list, int row, int item) {
        AppDriver.click(list, row);
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getListView(), item);
        return AppDriver.message();
    }

    /**
     * Gives the same CRC32 that a zip entry holding these bytes records.
     */
    static long crc(String s) {
        CRC32 c = new CRC32();
        c.update(s.getBytes());
        return c.getValue();
    }

    @Test
    public void analysesUserApps() throws Exception {
        ListView list = apps(0);
        // Four rows: this app plus the three non-system packages.
        assertEquals(4, list.getAdapter().getCount());
        File apk = new File(dir, "a.alpha.apk");
        // %032x zero-pads, so a digest with leading zero bytes still shows 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
        // The 360加固 packer row comes from the lib/armeabi/libjiagu.so entry, the one entry b.beta
        // lacks.
        assertEquals("软件:  a.alpha\n\n包名:  a.alpha\n\n入口:  a.alpha.Main\n\n版本:  2.5\n\nAPK大小:  " + apk.length()
                + "B\n\n壳:  360加固\n\nMD5:  " + md5 + "\n\n签名哈希值:  " + new Signature("0a1b").hashCode()
                + "\n\nUID:  10097\n\nDex CRC:  " + crc("a.alphaclasses.dex") + "\n\nXml CRC:  " + crc("a.alphaAndroidManifest.xml"),
                choose(list, 1, 0));
    }

    @Test
    public void analysesAppWithoutPackerOrLauncherAndUnreadableApk() throws Exception {
        ListView list = apps(0);
        String m = choose(list, 2, 0);
        assertTrue(m, m.contains("入口:  b.beta.Main") && m.contains("壳:  未加壳") && m.contains("Dex CRC:  " + crc("b.betaclasses.dex")));
        m = choose(list, 3, 0);
        // Every field that needs the zip falls back to its failure text, while the package-manager
        // fields still show.
        assertTrue(m, m.contains("包名:  d.bad") && m.contains("壳:  无法读取APK") && m.endsWith("Dex CRC:  获取失败\n\nXml CRC:  获取失败"));
    }

    @Test
    public void extractsSaveData() throws Exception {
        ListView list = apps(0);
        AppDriver.click(list, 1);
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getListView(), 1);
        // The copy runs on a worker thread, and its end is signalled only by a toast.
        AppDriver.until(() -> AppDriver.toast() != null);
        File out = new File(Environment.getExternalStorageDirectory(), "brasavex/cundang/a.alpha");
        assertEquals("存档已提取到" + out, AppDriver.toast());
        assertEquals("a.alpha", new String(Files.readAllBytes(new File(out, "shared_prefs/s.xml").toPath())));
    }

    /**
     * A null path keeps the dialog's default target. Otherwise the second radio is selected and
     * the path is typed. Toasts are reset first so that the wait cannot match a toast from an
     * earlier backup.
     */
    String backup(ListView list, String path) {
        AppDriver.click(list, 1);
        AlertDialog d = AppDriver.dialog();
        if (path != null) {
            d.findViewById(R.id.backups_apk_dialog_radio1).performClick();
            ((EditText) d.findViewById(R.id.backups_apk_dialog_path)).setText(path);
        }
        ShadowToast.reset();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until(() -> AppDriver.toast() != null);
        return AppDriver.toast();
    }

    @Test
    public void backsUpToDefaultAndTypedFolder() throws Exception {
        ListView list = apps(2);
        byte[] apk = Files.readAllBytes(new File(dir, "a.alpha.apk").toPath());
        for (String path : new String[]{null, dir + "/out"}) {
            assertEquals("备份成功", backup(list, path));
            // The default target is the brasavex folder in external storage.
            File to = path == null ? new File(Environment.getExternalStorageDirectory(), "brasavex") : new File(path);
            assertArrayEquals(apk, Files.readAllBytes(new File(to, "a.alpha.apk").toPath()));
        }
        // An empty typed path must be refused with the path prompt.
        assertEquals("请输入路径", backup(list, ""));
        // The refused backup must not leave a progress dialog as the latest dialog.
        assertFalse(AppDriver.dialog() instanceof ProgressDialog);
    }
}
