package com.brasavex.Tool;

import android.content.Context;
import android.content.Intent;

/**
 * Finds an installed app's launcher activity.
 */
public class GetActivity {
    /**
     * Throws when the app has no launcher activity.
     */
    public static String GainEntry(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || intent.getComponent() == null) {
            throw new IllegalStateException(packageName + " 没有入口Activity");
        }
        return intent.getComponent().getClassName();
    }
}
