/*
 * Shows a menu of four tools as an animated card list and opens the matching activity when one is
 * tapped. In onCreate, initview creates lst before getdata fills it, and setlistview then binds it
 * to the ListView. The tap handler goes by position alone, so the order of entries in getdata must
 * match the cases of the switch.
 */
package com.brasavex.enAndde;

import android.content.Intent;
import android.os.Bundle;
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

import com.dorraria.brasavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class enAnddeMain extends AppCompatActivity {
    private ListView lv;
    private List<Map<String, Object>> lst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enandde_main);
        this.initview();
        getdata();
        setlistview();
        this.setTitle("编码加解密");
    }
    public void initview(){
        lv = (ListView)findViewById(R.id.enandde_main_listView1);
        lst = new ArrayList<>();
    }
    /**
     * Each entry maps key "1" to its label and key "2" to a drawable resource id; these are the
     * keys setlistview binds to the card's text and image views. The order of adding sets
     * positions 0 to 3: MD5, Base64, XOR, DES.
     */
    public void getdata(){
        Map<String,Object> maps=new HashMap<>();
        maps.put("1","MD5加密");maps.put("2",R.drawable.ic_jm);
        lst.add(maps);
        Map<String,Object> maps1=new HashMap<>();
        maps1.put("1","Base64 加解密");maps1.put("2",R.drawable.ic_jjm);
        lst.add(maps1);
        Map<String,Object> maps2=new HashMap<>();
        maps2.put("1","异或加解密");maps2.put("2",R.drawable.ic_jjm);
        lst.add(maps2);
        Map<String,Object> maps3=new HashMap<>();
        maps3.put("1","DES加解密");maps3.put("2",R.drawable.ic_jjm);
        lst.add(maps3);
    }
    public void setlistview(){
        // SimpleAdapter pairs the from keys with the view ids by index, so "1" fills the text view
        // and "2" fills the image view.
        SimpleAdapter adapter=new SimpleAdapter(this,lst,
                R.layout.card_list_big_h,
                new String[]{"1", "2"},
                new int[]{R.id.cardlist_big_textview_H, R.id.cardlist_big_imageView_H});
        lv.setAdapter(adapter);
        lv.setLayoutAnimation(getAnimationController());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no case does nothing, and there are exactly four entries, one
                // per case.
                switch (position)
                {
                    case 0:
                        Intent md5s = new Intent();
                        md5s.setClass(enAnddeMain.this, MD5.class);
                        enAnddeMain.this.startActivity(md5s);
                        break;
                    case 1:
                        Intent base64s = new Intent();
                        base64s.setClass(enAnddeMain.this, Base64s.class);
                        enAnddeMain.this.startActivity(base64s);
                        break;
                    case 2:
                        Intent yh = new Intent();
                        yh.setClass(enAnddeMain.this, YH.class);
                        enAnddeMain.this.startActivity(yh);
                        break;
                    case 3:
                        Intent des = new Intent();
                        des.setClass(enAnddeMain.this, DesMain.class);
                        enAnddeMain.this.startActivity(des);
                        break;
                }
            }
        });
    }
    /**
     * Builds the entry animation for the list. Each item fades from transparent to opaque while
     * sliding down from one of its own heights above into place, both over 300 ms. The delay of
     * 0.6 is a fraction of the animation length, so each item starts 0.6 × 300 = 180 ms after the
     * one above it, in top-to-bottom order set by ORDER_NORMAL.
     */
    protected LayoutAnimationController getAnimationController()
    {
        int duration=300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(duration);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.6f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
