package com.ralriren.tienbac.emoji.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralriren.tienbac.emoji.R;

/**
 * A loading dialog that the user cannot cancel.
 */
public class DialogLoading extends Dialog {
    public DialogLoading(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
