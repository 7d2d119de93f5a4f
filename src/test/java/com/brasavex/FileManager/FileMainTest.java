/*
 * Tests the file browser on real folders under the emulated external storage. The helpers find a
 * name in the current list, open it, or long-press it and pick a row of the option menu. The test
 * walks into nested folders and back, deletes a file and a non-empty folder, renames a folder, and
 * rejects an empty name. Back from the storage root is the only step that may finish the screen.
 */
package com.brasavex.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.brasavex.AppDriver;
import com.dorraria.brasavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileMainTest {
    /**
     * The storage root that the browser starts in and that every fixture is created under.
     */
    File root = Environment.getExternalStorageDirectory();
    FileMain a;
    ListView lv;

    /**
     * Fetches the list again on each call, because opening a folder changes what the list shows.
     * The loop has no bound; it stops only when a row's "1" value equals the name, so it doubles
     * as an assertion that the name is listed.
     */
    int at(String name) {
        lv = a.findViewById(R.id.file_list);
        for (int i = 0; ; i++) if (((Map<?, ?>) lv.getAdapter().getItem(i)).get("1").equals(name)) return i;
    }

    void open(String name) {
        int i = at(name);
        AppDriver.click(lv, i);
    }

    String path() {
        return ((TextView) a.findViewById(R.id.file_path)).getText().toString();
    }

    /**
     * Calls the long-click listener directly with a null view, picks the given row of the menu
     * that opens, and returns the dialog that row brings up. Row 0 deletes and row 1 renames.
     */
    AlertDialog press(String name, int row) {
        int i = at(name);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getListView(), row);
        return AppDriver.dialog();
    }

    void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    void rename(String name, String to) {
        AlertDialog d = press(name, 1);
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(to);
        ok(d);
    }

    @Test
    public void browsesDeletesAndRenames() throws Exception {
        new File(root, "a/b").mkdirs();
        new File(root, "a/b/f.txt").createNewFile();
        new File(root, "d/e").mkdirs();
        new File(root, "c.txt").createNewFile();
        a = AppDriver.card(4);
        // "d" is listed before "c.txt" although it sorts after it by name, so folders must come
        // before files.
        assertTrue(at("d") < at("c.txt"));
        open("a");
        open("b");
        assertEquals(new File(root, "a/b").getPath(), path());
        at("f.txt");
        // Two back presses climb from a/b to the root without finishing the activity.
        a.onBackPressed();
        a.onBackPressed();
        assertEquals(root.getPath(), path());
        assertFalse(a.isFinishing());
        ok(press("c.txt", 0));
        // "d" still holds the folder "e", so the delete must also remove non-empty folders.
        ok(press("d", 0));
        assertFalse(new File(root, "c.txt").exists() || new File(root, "d").exists());
        rename("a", "z");
        // The file two levels down moves along with the renamed folder.
        assertTrue(new File(root, "z/b/f.txt").exists());
        at("z");
        // An empty name must toast the prompt and leave the folder "z" as it is.
        rename("z", "");
        assertEquals("请输入名称", AppDriver.toast());
        assertTrue(new File(root, "z").exists());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
