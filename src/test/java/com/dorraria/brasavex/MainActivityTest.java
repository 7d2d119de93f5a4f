/*
 * Tests the main screen: ten cards, five drawer rows, and card 9 opening the download screen.
 * Drawer rows 0, 2 and 4 show the about dialog, a dialog whose button opens a web link, and the
 * help screen with ten rows. Back with the drawer open closes the drawer, toasts the press-again
 * message, and keeps the activity running.
 */
package com.dorraria.brasavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavex.DownTool.DownMain;
import com.brasavex.Help.HelpMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsTenCardsAndFiveDrawerRowsAndOpensACard() {
        MainActivity main = AppDriver.main();
        RecyclerView cards = main.findViewById(R.id.main_RecyclerView);
        assertEquals(10, cards.getAdapter().getItemCount());
        TextView label = cards.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.cardlist_textview_S);
        // The card label includes two leading spaces.
        assertEquals("  工具下载", label.getText().toString());
        ListView drawer = main.findViewById(R.id.main_left_drawer);
        assertEquals(5, drawer.getAdapter().getCount());
        assertTrue(AppDriver.card(9) instanceof DownMain);
    }

    @Test
    public void drawerRowsAboutTeamHelpAndBack() {
        MainActivity main = AppDriver.main();
        ListView drawer = main.findViewById(R.id.main_left_drawer);
        AppDriver.click(drawer, 0);
        assertTrue(AppDriver.message().contains("开发-技术"));

        AppDriver.click(drawer, 2);
        AppDriver.dialog().findViewById(R.id.nnlm_toast_qunhao).performClick();
        // The link opens through an ACTION_VIEW intent rather than inside the app.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://jq.qq.com/"));

        AppDriver.click(drawer, 4);
        Activity help = AppDriver.next(main);
        assertTrue(help instanceof HelpMain);
        ListView rows = help.findViewById(R.id.help_main_listView1);
        assertEquals(10, rows.getAdapter().getCount());
        // Help row 5 opens a dialog whose message begins with that tool's name once the whitespace
        // is trimmed.
        AppDriver.click(rows, 5);
        assertTrue(AppDriver.message().trim().startsWith("中文U码互转"));

        DrawerLayout layout = main.findViewById(R.id.dl_left);
        layout.openDrawer(Gravity.LEFT);
        // onKeyDown is called directly, because the test has no real key dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        assertEquals("再按一次退出程序", AppDriver.toast());
        // One back press must not finish the activity.
        assertFalse(main.isFinishing());
    }
}
