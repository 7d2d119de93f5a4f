/*
 * Lists the apps that are not flagged as system apps and copies a chosen app's APK file to a
 * folder on external storage. onCreate shows a spinner, then getdata scans the installed packages
 * on a worker thread and fills three parallel lists. It then posts to mListHandler, which binds
 * the list on the main thread and dismisses the spinner. Tapping a row opens a dialog to pick the
 * default or a custom destination, and confirming calls Fileout. Fileout copies the file on
 * another thread, sending written byte counts to mProgressHandler and a success or failure flag to
 * mResultHandler. Both progress dialogs are static fields, so they are shared by every instance of
 * the activity.
 */
package com.brasavex.BackupsApk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.brasavex.BaseAdapters.TX;
import com.brasavex.Tool.GetSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupsApkMain extends AppCompatActivity {
    private ListView lv;
    /**
     * path, name and lst are filled together in getdata, so index i in each refers to the same
     * app; setlistview depends on this to turn a clicked row into a source path and label.
     */
    private List<String> path;
    private List<String> name;
    private List<Map<String, Object>> lst;
    /**
     * Copy progress dialog; null means none is showing, which showProgressDialog checks and the
     * dismiss listener restores.
     */
    public static ProgressDialog mdialog = null;
    /**
     * Spinner shown while the app list loads; it is dismissed by mListHandler.
     */
    public static ProgressDialog mdialogs = null;
    private int ischeck;//0 默认路径, 1 自定义路径
    //实时更新进度条
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更新进度条
            try {
                mdialog.setProgress(msg.arg1);
            } catch (Exception e) {
                closeProgressDialog();
            }
        }
    };
    //备份后Handler
    private Handler mResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    Toast.makeText(BackupsApkMain.this, "备份成功", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(BackupsApkMain.this, "备份失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the main thread, where the adapter can be attached, once the worker in getdata has
     * filled the lists.
     */
    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setlistview();
            mdialogs.dismiss();

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backupsapk_main);
        // The spinner must exist before getdata starts, because mListHandler dismisses mdialogs.
        // initview must also run first, so the lists exist before the worker adds to them.
        showdialog(this);
        initview();
        getdata();
        setTitle("备份APK");
    }

    /**
     * Creates a dialog only when none exists, so a second call during a running backup keeps the
     * current dialog and message.
     */
    public static void showProgressDialog(String message, Context context) {
        if (mdialog == null) {
            mdialog = new ProgressDialog(context);
            mdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mdialog.setMessage(message);
            mdialog.setIndeterminate(false);// 设置进度条是否为不明确
            mdialog.setCancelable(false);
            mdialog.setCanceledOnTouchOutside(false);
            mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mdialog = null;
                }
            });
            mdialog.show();
        }
    }

    /**
     * dismiss also triggers the onDismiss listener, which clears mdialog; assigning null here
     * keeps it cleared even if the listener is not attached.
     */
    public static void closeProgressDialog() {
        if (mdialog != null) {
            mdialog.dismiss();
            mdialog = null;
        }
    }

    /**
     * Copies the APK at path to outpath/appname.apk on a new thread. The progress maximum is set
     * from in.available(), which for a local file is the number of bytes left to read when it is
     * opened.
     */
    public void Fileout(final Context context, final String path, final String appname, final String outpath) {
        showProgressDialog("正在备份", this);
        Thread mThread = new Thread(new Runnable() {
            public void run() {
                File f = new File(outpath);
                FileInputStream in = null;
                OutputStream out = null;
                try {
                    // mkdirs also creates missing parent folders. Its result is not checked; if
                    // the folder cannot be made, FileOutputStream throws and the catch reports
                    // failure.
                    if (! f.exists()) {
                        f.mkdirs();
                    }
                    in = new FileInputStream(path);
                    mdialog.setMax(in.available());
                    out = new FileOutputStream(new File(outpath + File.separator + appname + ".apk"));
                    // 1 MiB buffer: a 3.5 MiB APK is copied in four reads, sending four progress
                    // messages (1, 2, 3 and 3.5 MiB).
                    byte[] bt = new byte[1048576];
                    int count;
                    while ((count = in.read(bt)) != - 1) {
                        out.write(bt, 0, count);//写入SD卡
                        // Progress is read from the output file's length on disk after each write,
                        // not from a running sum of count.
                        File ff = new File(outpath + File.separator + appname + ".apk");
                        Message message = mProgressHandler.obtainMessage();
                        message.arg1 = (int) ff.length();//更新总进度大小
                        mProgressHandler.sendMessage(message);
                    }
                    // Reached only when the read loop ends without an exception; the success flag
                    // is queued before the streams are closed.
                    Message message1 = mResultHandler.obtainMessage();
                    message1.arg1 = 1;
                    mResultHandler.sendMessage(message1);
                    in.close();
                    out.close();
                    closeProgressDialog();
                } catch (Exception e) {
                    // Any exception in opening, reading or writing lands here. Streams are closed
                    // without further reporting of close errors, then failure (0) is posted.
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException ex) {
                    }
                    Message message1 = mResultHandler.obtainMessage();
                    message1.arg1 = 0;
                    mResultHandler.sendMessage(message1);
                    closeProgressDialog();
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * Must run before getdata so the worker thread finds the lists already created.
     */
    public void initview() {
        name = new ArrayList<>();
        path = new ArrayList<>();
        lst = new ArrayList<>();
        lv = (ListView) findViewById(R.id.backups_listview);
    }

    public void getdata() {
        Thread mThread = new Thread(new Runnable() {

            public void run() {
                final PackageManager pm = getPackageManager();
                // Flags 0 requests only the basic PackageInfo fields, which include
                // applicationInfo.
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo info : packages) {
                    // Keeps only packages without FLAG_SYSTEM; updated system apps still carry
                    // that flag, so they are left out too.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Key "1" holds the label and key "2" the icon Drawable; TX.getView reads
                        // these same keys.
                        map.put("1", info.applicationInfo.loadLabel(pm).toString());
                        map.put("2", info.applicationInfo.loadIcon(pm));
                        lst.add(map);
                        // sourceDir is the path of the app's base APK, which Fileout reads.
                        path.add(info.applicationInfo.sourceDir);
                        name.add(info.applicationInfo.loadLabel(pm).toString());
                    }
                }
                // mListHandler ignores arg1; only the arrival of the message matters.
                Message ms = mListHandler.obtainMessage();
                ms.arg1 = 1;
                mListHandler.sendMessage(ms);
            }
        });
        mThread.start();
    }

    /**
     * The spinner cannot be cancelled and stays until mListHandler dismisses it.
     */
    public static void showdialog(Context context) {
        // Unlike showProgressDialog, this always creates a new dialog and replaces the previous
        // mdialogs reference.
        mdialogs = new ProgressDialog(context);
        mdialogs.setMessage("正在初始化应用");
        mdialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mdialogs.setIndeterminate(false);// 设置进度条是否为不明确
        mdialogs.setCancelable(false);
        mdialogs.show();
    }

    public void setlistview() {
        // These two adapters are never attached to a view; they serve only to look up the path and
        // name for a clicked position.
        final ArrayAdapter<String> pathAdapter = new ArrayAdapter<String>(BackupsApkMain.this, R.layout.backupsapk_main, path);
        final ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(BackupsApkMain.this, R.layout.backupsapk_main, name);
        // TX shows lst, so row p on screen matches path.get(p) and name.get(p).
        TX adapter = new TX(this, lst);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset on every open, since each new dialog starts with the default option
                // checked.
                ischeck = 0;
                final String pathString = pathAdapter.getItem(position);
                final String appnames = nameAdapter.getItem(position);
                final String sdpath = Environment.getExternalStorageDirectory().getPath();
                File f = new File(pathString);
                // Size of the APK on disk, formatted by GetSize and shown in the dialog.
                String size = GetSize.FormetFileSize(f.length());
                LayoutInflater factory = getLayoutInflater();
                View layoutView = factory.inflate(R.layout.backups_apk_dialog, null);
                RadioGroup radioGroup = (RadioGroup) layoutView.findViewById(R.id.backups_apk_dialog_radioGroup1);
                final RadioButton moren = (RadioButton) layoutView.findViewById(R.id.backups_apk_dialog_radio0);
                RadioButton button = (RadioButton) layoutView.findViewById(R.id.backups_apk_dialog_radio1);
                TextView morenpath = (TextView) layoutView.findViewById(R.id.backups_apk_dialog_moren);
                TextView appsize = (TextView) layoutView.findViewById(R.id.backups_apk_dialog_size);
                final EditText zidingyipath = (EditText) layoutView.findViewById(R.id.backups_apk_dialog_path);
                zidingyipath.setVisibility(View.GONE);
                moren.setChecked(true);
                // The default destination is the external storage root plus /brasavex/.
                morenpath.setText(sdpath + "/brasavex/");
                appsize.setText("软件大小:" + size);
                AlertDialog.Builder dialog = new AlertDialog.Builder(BackupsApkMain.this);
                dialog.setTitle("提示");
                dialog.setView(layoutView);
                dialog.setPositiveButton("开始备份", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Default target gives a path such as root/brasavex/; Fileout then adds a
                        // separator, and java.io.File collapses the resulting double slash. A
                        // custom path that is empty shows a toast and starts no backup.
                        if (ischeck == 0) {
                            Fileout(BackupsApkMain.this, pathString, appnames, sdpath + "/brasavex/");
                        } else {
                            if (zidingyipath.getText().toString().length() == 0) {
                                Toast.makeText(BackupsApkMain.this, "请输入路径", Toast.LENGTH_SHORT).show();
                            } else {
                                Fileout(BackupsApkMain.this, pathString, appnames, zidingyipath.getText().toString() + "/");
                            }
                        }
                    }
                });
                // Registered after moren.setChecked(true), so that initial check does not fire it.
                // Each switch to the custom option refills the field with the storage root,
                // replacing anything typed earlier.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == moren.getId()) {
                            ischeck = 0;
                            zidingyipath.setVisibility(View.GONE);
                        } else {
                            ischeck = 1;
                            zidingyipath.setVisibility(View.VISIBLE);
                            zidingyipath.setText(sdpath + "/");
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
