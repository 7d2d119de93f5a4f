/*
 * Builds the home screen: a two-column staggered grid of ten tool tiles and a left drawer list of
 * five entries, where each tap starts another activity, shows a dialog or runs an update check.
 * onCreate finds the views, fills the two lists of label and icon maps and binds them to adapters.
 * Grid taps come back through the Onclicks callback onItemClick, and drawer taps through the
 * listener set in lvonclick. After binding, a background thread downloads a push message that a
 * Handler turns into at most one notification per message ID. Two back presses within two seconds
 * end the process.
 */
package com.dorraria.brasavex;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.brasavex.BackupsApk.BackupsApkMain;
import com.brasavex.BaseAdapters.HomeAdapter;
import com.brasavex.DownTool.DownMain;
import com.brasavex.Fenxi.FenxiMain;
import com.brasavex.FileManager.FileMain;
import com.brasavex.Help.HelpMain;
import com.brasavex.Hex.HexMain;
import com.brasavex.MethodDex.MethodMain;
import com.brasavex.Readering.ReaderingSetting;
import com.brasavex.RecyclerViewOnclick.Onclicks;
import com.brasavex.StartActivity.MainList;
import com.brasavex.Tool.SendNotificationManager;
import com.brasavex.Tool.Updata;
import com.brasavex.Unicode.UnicodeMain;
import com.brasavex.enAndde.enAnddeMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends AppCompatActivity implements Onclicks {
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;//侧拉菜单
    private HomeAdapter mAdapter;
    private RecyclerView main_RecyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView lv;
    private GridView gv;
    /**
     * Tile data for the home grid, one map per tile; a tile's index in this list is the position
     * onItemClick receives.
     */
    private ArrayList<Map<String, Object>> lst;
    /**
     * Time in milliseconds of the last back press that did not exit. Starting at 0 means the first
     * press always lands in the toast branch of onKeyDown, because the elapsed time is far above
     * 2000.
     */
    private long exitTime = 0;
    /**
     * Entries for the left drawer list; a row's index is the position handled in lvonclick.
     */
    private ArrayList<Map<String, Object>> listviewdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both feedback SDK calls run before any view is built, so the feedback screen opened from
        // drawer entry 3 finds the SDK already set up.
        FeedbackAPI.initAnnoy(getApplication(), "YOUR_APP_KEY");
        FeedbackAPI.initOpenImAccount(this.getApplication(), "YOUR_APP_KEY", "", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The lists are created in initview, filled in getdata and only then handed to the
        // adapters in setview. Calling these in another order would hit null lists or show empty
        // ones.
        initview();
        getdata();
        setview();
    }

    /**
     * 设置视图
     */
    private void setview() {
        mAdapter = new HomeAdapter(this, lst);
        // Two vertical columns; staggered rows let tiles of different heights pack without
        // aligning to a common row height.
        main_RecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        main_RecyclerView.setAdapter(mAdapter);
        // Plays the animation from getAnimationController once, when the grid first lays out its
        // children.
        main_RecyclerView.setLayoutAnimation(getAnimationController());
        mAdapter.setonClickListener(this);
        // Maps key "1" of each entry to the row's text view and key "2" to its image view, so each
        // label and drawable id in listviewdata shows in that row.
        SimpleAdapter listviews = new SimpleAdapter(this, listviewdata, R.layout.left_listview, new String[]{"1", "2"}, new int[]{R.id.left_listview_textview, R.id.left_listview_imageView});
        lv.setAdapter(listviews);
        lvonclick();
        // The update check and the push message check both run on every onCreate, after the lists
        // are already on screen.
        Updata.checkupdata(MainActivity.this);
        checksendManager();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        main_RecyclerView = (RecyclerView) this.findViewById(R.id.main_RecyclerView);
        lst = new ArrayList<Map<String, Object>>();
        listviewdata = new ArrayList<>();
        lv = (ListView) findViewById(R.id.main_left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_left);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // The home button is disabled but the up indicator is shown; the drawer toggle built below
        // turns that indicator into the drawer button.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.opens, R.string.close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // Makes the toolbar indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        mCollapsingToolbarLayout.setTitle("牛奶侠");
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
    }

    /**
     * The order of entries in lst must match the cases in onItemClick: index 8 is the hex tool and
     * index 9 is the download tool. listviewdata order must match
     * the cases in lvonclick, 0 through 4. Keys "1" and "2" hold the label and the drawable id.
     */
    public void getdata() {//主界面数据
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("1", "  已安装APK分析");
        map.put("2", R.drawable.ic_fx);
        lst.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("1", "  反射加载dex");
        map1.put("2", R.drawable.ic_fs);
        lst.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("1", "  备份APK");
        map2.put("2", R.drawable.ic_bf);
        lst.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("1", "  状态栏翻译");
        map3.put("2", R.drawable.ic_fanyi);
        lst.add(map3);
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("1", "  文件管理");
        map4.put("2", R.drawable.ic_file);
        lst.add(map4);
        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("1", "  中文U码互转");
        map5.put("2", R.drawable.ic_unicode);
        lst.add(map5);
        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("1", "  编码加解密");
        map6.put("2", R.drawable.ic_enandde);
        lst.add(map6);
        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("1", "  启动Activity");
        map7.put("2", R.drawable.ic_activity);
        lst.add(map7);
        Map<String, Object> map8 = new HashMap<String, Object>();
        map8.put("1", "  进制转换");
        map8.put("2", R.drawable.ic_hex);
        lst.add(map8);
        Map<String, Object> map9 = new HashMap<String, Object>();
        map9.put("1", "  工具下载");
        map9.put("2", R.drawable.ic_down);
        lst.add(map9);
        Map<String, Object> map10 = new HashMap<String, Object>();
        map10.put("1", "关于软件");
        map10.put("2", R.drawable.ic_about);
        listviewdata.add(map10);
        Map<String, Object> map11 = new HashMap<String, Object>();
        map11.put("1", "检测更新");
        map11.put("2", R.drawable.ic_updata);
        listviewdata.add(map11);
        Map<String, Object> map12 = new HashMap<String, Object>();
        map12.put("1", "破解团队");
        map12.put("2", R.drawable.ic_tuandui);
        listviewdata.add(map12);
        Map<String, Object> map13 = new HashMap<String, Object>();
        map13.put("1", "问题反馈");
        map13.put("2", R.drawable.ic_fankui);
        listviewdata.add(map13);
        Map<String, Object> map14 = new HashMap<String, Object>();
        map14.put("1", "使用说明");
        map14.put("2", R.drawable.ic_help);
        listviewdata.add(map14);
    }


    /**
     * @return 主界面动画
     */
    protected LayoutAnimationController getAnimationController() {
        // Shared by both animations, so the fade and the slide start and end together.
        int duration = 300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        // X stays at 0. Y starts at -1.0 of the view's own height, so each child slides down from
        // one full height above its final place.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        // The 0.6 delay is a fraction of the 300 ms duration, so each child starts 180 ms after
        // the one before it, in adapter order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.6f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may post a notification. It does not read the message's fields, so any message sent to
     * it starts the read of the cached file.
     */
    private Handler send = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                InputStream is = new FileInputStream(getApplicationContext().getExternalCacheDir() + "/sendManager.txt");
                // The buffer is sized by available() and filled by one read, so the whole cached
                // file is taken as a single block.
                int available = is.available();
                byte[] by = new byte[available];
                is.read(by);
                is.close();
                // The bytes are decoded as GBK and must form a JSON object with string fields
                // title, message and sendID. If a field is missing, getString throws, and the
                // empty catch drops the message, leaving the cache file in place.
                JSONTokener jsonTokener = new JSONTokener(new String(by, "gbk"));
                JSONObject objs = (JSONObject) jsonTokener.nextValue();
                String title = objs.getString("title");
                String message = objs.getString("message");
                String ID = objs.getString("sendID");
                // Marker files live in this folder under the app's own data directory, one empty
                // file per sendID already shown.
                File f = new File("/data/data/" + getPackageName() + "/sendManager");
                if (!f.exists()) {
                    f.mkdirs();
                }
                File files = new File("/data/data/" + getPackageName() + "/sendManager/" + ID);
                // A notification is sent only when the marker path resolves inside the marker
                // folder and no marker exists yet. For example, sendID "42" gives
                // .../sendManager/42 and passes once, while a sendID such as "../x" resolves
                // outside and is skipped.
                String basePath = f.getCanonicalPath() + File.separator;
                if (files.getCanonicalPath().startsWith(basePath) && !files.exists()) {
                    SendNotificationManager.send(MainActivity.this, title, message);
                    // The marker is written after the notification is sent, so the same sendID
                    // never notifies again while the file exists.
                    files.createNewFile();
                }
                // The cache file is removed once parsing succeeds, whether or not a notification
                // was shown.
                new File(getApplicationContext().getExternalCacheDir() + "/sendManager.txt").delete();
            } catch (Exception e) {
            }
        }
    };

    public void checksendManager() {//消息推送检查
        // The network read runs off the main thread; each call starts one new thread, which ends
        // after a single download.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                OutputStream os = null;
                try {
                    URL url = new URL("http://messages.example/sendMessage.json");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    inputStream = conn.getInputStream();
                    // The response is copied into sendManager.txt in the external cache directory,
                    // up to 1024 bytes per read, until the stream reports -1.
                    os = new FileOutputStream(getApplicationContext().getExternalCacheDir() + "/sendManager.txt");
                    byte[] by = new byte[1024];
                    int read;
                    while ((read = inputStream.read(by)) != -1) {
                        os.write(by, 0, read);
                    }
                    // The handler is signalled only after the copy loop reaches the end of the
                    // stream, so it reads the completed file.
                    Message message = send.obtainMessage();
                    message.arg1 = 1;
                    send.sendMessage(message);
                    inputStream.close();
                    os.close();
                } catch (Exception e) {
                    try {
                        if (inputStream != null) inputStream.close();
                        if (os != null) os.close();
                    } catch (IOException ex) {
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 侧滑菜单点击事件
     */
    private void lvonclick() {//左侧点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 follow the order of listviewdata built in getdata.
                switch (position) {
                    case 0:
                        AlertDialog.Builder about = new AlertDialog.Builder(MainActivity.this);
                        about.setTitle("关于软件");
                        about.setMessage("本软件由：\n" +
                                "\n开发-技术:\n【TEAM】开发者甲\n【TEAM】开发者乙\n" +
                                "\nUI-设计:\n【TEAM】设计者丙\n" +
                                "\n部分支持:\n支持者丁\n" +
                                "\n共同开发\n" +
                                "\n如遇问题。可联系QQ：10000（带备注：nnxia）\n进行反馈\n\n"
                        );
                        // The button has an empty listener; pressing it just closes the dialog,
                        // which the dialog button does by default.
                        about.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        about.show();
                        break;
                    case 1:
                        Updata.checkupdata(MainActivity.this);
                        Toast.makeText(MainActivity.this, "正在检查更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        // Inflated with a null parent and handed to the dialog as its content
                        // view; its text view is looked up here so a click listener can be
                        // attached after show.
                        View v = getLayoutInflater().inflate(R.layout.nnlm_toast, null);
                        TextView t = (TextView) v.findViewById(R.id.nnlm_toast_qunhao);
                        dialog.setTitle("示例破解团队");
                        dialog.setView(v);
                        dialog.show();
                        /**
                         * 点击加群
                         */
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // Opens the link in whatever app handles ACTION_VIEW for this URI.
                                Uri content_url = Uri.parse("https://jq.qq.com/?_wv=1027&k=EXAMPLE");
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        // Any exception while opening the feedback screen is caught and shown as a
                        // toast, so the drawer stays usable.
                        try {
                            FeedbackAPI.openFeedbackActivity(MainActivity.this);
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "出现错误，请联系开发者甲", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        Intent help = new Intent();
                        help.setClass(MainActivity.this, HelpMain.class);
                        startActivity(help);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//双击退出事件
        // Only the back key's ACTION_DOWN is handled here. Returning true consumes it, so the
        // default back action never finishes the activity.
        if (keyCode
                == KeyEvent.KEYCODE_BACK
                && event.getAction()
                == KeyEvent.ACTION_DOWN) {
            // Example: the first press at 10000 ms (exitTime 0) is over 2000 ms later, so the
            // toast shows and exitTime becomes 10000. A press at 11500 is 1500 ms later, so the
            // app exits. A press at 12500 instead would be 2500 ms later, showing the toast again
            // and restarting the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // The first press of the pair also closes the left drawer if it is open.
                mDrawerLayout.closeDrawer(Gravity.LEFT);//按back 收起侧拉框
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish, this ends the whole process rather than only this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position) {//主界面点击事件
        // Positions come from the grid adapter in the order built in getdata; a position outside 0
        // to 9 matches no case and does nothing.
        switch (position) {
            case 0:
                Intent fenxi = new Intent();
                fenxi.setClass(MainActivity.this, FenxiMain.class);
                startActivity(fenxi);
                break;
            case 1:
                Intent method = new Intent();
                method.setClass(MainActivity.this, MethodMain.class);
                startActivity(method);
                break;
            case 2:
                Intent backups = new Intent();
                backups.setClass(MainActivity.this, BackupsApkMain.class);
                startActivity(backups);
                break;
            case 3:
                Intent fanyi = new Intent();
                fanyi.setClass(getApplicationContext(), ReaderingSetting.class);
                startActivity(fanyi);
                break;
            case 4:
                Intent file = new Intent();
                file.setClass(MainActivity.this, FileMain.class);
                startActivity(file);
                break;
            case 5:
                Intent unicode = new Intent();
                unicode.setClass(MainActivity.this, UnicodeMain.class);
                startActivity(unicode);
                break;
            case 6:
                Intent JJm = new Intent();
                JJm.setClass(MainActivity.this, enAnddeMain.class);
                startActivity(JJm);
                break;
            case 7:
                Intent startactivity=new Intent();
                startactivity.setClass(MainActivity.this, MainList.class);
                startActivity(startactivity);
                break;
            case 8:
                Intent hex=new Intent();
                hex.setClass(MainActivity.this, HexMain.class);
                startActivity(hex);
                break;
            case 9:
                Intent downtool=new Intent();
                downtool.setClass(MainActivity.this, DownMain.class);
                startActivity(downtool);
                break;
        }
    }
}
