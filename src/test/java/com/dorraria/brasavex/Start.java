/*
 * Launches MainActivity against the per-host folders in stubs/www and prints what a user would
 * see. Output covers the toolbar title, each card's label and each drawer entry, then any dialog
 * and notifications once server replies have had time to arrive.
 */
package com.dorraria.brasavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;

/** The start (README): MainActivity under Robolectric with the stub server of stubs/, printed. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppDriver.serve(new File("stubs/www"));
        MainActivity main = AppDriver.main();
        System.out.println("标题: " + ((CollapsingToolbarLayout) main.findViewById(R.id.main_collapsing)).getTitle());
        RecyclerView cards = main.findViewById(R.id.main_RecyclerView);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            // Holders are looked up by adapter position, which depends on every card having been
            // laid out after launch.
            TextView label = cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cardlist_textview_S);
            System.out.println("卡片 " + i + ":" + label.getText());
        }
        ListView drawer = main.findViewById(R.id.main_left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Drawer items are maps, and the label printed is the value under key 1.
            System.out.println("侧栏 " + i + ": " + ((Map<?, ?>) drawer.getAdapter().getItem(i)).get("1"));
        }
        Thread.sleep(1000);
        // The one-second pause lets background requests finish; idling the main looper then runs
        // the dialogs and notifications they posted.
        ShadowLooper.idleMainLooper();
        if (AppDriver.dialog() != null) {
            System.out.println("对话框: " + AppDriver.message());
        }
        for (Notification n : shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("通知: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
        }
    }
}
