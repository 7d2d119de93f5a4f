/*
 * Tests the launcher list of installed apps, using fake packages installed in Robolectric's
 * package manager. It checks that system apps are left out. It checks that picking an activity
 * from an app's dialog starts that exact component. It checks that an app with no activities gets
 * a toast, and that starting an activity whose app has since been removed fails with a toast and
 * starts nothing.
 */
package com.brasavex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dorraria.brasavex.AppDriver;
import com.dorraria.brasavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    /**
     * Builds a minimal PackageInfo. Every ActivityInfo shares the package's ApplicationInfo, so
     * the flags set here, such as FLAG_SYSTEM, apply to its activities as well.
     */
    static void install(String pkg, int flags, String... names) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.flags = flags;
        p.activities = new ActivityInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            ActivityInfo ai = p.activities[i] = new ActivityInfo();
            ai.name = names[i];
            ai.packageName = pkg;
            ai.applicationInfo = p.applicationInfo;
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    @Test
    public void listsUserAppsStartsTheChosenActivityAndFails() {
        install("a.user", 0, "a.user.Main", "a.user.Second");
        install("b.none", 0);
        install("c.sys", ApplicationInfo.FLAG_SYSTEM, "c.sys.Main");
        MainList a = AppDriver.card(7);
        ListView lv = a.findViewById(R.id.mainlist_list);
        AppDriver.until(() -> lv.getAdapter() != null);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("1"));
        // Row 0 is this app itself; c.sys is missing because it carries FLAG_SYSTEM.
        assertEquals("[牛奶侠, a.user, b.none]", names.toString());
        AppDriver.click(lv, 1);
        // Dialog row 1 is the second declared activity, a.user.Second.
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getListView(), 1);
        assertEquals(new ComponentName("a.user", "a.user.Second"), shadowOf(a).getNextStartedActivity().getComponent());
        AppDriver.click(lv, 2);
        assertEquals("该应用没有Activity", AppDriver.toast());
        // the app goes away while its activity list is open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppDriver.click(lv, 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("a.user");
        // The dialog was built while a.user was installed, so it still offers activity rows after
        // the removal.
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getListView(), 0);
        assertEquals("启动失败", AppDriver.toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
