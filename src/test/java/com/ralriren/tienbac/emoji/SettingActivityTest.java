/*
 * Checks the settings screen under Robolectric. Share, privacy and rate each start one intent, and
 * back finishes the activity. The feedback dialog mails non-empty text, while an empty send or a
 * cancel closes it without starting anything. Intents are read back in start order through
 * AppRun.nextStarted.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity setting;

    @Before
    public void setUp() {
        AppRun.startProviders();
        setting = AppRun.start(SettingActivity.class);
    }

    @Test
    public void eachButtonStartsItsIntent() {
        setting.findViewById(R.id.share).performClick();
        // Share comes wrapped in a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT.
        Intent share = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.emoji.makeover.playtime", share.getStringExtra(Intent.EXTRA_TEXT));

        setting.findViewById(R.id.privacy).performClick();
        // Privacy and rate are not wrapped, so their URIs are read straight from the intent data.
        assertEquals("https://privacy.example/privacy-policy.html", AppRun.nextStarted().getDataString());
        setting.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.emoji.makeover.playtime", AppRun.nextStarted().getDataString());

        setting.findViewById(R.id.back).performClick();
        assertTrue(setting.isFinishing());
    }

    /**
     * Opens a new feedback dialog on each call and types the text; the caller then presses send or
     * cancel.
     */
    private Dialog feedback(String text) {
        setting.findViewById(R.id.feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtFeedback)).setText(text);
        return dialog;
    }

    @Test
    public void feedbackTextIsMailedAndAnEmptyOneIsNot() {
        Dialog dialog = feedback("");
        dialog.findViewById(R.id.send_feedback).performClick();
        // Sending empty text still closes the dialog but starts no intent.
        assertFalse(dialog.isShowing());
        assertNull(AppRun.nextStarted());

        dialog = feedback("Love it");
        dialog.findViewById(R.id.send_feedback).performClick();
        // The mail intent is wrapped in a chooser like share and carries the typed text with type
        // message/rfc822.
        Intent mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Love it", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The third dialog is cancelled, so its text is dropped and nothing starts.
        dialog = feedback("never mind");
        dialog.findViewById(R.id.cancel_feedback).performClick();
        assertFalse(dialog.isShowing());
        assertNull(AppRun.nextStarted());
    }
}
