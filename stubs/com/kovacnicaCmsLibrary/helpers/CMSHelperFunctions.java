/*
 * Replacement for the ad library's (CMS) helper functions, which no registry serves: the two
 * checks the app calls, done for real.
 */
package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CMSHelperFunctions {

    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Whether the app was installed by the Play Store.
     */
    public static boolean checkFromGooglePlay(Context context) {
        return PLAY_STORE_PACKAGE.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
