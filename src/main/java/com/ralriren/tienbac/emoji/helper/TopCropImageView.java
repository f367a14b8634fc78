/*
 * Draws its drawable scaled uniformly to cover the padded content area, pinned at the top-left so
 * any excess is cut off at the right or bottom. Every constructor switches the view to matrix
 * scaling, and recomputeImgMatrix rebuilds the scale before each frame change and after each
 * layout.
 */
package com.ralriren.tienbac.emoji.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before super.setFrame, so it still sees the old size; the onLayout call that
        // follows recomputes with the new one.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    /**
     * Without matrix scaling the view would ignore the matrix set in recomputeImgMatrix.
     */
    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Scales the drawable so it fills the view, anchored at the top-left corner.
     */
    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        final Matrix matrix = getImageMatrix();
        final int scrWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int scrHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int imgWidth = d.getIntrinsicWidth();
        final int imgHeight = d.getIntrinsicHeight();
        final float scale;

        // Compares aspect ratios by cross-multiplying: 200x100 in 100x100 gives 20000 > 10000, so
        // the scale is 1 and the right side is cut; 100x300 in 200x200 gives 20000 < 60000, so the
        // scale is 2 and the bottom is cut.
        if (imgWidth * scrHeight > scrWidth * imgHeight) {
            // image is wider than the view: use the scale of the height
            scale = (float) scrHeight / (float) imgHeight;

        } else {
            // image is taller than the view: use the scale of the width
            scale = (float) scrWidth / (float) imgWidth;

        }

        // setScale drops any translation, which keeps the image at the top-left.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
