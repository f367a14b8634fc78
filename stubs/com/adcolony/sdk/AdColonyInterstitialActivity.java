// Stand-in for the AdColony SDK's full-screen ad activity (named in the app-open deny list).
package com.adcolony.sdk;

import android.app.Activity;

public class AdColonyInterstitialActivity extends Activity {
}
