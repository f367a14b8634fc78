// Stand-in for the ad-helper library's AdCallback: the callbacks a full-screen ad reports.
package com.ads.control.funtion;

public class AdCallback {
    public void onInterstitialShow() {
    }

    public void onAdClicked() {
    }

    public void onNextAction() {
    }

    public void onAdClosed() {
    }
}
