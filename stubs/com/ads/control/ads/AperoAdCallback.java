// Stand-in for the ad-helper library's AperoAdCallback: the callbacks the splash load reports.
package com.ads.control.ads;

public class AperoAdCallback {
    public void onNextAction() {
    }
}
