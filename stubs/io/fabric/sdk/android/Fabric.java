/* Stand-in for the Fabric crash-report SDK, a service that isn't rebuilt: it reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
