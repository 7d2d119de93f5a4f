/*
 * A worker thread builds a list of installed apps that aren't system apps while a non-cancelable
 * spinner covers the screen. mHandler then fills the ListView through TX and dismisses the
 * spinner. lst and pack are filled together, so row i has its label and icon in lst and its
 * package name in pack. A tap reads that package's activities, offers their class names in a
 * dialog, and starts the chosen one by explicit component.
 */
package com.brasavex.StartActivity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.brasavex.BaseAdapters.TX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed user apps; a tap lists the app's activities and starts the chosen one.
 */
public class MainList extends AppCompatActivity {
    private ListView lv;
    /**
     * Rows for TX, with key "1" for the label and "2" for the icon Drawable.
     */
    private List<Map<String, Object>> lst;
    /**
     * Package names, in the same order as lst.
     */
    private List<String> pack;
    private ProgressDialog mdialog;
    /**
     * Runs on the main thread, so the adapter is built only after the worker has filled both
     * lists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setlistview();
            mdialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlist);
        mdialog = new ProgressDialog(this);
        mdialog.setMessage("正在初始化应用");
        mdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mdialog.setCancelable(false);
        mdialog.show();
        lv = (ListView) findViewById(R.id.mainlist_list);
        lst = new ArrayList<>();
        pack = new ArrayList<>();
        getdata();
        setTitle("启动Activity");
    }

    public void getdata() {
        new Thread(new Runnable() {
            public void run() {
                PackageManager pm = getPackageManager();
                for (PackageInfo info : pm.getInstalledPackages(0)) {
                    // Keeps only apps without FLAG_SYSTEM; updated system apps still carry that
                    // flag, so they are left out too.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("1", info.applicationInfo.loadLabel(pm).toString());
                        map.put("2", info.applicationInfo.loadIcon(pm));
                        lst.add(map);
                        pack.add(info.packageName);
                    }
                }
                // The what value isn't read; any message triggers setlistview.
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    public void setlistview() {
        lv.setAdapter(new TX(this, lst));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String packname = pack.get(position);
                ActivityInfo[] activities = null;
                try {
                    // GET_ACTIVITIES fills activities, which is null when the app declares none. A
                    // package removed since the list was built lands in the catch, leaving
                    // activities null.
                    activities = getPackageManager().getPackageInfo(packname, PackageManager.GET_ACTIVITIES).activities;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (activities == null || activities.length == 0) {
                    Toast.makeText(MainList.this, "该应用没有Activity", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String[] names = new String[activities.length];
                for (int i = 0; i < activities.length; i++) {
                    names[i] = activities[i].name;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainList.this);
                dialog.setTitle("选择Activity");
                dialog.setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            // Names the chosen class in the tapped package explicitly. Starting it
                            // fails into the catch when the activity can't be found or isn't
                            // exported.
                            intent.setComponent(new ComponentName(packname, names[which]));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(MainList.this, "启动失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
