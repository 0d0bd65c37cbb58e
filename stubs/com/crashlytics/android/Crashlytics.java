/* Stand-in for the Crashlytics kit (see Fabric). */
package com.crashlytics.android;

public class Crashlytics {
}
