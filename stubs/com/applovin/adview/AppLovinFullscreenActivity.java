// Stand-in for the AppLovin SDK's full-screen ad activity (named in the app-open deny list).
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
