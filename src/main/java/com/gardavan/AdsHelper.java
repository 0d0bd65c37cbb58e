/*
 * Static helpers pass a broadcast to a new receiver object, send a named event through a new
 * Event, and register a listener with the shared ad manager. That listener forwards only ad
 * completion to a caller's callback.
 */
package com.gardavan;

import android.content.Context;
import android.content.Intent;

import org.mobilytics.ads.AdsManager;
import org.mobilytics.ads.PlayAdListener;
import org.mobilytics.core.IR;
import org.mobilytics.events.Event;

final class AdsHelper {

    interface OnAdCompleteCallback {
        void onComplete();
    }

    static void dispatchReceive(Context context, Intent intent) {
        IR ir = new IR();
        ir.onReceive(context, intent);
    }

    static void logEvent(Context context, String eventName) {
        Event event = new Event();
        // Each call builds a new Event and sends the name with code 900 and null for both middle
        // arguments.
        event.sendEvent(900, eventName, null, null, context);
    }

    static void addAdCompleteListener(final OnAdCompleteCallback callback) {
        // Start, error, close and click events are ignored. Only onAdComplete reaches the
        // callback.
        AdsManager.getInstance().addListener(new PlayAdListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAdError(String msg) {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdComplete() {
                callback.onComplete();
            }
        });
    }
}
