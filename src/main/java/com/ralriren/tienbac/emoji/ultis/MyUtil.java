package com.ralriren.tienbac.emoji.ultis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

/**
 * Window styling shared by the screens, and the dialog shown after a permission is denied.
 */
public class MyUtil {

    /**
     * Transparent status bar with dark icons over the screen's own background.
     */
    public static void setStatusBar3(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Hides the navigation bar until the user swipes it back.
     */
    public static void hideBottomBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Explains that the permission is needed and offers the app's settings page to grant it.
     */
    public static void openPermissionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("This feature needs access to your photos. Please allow it in the app settings.")
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
