/* Stand-in for the mobilytics ad callback (see AdsManager). */
package org.mobilytics.ads;

public interface PlayAdListener {
    void onStart();

    void onAdError(String message);

    void onAdClose();

    void onAdClick();

    void onAdComplete();
}
