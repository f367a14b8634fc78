// Stand-in for the ad-helper library's AdMob wrapper: no fill, a native load finds nothing.
package com.ads.control.admob;

import android.app.Activity;

public class Admob {
    private static final Admob INSTANCE = new Admob();

    public static Admob getInstance() {
        return INSTANCE;
    }

    public void loadNative(Activity activity, String id) {
    }
}
