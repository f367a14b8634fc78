// Stand-in for the ad-helper library's ad kinds.
package com.ads.control.funtion;

public enum AdType {
    BANNER, INTERSTITIAL, APP_OPEN
}
