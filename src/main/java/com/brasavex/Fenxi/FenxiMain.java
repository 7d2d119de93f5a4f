/*
 * Lists installed non-system apps. For a chosen app it either shows details in a dialog or passes
 * the app's APK path to Getcundang.tiqu. A worker thread in getapk walks the package manager's
 * results and fills lst with label and icon, plus five parallel lists of name, package, APK path,
 * UID and version, all appended in the same order. When the thread finishes it posts to mHandler,
 * which builds the list in intlistview and dismisses the spinner. apkmessage gathers the entry
 * activity, size, CheckKe.checksdcard result, MD5.md5 value, signature hash and ZIP entry CRCs,
 * and each falls back to a failure placeholder.
 */
package com.brasavex.Fenxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.brasavex.BaseAdapters.TX;
import com.brasavex.Tool.CheckKe;
import com.brasavex.Tool.GetActivity;
import com.brasavex.Tool.GetSize;
import com.brasavex.Tool.Getcundang;
import com.brasavex.Tool.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FenxiMain extends AppCompatActivity {
    private HashMap<String, Object> map;
    private List<Map<String, Object>> lst;
    private ArrayList<String> data, appname, apppack, applujin, UID, version;
    private ListView lv;
    /**
     * Static spinner. showdialog replaces it on every call, and the handler dismisses whichever
     * one is current.
     */
    public static ProgressDialog mdialog = null;
    private File path;
    private ZipFile zf;
    private ZipEntry ze;
    /**
     * Runs on the main thread once getapk's worker has filled every list, so the list is built
     * from complete data.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            intlistview();
            mdialog.dismiss();

        }
    };

    public static void showdialog(Context context) {
        mdialog = new ProgressDialog(context);
        mdialog.setMessage("正在初始化应用");
        mdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mdialog.setIndeterminate(false);
        mdialog.setCancelable(false);
        mdialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenxi_main);
        showdialog(this);
        initview();
        setTitle("已安装APK分析");
    }

    public void initview() {
        data = new ArrayList<>();
        appname = new ArrayList<>();
        apppack = new ArrayList<>();
        applujin = new ArrayList<>();
        lv = (ListView) findViewById(R.id.fenxi_list);
        lst = new ArrayList<>();
        UID = new ArrayList<>();
        version = new ArrayList<>();
        path = Environment.getExternalStorageDirectory();
        getapk();
    }

    /**
     * 获取已安装
     * 的应用列表
     */
    public void getapk() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo packInfo : packages) {
                    // Only packages without FLAG_SYSTEM are kept. Each kept package adds one map
                    // and one entry to each of the five lists, so index i refers to the same app
                    // in all six.
                    if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        pm.getPackageArchiveInfo(packInfo.applicationInfo.sourceDir, PackageManager.GET_ACTIVITIES);
                        map = new HashMap<>();
                        // Key "1" holds the label text and key "2" the icon Drawable.
                        map.put("1", packInfo.applicationInfo.loadLabel(pm).toString());
                        map.put("2", packInfo.applicationInfo.loadIcon(pm));
                        lst.add(map);
                        appname.add(packInfo.applicationInfo.loadLabel(pm).toString());
                        apppack.add(packInfo.packageName);
                        applujin.add(packInfo.applicationInfo.sourceDir);
                        UID.add(packInfo.applicationInfo.uid + "");
                        version.add(packInfo.versionName);
                    }
                }
                Message message = mHandler.obtainMessage();
                message.arg1 = 1;
                mHandler.sendMessage(message);
            }
        });
        mThread.start();
    }

    /**
     * 列出已安装应用列表
     */
    public void intlistview() {
        // These five ArrayAdapters are never attached to a view. They serve only as indexed
        // lookups into the parallel lists by the clicked position.
        final ArrayAdapter<String> appname1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appname);
        final ArrayAdapter<String> apppack1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, apppack);
        final ArrayAdapter<String> applujin1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, applujin);
        final ArrayAdapter<String> uid1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, UID);
        final ArrayAdapter<String> version1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, version);
        TX adapter = new TX(this, lst);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String[] items = {"分析APK", "提取存档"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(FenxiMain.this);
                dialog.setTitle("选择以下操作");
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 shows the analysis dialog; choice 1 passes the APK path to
                        // Getcundang.tiqu.
                        switch (which) {
                            case 0:
                                apkmessage(apppack1.getItem(position), appname1.getItem(position), applujin1.getItem(position), uid1.getItem(position), version1.getItem(position));
                                break;
                            case 1:
                                Getcundang.tiqu(FenxiMain.this, applujin1.getItem(position));
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /*
    显示已安装应用的信息
     */
    public void apkmessage(String packname, String appname, String applujin, String UID, String version) {
        try {
            // Every field starts as the failure placeholder, so a step that throws leaves its own
            // field unchanged while the other fields still fill in.
            String hashcode = "获取失败";
            String dexcrc = "获取失败";
            String xmlcrc = "获取失败";
            String apksize = "获取失败";
            String md5 = "获取失败";
            String activity = "获取失败";
            File f = new File(applujin);
            CheckKe ck = new CheckKe();
            String ke = ck.checksdcard(applujin);
            try {
                // If GetActivity.GainEntry throws, the first activity declared in the APK file
                // itself is used. If the file declares none, the placeholder stays.
                activity = GetActivity.GainEntry(this, packname);
            } catch (Exception e) {
                PackageManager pm = this.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(applujin, PackageManager.GET_ACTIVITIES);
                if (info.activities != null && info.activities.length > 0) {
                    activity = info.activities[0].name;
                }
            }

            try {
                apksize = GetSize.FormetFileSize(f.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The hash is the hashCode of the package's first Signature. MD5.md5 runs in the same
            // block, so a package that cannot be found leaves both values as placeholders.
            try {
                PackageInfo info = this.getPackageManager().getPackageInfo(packname, PackageManager.GET_SIGNATURES);
                Signature sign = info.signatures[0];
                hashcode = sign.hashCode() + "";
                md5 = MD5.md5(f);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The APK is opened as a ZIP archive and the stored CRC-32 values of classes.dex and
            // AndroidManifest.xml are reported. A missing classes.dex keeps its placeholder.
            try {
                zf = new ZipFile(applujin);
                ze = zf.getEntry("classes.dex");
                if (ze != null) dexcrc = ze.getCrc() + "";
                ze = zf.getEntry("AndroidManifest.xml");
                xmlcrc = ze.getCrc() + "";
                zf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            PackageManager pm = this.getPackageManager();
            // The fields are joined with blank lines in a fixed order to form the dialog body.
            String message = "软件:  " + appname + "\n\n包名:  " + packname + "\n\n入口:  " + activity + "\n\n版本:  " + version + "\n\nAPK大小:  " + apksize + "\n\n壳:  " + ke + "\n\nMD5:  " + md5 + "\n\n签名哈希值:  " + hashcode + "\n\nUID:  " + UID + "\n\nDex CRC:  " + dexcrc + "\n\nXml CRC:  " + xmlcrc;
            AlertDialog.Builder dia = new AlertDialog.Builder(this);
            dia.setTitle("APK信息");
            dia.setMessage(message);
            try {
                // A package that cannot be found only loses the icon; the dialog still shows.
                dia.setIcon(pm.getApplicationIcon(packname));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            dia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dia.show();
        } catch (Exception e) {
            Toast.makeText(this, "\"出现错误了", Toast.LENGTH_SHORT).show();
        }
    }
}
