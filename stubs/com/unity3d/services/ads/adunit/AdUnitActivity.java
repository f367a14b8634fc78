// Stand-in for the Unity SDK's full-screen ad activity (named in the app-open deny list).
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
