// Stand-in for the AppLovin MAX SDK's rewarded ad: the project only keeps a reference to it.
package com.applovin.mediation.ads;

public class MaxRewardedAd {
}
