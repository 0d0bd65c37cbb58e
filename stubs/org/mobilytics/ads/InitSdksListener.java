/* Stand-in for the mobilytics init callback (see AdsManager). */
package org.mobilytics.ads;

public interface InitSdksListener {
    void onInitResult(int result);

    void onError(String message);
}
