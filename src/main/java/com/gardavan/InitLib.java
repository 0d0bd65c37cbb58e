/*
 * Keeps one lazily created InitLib per process and passes each conversion report to
 * AdsHelper.logEvent.
 */
package com.gardavan;

import android.content.Context;

/**
 * Reports the app's conversion through AdsHelper's event call.
 */
public final class InitLib {

    private static InitLib instance;
    private final Context context;

    private InitLib(Context context) {
        this.context = context;
    }

    public static synchronized InitLib getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept, reduced to the application context so no
            // activity is held.
            instance = new InitLib(context.getApplicationContext());
        }
        return instance;
    }

    public void reportConversion() {
        AdsHelper.logEvent(context, "conversion");
    }
}
