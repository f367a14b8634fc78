// Stand-in for the AppLovin MAX SDK's MaxAd (the SDK cannot run here).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
