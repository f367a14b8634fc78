// Stand-in for the Vungle SDK's full-screen ad activity (named in the app-open deny list).
package com.vungle.warren.ui;

import android.app.Activity;

public class VungleActivity extends Activity {
}
