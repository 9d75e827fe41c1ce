/*
 * Stand-in for the ad service's entry point (the CMS library), which no registry serves. It
 * serves no ads: every call answers "no ad", so the app runs each path as it does without one.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

public class CMSMain {

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean isADreadyForActionID(Context context, String actionID) {
        return false;
    }

    public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
    }

    public static void nativeAdUsed(Context context, String adID) {
    }

    public static void loadingStarted() {
    }

    public static void loadingHidden() {
    }
}
