package com.brasavex.RecyclerViewOnclick;

import android.view.View;

/**
 * Click listener of HomeAdapter's cards: the clicked view and its position in the list.
 */
public interface Onclicks {
    void onItemClick(View view, int position);
}
