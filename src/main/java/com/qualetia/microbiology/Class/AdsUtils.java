/*
 * Builds a fresh banner AdView, sizes it to the window width in dp, makes it the layout's only
 * child and starts an ad load; no state is kept between calls.
 */
package com.qualetia.microbiology.Class;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts the banner ad at the foot of the reader screens.
 */
public class AdsUtils {
    static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Fills the layout with an anchored banner as wide as the window and requests an ad for it.
     */
    public static void showGoogleBannerAd(Activity activity, LinearLayout llads, WindowManager windowManager) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
        // Clearing first means repeated calls leave one banner, not a stack.
        llads.removeAllViews();
        llads.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
