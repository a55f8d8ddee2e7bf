// Stand-in for the XUpdate library (com.xuexiang.xupdate), which no registry serves: a plain stand-in
// (no update server can be reached) that keeps the configuration, with only the members this app calls.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version helpers.
 */
public class UpdateUtils {

    /**
     * @return the app's versionCode, or 1 when the package is not found
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
