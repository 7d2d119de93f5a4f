/*
 * Shows a list of downloadable tools. A background thread fetches a JSON file over HTTP into the
 * external cache as down.txt, then posts a message whose arg1 is 1 on success or 0 on failure. The
 * handler runs on the main thread, parses the file into maps in lst and binds them through
 * DownAdapter in setview, and pull-to-refresh repeats the cycle. Tapping a row asks for a target
 * folder, checks that name.apk stays inside it, and passes the URL and path to DownFile.down. A
 * static progress dialog covers the first load and is dismissed by the handler.
 */
package com.brasavex.DownTool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dorraria.brasavex.R;
import com.brasavex.Tool.DownFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownMain extends AppCompatActivity  {
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Map<String, Object>> lst;
    private ListView lv;
    /**
     * Shared across instances. showProgressDialog builds a dialog only while this is null, and the
     * dialog's dismiss listener resets it to null so a later call can show a new one.
     */
    public static ProgressDialog mdialog = null;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. getdata's worker thread reports its outcome only through arg1.
     */
    public Handler mhandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mdialog != null) {
                mdialog.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false);
            if (msg.arg1 == 1) {
                try {
                    File file = new File(getApplicationContext().getExternalCacheDir()+"/down.txt");
                    InputStream inStream = new FileInputStream(file);
                    // The whole file is read into one buffer sized by available(), then decoded as
                    // GBK before JSON parsing.
                    byte[] buffer = new byte[inStream.available()];
                    inStream.read(buffer);
                    inStream.close();
                    String body = new String(buffer, "GBK");
                    JSONTokener jsonParser = new JSONTokener(body);
                    JSONObject root = (JSONObject) jsonParser.nextValue();
                    // The root must be an object whose "message" array holds objects with all six
                    // string fields. A missing field throws and jumps to the catch.
                    JSONArray tools = root.getJSONArray("message");
                    // Example: the element
                    // {"name":"a","title":"A","size":"1M","vs":"2","downurl":u,"apkdrawable":p}
                    // becomes one map. The adapter shows A, 1M, 2 and the image at p, while the
                    // click handler uses a and u.
                    for (int i = 0; i < tools.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject objs = tools.getJSONObject(i);
                        map.put("name",objs.getString("name"));
                        map.put("title",objs.getString("title"));
                        map.put("size",objs.getString("size"));
                        map.put("vs",objs.getString("vs"));
                        map.put("downurl",objs.getString("downurl"));
                        map.put("apkdrawable",objs.getString("apkdrawable"));
                        lst.add(map);
                    }
                    // The cache file is deleted only after a successful parse; getdata also
                    // deletes it before each fetch.
                    file.delete();
                    setview();
                } catch (Exception e) {
                    setview();
                    Toast.makeText(DownMain.this,"加载失败，数据有误", Toast.LENGTH_LONG).show();
                }

            }else {
                setview();
                Toast.makeText(DownMain.this,"加载失败，请检查网络是否连接正常", Toast.LENGTH_LONG).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_main);
        showProgressDialog("正在加载数据...",this);
        setTitle("工具下载");
        initview();
    }

    private void initview(){
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.down_swipe);
        lv = (ListView)findViewById(R.id.down_listview);
        // lst must exist before getdata, which clears it, and before setview binds it.
        lst = new ArrayList<>();
        getdata();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list and notifying the current adapter clears the rows on screen
                // while the new fetch runs. This requires that setview has already set an adapter.
                lst.clear();
                ((DownAdapter) lv.getAdapter()).notifyDataSetChanged();
                getdata();
            }
        });
    }
    /**
     * Builds a new DownAdapter over lst on every call, so the list animation replays and the click
     * listener is registered again on each load or refresh.
     */
    public void setview(){

        DownAdapter adapter = new DownAdapter(this,lst);
        lv.setAdapter(adapter);
        lv.setLayoutAnimation(getAnimationController());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(DownMain.this);
                dialog.setTitle("下载设置");
                View v = LayoutInflater.from(DownMain.this).inflate(R.layout.down_setting_dialog, null);
                final EditText ed = (EditText) v.findViewById(R.id.down_setting_path);
                // The path field starts as the brasavex folder under external storage, and the
                // user may edit it.
                ed.setText(Environment.getExternalStorageDirectory() + File.separator + "brasavex/");
                dialog.setView(v);
                dialog.setPositiveButton("开始下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String downname = (String) lst.get(position).get("name");
                        if (ed.getText().toString().length() > 0) {
                            File file = new File(ed.getText().toString());
                            // The file name comes from the row's "name" value, so the resulting
                            // path is checked against the chosen folder before anything is created
                            // or downloaded.
                            if (!isInside(file, new File(file.toString() + "/" + downname + ".apk"))) {
                                Toast.makeText(DownMain.this, "文件名无效", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // An existing folder is used as is. Otherwise mkdirs creates it and
                            // any missing parents before the same download call.
                            if (file.isDirectory()) {
                                DownFile.down(DownMain.this, (String) lst.get(position).get("downurl"), file.toString() + "/" + downname + ".apk", 0);
                            } else {
                                file.mkdirs();
                                DownFile.down(DownMain.this, (String) lst.get(position).get("downurl"), file.toString() + "/" + downname + ".apk", 0);
                            }

                        } else {
                            Toast.makeText(DownMain.this, "请输入路径", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. A trailing
     * separator on the base keeps a sibling such as /sdcard/brasavex2 from matching
     * /sdcard/brasavex. Example: dir /sdcard/brasavex with name "../x" gives target /sdcard/x.apk,
     * which lacks the prefix /sdcard/brasavex/, so the result is false. An IOException while
     * resolving also yields false.
     */
    private static boolean isInside(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes any old cache file and empties lst first, so a new result never mixes with the
     * previous one.
     */
    public void getdata(){
        final File file = new File(getApplicationContext().getExternalCacheDir()+"/down.txt");
        file.delete();
        lst.clear();
        Thread mthread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                InputStream in = null;
                try {
                    URL url = new URL("http://tools.example/nndown.json");
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    // The response body is copied unchanged into the cache file in chunks of up to
                    // 1024 bytes; the handler parses it later.
                    out = new FileOutputStream(getApplicationContext().getExternalCacheDir()+"/down.txt");
                    in = conn.getInputStream();
                    byte[] by = new byte[1024];
                    int len = -1;
                    while((len = in.read(by)) != -1) {
                        out.write(by,0,len);
                    }
                    out.close();
                    in.close();
                    Message message = mhandle.obtainMessage();
                    message.arg1 = 1;
                    mhandle.sendMessage(message);
                } catch (Exception e) {
                    // On failure the streams are closed quietly, and the handler is still told
                    // through arg1 0 so the spinner and the refresh indicator stop.
                    try {
                        if (out != null) out.close();
                        if (in != null) in.close();
                    } catch (IOException ex) {
                    }
                    Message message = mhandle.obtainMessage();
                    message.arg1 = 0;
                    mhandle.sendMessage(message);
                }
            }
        });
        mthread.start();
    }
    /**
     * Does nothing while a dialog is already showing, so repeated calls never stack dialogs. The
     * user cannot cancel the dialog; only the handler's dismiss closes it.
     */
    public static void showProgressDialog(String message, Context context) {
        if (mdialog == null) {
            mdialog = new ProgressDialog(context);
            mdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mdialog.setMessage(message);
            mdialog.setIndeterminate(false);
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
     * Each row fades from transparent to opaque and slides down from one own-height above into
     * place over 200 ms. The 0.6 delay is a fraction of that duration, so each row starts 120 ms
     * after the one above it, top to bottom by ORDER_NORMAL.
     */
    protected LayoutAnimationController getAnimationController()
    {
        int duration=200;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,  0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(duration);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.6f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
