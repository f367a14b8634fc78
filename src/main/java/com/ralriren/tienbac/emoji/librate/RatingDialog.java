package com.ralriren.tienbac.emoji.librate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ralriren.tienbac.emoji.ultis.Constant;

/**
 * Asks the user to rate the app; rating opens the store page and records rate_app_diy so the
 * prompt does not come back.
 */
public class RatingDialog {
    private final Context context;
    private AlertDialog dialog;

    public RatingDialog(Context context) {
        this.context = context;
    }

    /**
     * cancelable tells whether a tap outside closes the prompt.
     */
    public void showDialog(boolean cancelable, Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(Constant.arrTitle[0])
                .setMessage(Constant.arrContent[0])
                .setCancelable(cancelable)
                .setPositiveButton("Rate", (d, which) -> {
                    context.getSharedPreferences("name_share", Context.MODE_PRIVATE).edit()
                            .putBoolean("rate_app_diy", true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public void changeTitle(String title, String content) {
        dialog.setTitle(title);
        dialog.setMessage(content);
    }
}
