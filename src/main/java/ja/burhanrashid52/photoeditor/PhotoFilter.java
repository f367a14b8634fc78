/*
 * Colour filters as 4 x 5 matrices, one row each for red, green, blue and alpha. Each output is
 * the weighted sum of the input channels plus the last column, clamped to 0 to 255.
 */
package ja.burhanrashid52.photoeditor;

import android.graphics.ColorMatrix;

/**
 * Filters applied to the source image as a colour matrix.
 */
public enum PhotoFilter {
    NONE(new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0}),
    /**
     * Each output channel gets the same weighted sum, so red, green and blue come out equal; the
     * weights add up to 1, so white stays white.
     */
    GRAY_SCALE(new float[]{
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0}),
    SEPIA(new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    /**
     * Each channel becomes 255 minus itself: 200 becomes 55.
     */
    NEGATIVE(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}),
    BRIGHTNESS(new float[]{
            1, 0, 0, 0, 60,
            0, 1, 0, 0, 60,
            0, 0, 1, 0, 60,
            0, 0, 0, 1, 0}),
    /**
     * Scales channels by 1.5 and subtracts 64, which keeps 128 at 128 and moves 200 to 236.
     */
    CONTRAST(new float[]{
            1.5f, 0, 0, 0, -64,
            0, 1.5f, 0, 0, -64,
            0, 0, 1.5f, 0, -64,
            0, 0, 0, 1, 0}),
    TEMPERATURE(new float[]{
            1.2f, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 0.8f, 0, 0,
            0, 0, 0, 1, 0}),
    TINT(new float[]{
            1, 0, 0, 0, 0,
            0, 1.25f, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0});

    private final float[] matrix;

    PhotoFilter(float[] matrix) {
        this.matrix = matrix;
    }

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(matrix);
    }
}
