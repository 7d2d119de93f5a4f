/*
 * Shows a list of feature entries, each a text label with an icon, and opens a dialog with that
 * entry's description when a row is tapped. onCreate runs initview, getdata and setdata in that
 * order. initview finds the ListView and creates the list, getdata fills it with ten entries and
 * loads the descriptions from the help.txt asset, and setdata binds the list to the view.
 * Descriptions in messageStrings are matched to rows by position, so the n-th '*'-separated piece
 * of help.txt belongs to the n-th entry added in getdata.
 */
package com.brasavex.Help;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dorraria.brasavex.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpMain extends AppCompatActivity {
	private ListView lv;
	/**
	 * Rows for the adapter; each map holds the label under key "1" and a drawable resource id
	 * under key "2".
	 */
	private List<Map<String, Object>> lst;
	private Map<String, Object> map ;
	private String[] messageStrings;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_main);
		initview();
		getdata();
		setdata();
		setTitle("功能介绍");
	}

	private void setdata() {
		// Keys "1" and "2" map by position to the two view ids, so the label lands in the row's
		// text view and the icon in its image view.
		SimpleAdapter adapter=new SimpleAdapter(this, lst, R.layout.card_list_big_h, 
				new String[]{"1","2"},
				new int[]{R.id.cardlist_big_textview_H,R.id.cardlist_big_imageView_H});
		lv.setAdapter(adapter);//把适配器装入窗体
		lv.setLayoutAnimation(getAnimationController());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(HelpMain.this);
					dialog.setTitle("说明");
					// If messageStrings is null or has fewer pieces than the list has rows, this
					// throws and the catch shows a toast instead of the dialog.
					dialog.setMessage(messageStrings[position]);
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						// The button needs no action, since tapping it closes the dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					dialog.show();
				} catch (Exception e) {
					Toast.makeText(HelpMain.this, "出现错误，请反馈", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getdata() {
		map = new HashMap<String, Object>();
		map.put("1", "已安装APK分析"+"   功能介绍");
		map.put("2", R.drawable.ic_fx);
		// The order of the lst.add calls sets the row order, which must stay in step with the
		// order of the descriptions in help.txt.
		lst.add(map);

		map = new HashMap<String, Object>();
		map.put("1", "反射加载dex"+"   功能介绍");
		map.put("2", R.drawable.ic_fs);
		lst.add(map);

		map = new HashMap<String, Object>();
		map.put("1", "备份APK"+"   功能介绍");
		map.put("2", R.drawable.ic_bf);
		lst.add(map);

		map = new HashMap<String, Object>();
		map.put("1", "悬浮窗翻译"+"   功能介绍");
		map.put("2", R.drawable.ic_fanyi);
		lst.add(map);
		map = new HashMap<String, Object>();
		map.put("1", "文件管理"+"   功能介绍");
		map.put("2", R.drawable.ic_file);
		lst.add(map);
		map = new HashMap<String, Object>();
		map.put("1", "中文U码互转"+"   功能介绍");
		map.put("2", R.drawable.ic_unicode);
		lst.add(map);
		map = new HashMap<String, Object>();
		map.put("1", "编码加解密"+"   功能介绍");
		map.put("2", R.drawable.ic_enandde);
		lst.add(map);
		map = new HashMap<String, Object>();
		map.put("1", "启动Activity"+"  功能介绍");
		map.put("2", R.drawable.ic_activity);
		lst.add(map);
		map = new HashMap<String, Object>();
		map.put("1", "进制转换"+"  功能介绍");
		map.put("2", R.drawable.ic_hex);
		lst.add(map);
		map = new HashMap<String, Object>();
		map.put("1", "工具下载"+"  功能介绍");
		map.put("2", R.drawable.ic_down);
		lst.add(map);
		//读取说明文件
		try {
			InputStream inputStream = getAssets().open("help.txt");
			BufferedReader br = new BufferedReader(
					new InputStreamReader(inputStream, "utf-8"));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = br.readLine()) != null) {
				// readLine strips line ends, so one "\n" is added back per line to keep the
				// description's line breaks.
				buffer.append(line + "\n");
			}
			br.close();
			// "[*]" matches a literal asterisk. Example: the lines "a" and "*b" build "a\n*b\n",
			// which splits into "a\n" for row 0 and "b\n" for row 1; split drops trailing empty
			// pieces.
			messageStrings = buffer.toString().split("[*]");
		} catch (Exception e) {
		}
	}

	private void initview() {
		lv=(ListView) findViewById(R.id.help_main_listView1);
		// lst must exist before getdata adds to it, which is why initview runs first in onCreate.
		lst=new ArrayList<Map<String, Object>>();
	}

	protected LayoutAnimationController getAnimationController()  {  
		final int duration = 280;  
		AnimationSet set = new AnimationSet(true);  

		Animation animation = new AlphaAnimation(0.0f, 1.0f);  
		animation.setDuration(duration);  
		set.addAnimation(animation);  

		// Moves each row from one of its own heights above its place (-1.0 relative to itself on
		// Y) down to its place while the fade runs; AnimationSet(true) gives both animations one
		// shared interpolator.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);  
		animation.setDuration(duration);  
		set.addAnimation(animation);  

		// Each row starts its 280 ms fade and slide 0.6 × 280 = 168 ms after the previous one, and
		// ORDER_NORMAL runs from the first row down.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.6f);     
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);  
		return controller;  
	} 
}
