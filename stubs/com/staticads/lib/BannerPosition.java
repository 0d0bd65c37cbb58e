/* Stand-in for the StaticAds banner position (see StaticAds). */
package com.staticads.lib;

public enum BannerPosition {
    BOTTOM
}
