/*
 * Holds a text colour and a size in sp, black and 18 by default, and applies them to a TextView;
 * PhotoEditor.addText calls applyStyle before adding the view. The setters return nothing, so
 * calls cannot be chained.
 */
package ja.burhanrashid52.photoeditor;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Colour and size (in sp) of an added text.
 */
public class TextStyleBuilder {
    private int textColor = Color.BLACK;
    private float textSize = 18;

    public void withTextColor(int color) {
        textColor = color;
    }

    public void withTextSize(float size) {
        textSize = size;
    }

    void applyStyle(TextView textView) {
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
