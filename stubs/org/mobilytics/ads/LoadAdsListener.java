/* Stand-in for the mobilytics load callback (see AdsManager). */
package org.mobilytics.ads;

public interface LoadAdsListener {
    void onLoadResult(int result);

    void onAdRequestResult(int result, String network);

    void onError(String message);
}
