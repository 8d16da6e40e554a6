package com.raven.reader.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * True when some activity answers the intent. With checkVersion set, only an activity that is
     * not part of this application counts, so the app's own screens do not shadow an external one.
     */
    public static boolean canBeStarted(Context context, Intent intent, boolean checkVersion) {
        final PackageManager manager = context.getPackageManager();
        for (android.content.pm.ResolveInfo info : manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (!checkVersion || !context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
