/*
 * Binds a list of string-keyed maps to rows of the down_list layout for a ListView. Each row shows
 * an image that Picasso loads from the map's "apkdrawable" value, plus the "title", "size" and
 * "vs" texts. Row views are reused through a Zujian holder stored as the row's tag.
 */
package com.brasavex.DownTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.brasavex.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class DownAdapter  extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private Context mContext;
    private Zujian zujian;
    /**
     * Rows read the keys apkdrawable, title, size and vs and cast each value to String, so whoever
     * fills this list must store strings under those keys. The list is kept by reference, so later
     * changes to it appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;

    public DownAdapter(Context context,List<Map<String, Object>> lst)
    {
        mContext = context;
        data = lst;
        layoutInflater = LayoutInflater.from(context);

    }

    public int getCount()
    {
        return data.size();
    }


    public Object getItem(int position)
    {
        return data.get(position);
    }

    public long getItemId(int position)
    {

        // The row position doubles as the id, so ids stay stable only while the list order does
        // not change.
        return position;
    }


    public View getView(final int position,View convertView,ViewGroup parent)
    {
        zujian = null;
        // A fresh row inflates the layout and looks up its four views once, keeping them in the
        // tag. A recycled row gets them back from the tag instead of searching again.
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.down_list,null);
            zujian.imageview = (ImageView) convertView.findViewById(R.id.down_list_image);
            zujian.name = (TextView) convertView.findViewById(R.id.down_list_name);
            zujian.size = (TextView) convertView.findViewById(R.id.down_list_size);
            zujian.vs = (TextView) convertView.findViewById(R.id.down_list_vs);
            convertView.setTag(zujian);
        }else {
            zujian = (Zujian)convertView.getTag();
        }
        // fit() sizes the image to the ImageView's measured bounds, so Picasso waits until the
        // view has been laid out.
        Picasso.with(mContext).load((String) data.get(position).get("apkdrawable")).fit().into(zujian.imageview);
        zujian.name.setText((String) data.get(position).get("title"));
        zujian.size.setText((String) data.get(position).get("size"));
        zujian.vs.setText((String) data.get(position).get("vs"));
        return convertView;
    }


    public final class Zujian
    {
        public ImageView imageview;
        public  TextView name,size,vs;
    }
}
