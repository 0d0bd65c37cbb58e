/* Stand-in for the mobilytics broadcast receiver (see AdsManager): it logs what it receives. */
package org.mobilytics.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IR", String.valueOf(intent));
    }
}
