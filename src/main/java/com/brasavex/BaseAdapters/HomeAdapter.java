/*
 * Feeds a RecyclerView with cards built from a list of maps, each holding a label under "1" and a
 * drawable resource id under "2". onCreateViewHolder inflates card_list_s into a holder, and
 * onBindViewHolder passes the position to the holder's loaddata, which fills the views and wires
 * the card's click. Taps are forwarded with their position to the Onclicks listener supplied
 * through setonClickListener.
 */
package com.brasavex.BaseAdapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraria.brasavex.R;
import com.brasavex.RecyclerViewOnclick.Onclicks;

import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    private Context context;
    private List<Map<String, Object>> data;
    /**
     * Stays null until setonClickListener is called.
     */
    private Onclicks onclick;

    public HomeAdapter(Context contexts, List<Map<String, Object>> lst) {
        context = contexts;
        data = lst;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView tv;
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.mod);
            tv = (TextView) view.findViewById(R.id.cardlist_textview_S);
            image = (ImageView) view.findViewById(R.id.cardlist_imageView_S);
        }

        /**
         * Key "2" is cast to int, so it must hold an Integer resource id, unlike TX, which expects
         * a Drawable. The click listener captures the position bound here and is replaced on each
         * rebind.
         */
        public void loaddata(int pos) {
            tv.setText((String) data.get(pos).get("1"));
            image.setImageResource((int) data.get(pos).get("2"));
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so taps before setonClickListener is
                    // called are ignored and a listener set later applies to cards already bound.
                    if (onclick != null) {
                        onclick.onItemClick(v, pos);
                    }
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.card_list_s, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.loaddata(position);
    }

    @Override
    public int getItemCount() {
        // Reads the list given to the constructor at each call, so its current size is used.
        return data.size();
    }

    public void setonClickListener(Onclicks listener) {
        this.onclick = listener;
    }
}
