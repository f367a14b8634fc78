// Stand-in for the InMobi SDK's full-screen ad activity (named in the app-open deny list).
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
}
