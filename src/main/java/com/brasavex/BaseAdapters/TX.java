/*
 * Adapts a list of maps to ListView rows, each showing the text under "1" and the Drawable under
 * "2". getView reuses recycled rows through a Zujian holder kept in the view's tag, so
 * findViewById runs only when a row is first inflated. Every call to getView also plays the
 * list_anim animation on the returned row.
 */
package com.brasavex.BaseAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.brasavex.R;

import java.util.List;
import java.util.Map;

public class TX extends BaseAdapter {

    /**
     * The same list object passed to the constructor, read on every getCount and getView call.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private Animation animation;

    public TX(Context context, List<Map<String, Object>> lst) {
        mContext = context;
        data = lst;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian sZujian;
        // A row is inflated only when no recycled view is passed in; its holder is stored in the
        // tag so later calls skip the view lookups.
        if (convertView == null) {
            sZujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.card_list_big_h, null);
            sZujian.imageview = (ImageView) convertView.findViewById(R.id.cardlist_big_imageView_H);
            sZujian.textview = (TextView) convertView.findViewById(R.id.cardlist_big_textview_H);
            convertView.setTag(sZujian);
        } else {
            sZujian = (Zujian) convertView.getTag();
        }
        sZujian.textview.setText((String) data.get(position).get("1"));
        // Key "2" must hold a Drawable, which is set as the image view's background rather than
        // its image.
        sZujian.imageview.setBackgroundDrawable((Drawable) data.get(position).get("2"));
        // Loaded and started on every call, so recycled rows animate again as they scroll into
        // view; the field keeps only the latest instance.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.list_anim);//加载动画
        convertView.startAnimation(animation);
        return convertView;
    }

    /**
     * Row holder caching the two views found in a newly inflated row.
     */
    public final class Zujian {
        public ImageView imageview;
        public TextView textview;
    }

}
