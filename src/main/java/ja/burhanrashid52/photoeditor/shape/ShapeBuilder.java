/*
 * Holds the settings that BrushDrawingView reads at each touch down: shape type, colour, stroke
 * width in pixels and opacity as a percentage. They default to a black brush 25 pixels wide at
 * full opacity. Each setter returns the builder for chaining, and no value is checked.
 */
package ja.burhanrashid52.photoeditor.shape;

import android.graphics.Color;

/**
 * Settings of the next strokes: type, colour, width in pixels and opacity from 0 to 100.
 */
public class ShapeBuilder {
    private ShapeType shapeType = ShapeType.BRUSH;
    private int shapeColor = Color.BLACK;
    private float shapeSize = 25;
    private int shapeOpacity = 100;

    public ShapeBuilder withShapeType(ShapeType type) {
        shapeType = type;
        return this;
    }

    public ShapeBuilder withShapeColor(int color) {
        shapeColor = color;
        return this;
    }

    public ShapeBuilder withShapeSize(float size) {
        shapeSize = size;
        return this;
    }

    public ShapeBuilder withShapeOpacity(int opacity) {
        shapeOpacity = opacity;
        return this;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public int getShapeColor() {
        return shapeColor;
    }

    public float getShapeSize() {
        return shapeSize;
    }

    public int getShapeOpacity() {
        return shapeOpacity;
    }
}
