/*
 * Stand-in for the mobilytics ad manager, an ad service that isn't rebuilt. It logs each call,
 * reports its init and load results to the listener, and never has an ad ready.
 */
package org.mobilytics.ads;

import android.app.Activity;
import android.util.Log;

public final class AdsManager {
    private static final String TAG = "AdsManager";
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public void initSdks(Activity activity, InitSdksListener listener) {
        Log.i(TAG, "initSdks");
        listener.onInitResult(0);
    }

    public void preloadAds(Activity activity) {
        Log.i(TAG, "preloadAds");
    }

    public void loadAds(Activity activity, LoadAdsListener listener) {
        Log.i(TAG, "loadAds");
        listener.onLoadResult(0);
    }

    public boolean isAdReady() {
        return false;
    }

    public void playAd(PlayAdListener listener) {
        Log.i(TAG, "playAd");
        listener.onAdError("no ad ready");
    }

    public void addListener(PlayAdListener listener) {
        Log.i(TAG, "addListener");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
