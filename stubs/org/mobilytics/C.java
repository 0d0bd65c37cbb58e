/* Stand-in for the mobilytics ad SDK's tracker switch, an ad service that isn't rebuilt: it logs. */
package org.mobilytics;

import android.content.Context;
import android.util.Log;

public final class C {
    public static void initialize(Context context, boolean debug) {
        Log.i("C", "initialize");
    }

    public static void setPaused(Context context, boolean paused) {
        Log.i("C", "setPaused " + paused);
    }
}
