// Stand-in for the AdMob SDK's full-screen ad activity (named in the app-open deny list).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
