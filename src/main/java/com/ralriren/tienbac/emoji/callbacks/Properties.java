/*
 * Each method carries one new value: the colour, opacity, shape size or picked ShapeType.
 */
package com.ralriren.tienbac.emoji.callbacks;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

/**
 * Changes made in the shape dialog.
 */
public interface Properties {
    void onColorChanged(int colorCode);

    void onOpacityChanged(int opacity);

    void onShapeSizeChanged(int shapeSize);

    void onShapePicked(ShapeType shapeType);
}
