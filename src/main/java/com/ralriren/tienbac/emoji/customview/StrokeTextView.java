package com.ralriren.tienbac.emoji.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text is drawn with an outline. The outline's colour and width come from the
 * StrokedTextAttrs attributes textStrokeColor and textStrokeWidth; a width of 0 draws none.
 */
public class StrokeTextView extends AppCompatTextView {
    // aapt v1 cannot give attr the numbers of the hand-written R, so the styleable comes from the
    // generated one.
    private static final int[] ATTRS = com.emoji.makeover.playtime.R.styleable.StrokedTextAttrs;
    private final int strokeColor;
    private final float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        strokeColor = a.getColor(com.emoji.makeover.playtime.R.styleable.StrokedTextAttrs_textStrokeColor, Color.BLACK);
        strokeWidth = a.getDimension(com.emoji.makeover.playtime.R.styleable.StrokedTextAttrs_textStrokeWidth, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // The outline is the same text drawn first with a stroking paint in the outline colour.
            drawingStroke = true;
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    /**
     * The colour swaps in onDraw would otherwise ask for another frame each time.
     */
    @Override
    public void invalidate() {
        if (!drawingStroke) super.invalidate();
    }
}
