/* Stand-in for the OffersRing app wall callback (see OffersRingSdk). */
package com.orsdk.offersrings.appwall;

public interface AppWallListener {
    void onAppWallReady();

    void onError(Throwable e);

    void onAppWallClosed();

    void onAdClicked(String adId);

    void onAdDismissed(String adId);

    void onAdOpened(String adId);
}
