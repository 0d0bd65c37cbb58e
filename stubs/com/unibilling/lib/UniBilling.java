/*
 * Stand-in for the UniBilling in-app billing SDK, a billing service that isn't rebuilt. It answers
 * unpaid: the pro upgrade is offered, a purchase leaves the user unpaid, and results are not
 * handled. Only a test's own call to setPro changes the status, and it tells the listeners.
 */
package com.unibilling.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class UniBilling {
    private static final List<EventListener> listeners = new ArrayList<>();
    private static boolean pro;

    public static void setPro(boolean isPro) {
        pro = isPro;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onProStatusChanged();
        }
    }

    public static boolean isPro() {
        return pro;
    }

    public static boolean isProAvailable() {
        return !pro;
    }

    public static void purchasePro(Activity activity) {
        Log.i("UniBilling", "purchasePro: not paid");
    }

    public static void onStartActivity(Activity activity) {
    }

    public static void onStopActivity(Activity activity) {
    }

    public static void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public static void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public static boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        return false;
    }
}
