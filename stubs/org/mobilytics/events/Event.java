/* Stand-in for the mobilytics event reporter (see AdsManager): it logs each event. */
package org.mobilytics.events;

import android.content.Context;
import android.util.Log;

public class Event {
    public void sendEvent(int type, String name, String value, String extra, Context context) {
        Log.i("Event", type + " " + name);
    }
}
