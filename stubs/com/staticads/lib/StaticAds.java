/* Stand-in for the StaticAds banner and interstitial SDK, an ad service that isn't rebuilt: it logs. */
package com.staticads.lib;

import android.app.Activity;
import android.util.Log;

/**
 * placeBanner and showInterstitial only log and put nothing on screen, where the SDK shows a
 * banner or an interstitial.
 */
public final class StaticAds {
    private static final String TAG = "StaticAds";

    public static void onCreateActivity(Activity activity) {
        Log.i(TAG, "onCreateActivity");
    }

    public static void placeBanner(Activity activity, String placement, BannerPosition position) {
        Log.i(TAG, "placeBanner " + placement + " " + position);
    }

    public static void onStartActivity(Activity activity) {
        Log.i(TAG, "onStartActivity");
    }

    public static void onStopActivity(Activity activity) {
        Log.i(TAG, "onStopActivity");
    }

    public static void onDestroyActivity(Activity activity) {
        Log.i(TAG, "onDestroyActivity");
    }

    public static void enableAds() {
        Log.i(TAG, "enableAds");
    }

    public static void disableAds() {
        Log.i(TAG, "disableAds");
    }

    public static void showInterstitial(String placement) {
        Log.i(TAG, "showInterstitial " + placement);
    }
}
