package com.brasavex.DownTool;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.brasavex.AppDriver;
import com.dorraria.brasavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class DownMainTest {
    @Test
    public void listsIconsDownloadsRefreshesAndFails() throws Exception {
        // Files are copied into a fresh temporary folder, so whatever the test run does to the
        // served files cannot touch the checked-in stubs.
        Path www = Paths.get("stubs/www"), w = Files.createTempDirectory("w");
        try (Stream<Path> s = Files.walk(www.resolve("tools.example"))) {
            // Files.walk lists each directory before its contents, so every directory is created
            // before the files inside it are copied; each relativized path keeps its leading
            // tools.example folder.
            for (Path p : (Iterable<Path>) s::iterator) Files.copy(p, w.resolve(www.relativize(p).toString()));
        }
        // The served root must be set before the screen opens, because the first list request goes
        // out while the screen starts.
        AppDriver.serve(w.toFile());
        DownMain down = AppDriver.card(9);
        ListView lv = down.findViewById(R.id.down_listview);
        // The rows arrive from a worker thread, so this waits rather than asserting at once.
        AppDriver.until(() -> lv.getChildCount() == 2);
        View row = lv.getChildAt(1);
        String s = "";
        // Each of the three texts is followed by a space, which is why the expected string ends in
        // a space.
        for (int id : new int[]{R.id.down_list_name, R.id.down_list_size, R.id.down_list_vs}) s += ((TextView) row.findViewById(id)).getText() + " ";
        assertEquals("APK信息查看 22B 2.3 ", s);
        ImageView img = row.findViewById(R.id.down_list_image);
        // Picasso batches its results on the fake clock.
        AppDriver.until(() -> { ShadowLooper.idleMainLooper(200, MILLISECONDS); return img.getDrawable() != null; });

        // The target folder is created by the download itself, and the assertions below depend on
        // that.
        File dir = new File(Environment.getExternalStorageDirectory(), "d");
        download(lv, 1, dir.getPath());
        AppDriver.until(() -> ("下载完成：" + dir + "/apkinfo.apk").equals(AppDriver.toast()));
        // Byte-for-byte equality with the served file shows that the whole body was saved.
        assertArrayEquals(Files.readAllBytes(w.resolve("tools.example/files/apkinfo.apk")), Files.readAllBytes(dir.toPath().resolve("apkinfo.apk")));
        // An empty path must be refused with the path prompt toast before any download starts.
        download(lv, 0, "");
        assertEquals("请输入路径", AppDriver.toast());

        // The current adapter is kept so that the wait below can tell a newly loaded list from the
        // old one.
        Object old = lv.getAdapter();
        pull(down);
        lv.requestLayout();
        lv.layout(0, 0, 480, 800); // a layout pass before the new list arrives
        AppDriver.until(() -> lv.getAdapter() != old && lv.getCount() == 2);
        // An empty served folder makes the next list request fail.
        AppDriver.serve(Files.createTempDirectory("e").toFile());
        pull(down);
        AppDriver.until(() -> "加载失败，请检查网络是否连接正常".equals(AppDriver.toast()));
        // After the failure the old rows must not stay on screen.
        assertEquals(0, lv.getCount());
    }

    /**
     * Opens a row's download dialog, types the path and confirms it. The final idle runs work that
     * the confirm click posted to the main looper.
     */
    private static void download(ListView lv, int row, String path) {
        AppDriver.click(lv, row);
        AlertDialog d = AppDriver.dialog();
        ((EditText) d.findViewById(R.id.down_setting_path)).setText(path);
        d.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What a finished pull gesture does: the widget calls its refresh listener. */
    private static void pull(DownMain down) throws Exception {
        // mListener is a private field of the support SwipeRefreshLayout, so it is read by
        // reflection. getDeclaredField throws if the library renames it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(down.findViewById(R.id.down_swipe))).onRefresh();
    }
}
