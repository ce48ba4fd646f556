/*
 * Looks up this app's own package in the package manager and returns its version name or version
 * code, with a fallback value when the lookup fails.
 */
package com.brirerel.xigua.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version name and code.
 */
public class ApkInfoUtil {

    /**
     * Flag 0 asks for the basic package info only, which holds both version fields.
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty text stands in when the package cannot be found.
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Zero stands in for the version code when the lookup fails.
            return 0;
        }
    }
}
