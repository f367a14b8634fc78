/*
 * A feedback prompt whose two buttons both end by dismissing it. A listener set before the tap
 * hears which button was pressed.
 */
package com.ralriren.tienbac.emoji.librate;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.ralriren.tienbac.emoji.R;

/**
 * Asks the user for a feedback text. Send hands the text to onSubmit, cancel calls onDismiss;
 * both close the dialog.
 */
public class FeedbackDialog extends Dialog {
    /**
     * May stay null; each click checks it, so the dialog works without a listener.
     */
    private FeedbackDialogInterFace listener;

    public interface FeedbackDialogInterFace {
        void onSubmit(String text, boolean isRated);

        void onDismiss();
    }

    public FeedbackDialog(Context context) {
        super(context);
        setContentView(R.layout.feedback_dialog);
        EditText text = findViewById(R.id.edtFeedback);
        findViewById(R.id.send_feedback).setOnClickListener(v -> {
            // Reads the text at click time, so whatever the user typed last is sent; isRated is
            // always false from this dialog.
            if (listener != null) listener.onSubmit(text.getText().toString(), false);
            dismiss();
        });
        findViewById(R.id.cancel_feedback).setOnClickListener(v -> {
            if (listener != null) listener.onDismiss();
            dismiss();
        });
    }

    public void setFeedbackDialogListener(FeedbackDialogInterFace listener) {
        this.listener = listener;
    }
}
