/*
 * Stand-in for the ad service's native ad (the CMS library), which no registry serves. The
 * service hands such ads in; the stand-in serves none, so nothing here makes one.
 */
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class CMSAd {

    public abstract String splashHorizontalLink();

    public abstract String getName();

    public abstract String getCallToAction();

    public abstract String getAdID();

    public abstract void registerViewForInteraction(Activity activity, View adView, List<View> clickableViews);

    public abstract View mustIncludeView(Context context);
}
