/* Stand-in for the OffersRing app wall request (see OffersRingSdk): its look is not kept. */
package com.orsdk.offersrings.appwall;

public class AppWallAdsRequest {

    public static class Builder {
        public Builder setAppWallType(int type) {
            return this;
        }

        public Builder setNumberOfAds(int count) {
            return this;
        }

        public Builder setMainColor(String color) {
            return this;
        }

        public Builder setButtonBackgroundColors(String normal, String pressed) {
            return this;
        }

        public Builder setButtonTextColors(String normal, String pressed) {
            return this;
        }

        public Builder setBackgroundColor(String color) {
            return this;
        }

        public Builder setAdDividerWidth(int width) {
            return this;
        }

        public Builder setMarginWidth(int width) {
            return this;
        }

        public Builder setBorderWidth(int width) {
            return this;
        }

        public Builder setAdBackgroundColor(String color) {
            return this;
        }

        /**
         * Builds an empty request: each setter above drops its argument and hands back the same
         * builder.
         */
        public AppWallAdsRequest build() {
            return new AppWallAdsRequest();
        }
    }
}
