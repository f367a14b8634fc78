package com.ralriren.tienbac.emoji.ultis;

/**
 * Texts of the rating prompt; a title and a content are picked from these at random.
 */
public class Constant {
    public static final String[] arrTitle = {
            "Enjoying your emojis?",
            "Do you like this app?"
    };
    public static final String[] arrContent = {
            "Tap the stars to rate us. Your rating helps us make more emojis!",
            "If you have a moment, please rate us. Thank you for your support!"
    };
}
