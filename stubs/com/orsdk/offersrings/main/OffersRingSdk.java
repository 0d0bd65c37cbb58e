/*
 * Stand-in for the OffersRing app wall, an ad service that isn't rebuilt. Having nothing to show,
 * it reports ready once loaded and closed as soon as it is shown.
 */
package com.orsdk.offersrings.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.orsdk.offersrings.appwall.AppWallAdsRequest;
import com.orsdk.offersrings.appwall.AppWallListener;

public class OffersRingSdk {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppWallListener listener;

    public OffersRingSdk(String appId, Context context) {
    }

    public void loadAppWall(Activity activity, AppWallAdsRequest request, AppWallListener listener) {
        this.listener = listener;
        reloadAppWall(activity);
    }

    public void reloadAppWall(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAppWallReady();
            }
        });
    }

    public void showAppWall() {
        Log.i("OffersRingSdk", "showAppWall");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAppWallClosed();
            }
        });
    }
}
