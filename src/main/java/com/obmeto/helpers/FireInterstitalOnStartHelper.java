/*
 * Decides whether a start interstitial should fire, using a per-package launch counter in
 * SharedPreferences. onActivityCreate must run first, since it sets the shared prefs that
 * checkForFireStartInterstitial reads.
 */
package com.obmeto.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.widget.Toast;

public class FireInterstitalOnStartHelper {

    private static FireInterstitalOnStartHelper shareInstance = new FireInterstitalOnStartHelper();
    private static SharedPreferences prefs;

    public static FireInterstitalOnStartHelper getInstance() {
        return shareInstance;
    }

    public boolean checkForFireStartInterstitial(Context ctx, String showStartInterstitialOnFirstLunch) {
        boolean fireStartInterstitial = false;

        // A null or empty setting shows a long developer toast and fires the interstitial anyway.
        if (showStartInterstitialOnFirstLunch == null || showStartInterstitialOnFirstLunch.equalsIgnoreCase("")) {
            Toast.makeText(ctx,
                    Html.fromHtml("<big><b>Za dev -> neispravna vrednost  <b>showStartInterstitialOnFirstLunch</b> stringa, sredi to</b></big>"), Toast.LENGTH_LONG)
                    .show();
            fireStartInterstitial = true;
        } else {
            if (showStartInterstitialOnFirstLunch.equalsIgnoreCase("yes")) {
                fireStartInterstitial = true;
            } else {
                // Any value other than "yes" fires only once the counter passes 1, that is from
                // the second onActivityCreate on.
                if(prefs.getInt(ctx.getPackageName()+"_onCreateCounter", 0) > 1) {
                    fireStartInterstitial = true;
                } else {
                    fireStartInterstitial = false;
                }
            }
        }

        return fireStartInterstitial;
    }

    public void onActivityCreate(Context ctx, SharedPreferences prefsObj) {
        // Falls back to private preferences named after the package when none are passed in.
        if(prefsObj == null) {
            prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        } else {
            prefs = prefsObj;
        }
        // The counter stops at 2: first call 0 to 1, second 1 to 2, later calls leave it at 2.
        if(prefs.getInt(ctx.getPackageName()+"_onCreateCounter", 0) <= 1) {
            prefs.edit().putInt(ctx.getPackageName()+"_onCreateCounter", prefs.getInt(ctx.getPackageName()+"_onCreateCounter", 0)+1).apply();
        }
    }
}
