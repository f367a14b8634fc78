/*
 * Records finger strokes over the image and paints them on a layer of their own. onTouchEvent
 * builds the current Stroke from down to up, using a Paint taken from the ShapeBuilder at touch
 * down. It then moves the stroke into the strokes list and tells the StrokeListener. onDraw paints
 * the list in order and the current stroke last. Eraser strokes use a clearing mode, so they wipe
 * earlier strokes but not the image below, and addStroke and removeStroke let undo and redo put
 * strokes back or take them out.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

/**
 * The drawing layer over the source image. While enabled, each touch from down to up becomes one
 * stroke in the current shape settings, or, in eraser mode, clears what it passes over.
 */
class BrushDrawingView extends View {
    /**
     * Called once for each stroke finished by a lifted finger, after that stroke is already in the
     * list.
     */
    interface StrokeListener {
        void onStrokeFinished(Stroke stroke);
    }

    static class Stroke {
        final ShapeType type;
        final Paint paint;
        final Path path = new Path();
        /**
         * start is fixed at touch down; end follows each move and then the lift point.
         */
        float startX, startY, endX, endY;

        Stroke(ShapeType type, Paint paint) {
            this.type = type;
            this.paint = paint;
        }

        /**
         * Line, oval and rectangle use only start and end; brush strokes, and so every eraser
         * stroke, draw the smoothed path.
         */
        void draw(Canvas canvas) {
            switch (type) {
                case LINE:
                    canvas.drawLine(startX, startY, endX, endY, paint);
                    break;
                case OVAL:
                    canvas.drawOval(bounds(), paint);
                    break;
                case RECTANGLE:
                    canvas.drawRect(bounds(), paint);
                    break;
                default:
                    canvas.drawPath(path, paint);
            }
        }

        /**
         * Orders the corners so a drag up and to the left still gives a valid box: start (80, 80)
         * and end (20, 20) give (20, 20, 80, 80).
         */
        private RectF bounds() {
            return new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private ShapeBuilder shapeBuilder = new ShapeBuilder();
    private boolean eraser;
    private Stroke current;
    private StrokeListener strokeListener;

    BrushDrawingView(Context context) {
        super(context);
        // Disabled at first, so touches are not consumed until brush or eraser mode enables it.
        setEnabled(false);
    }

    void setShapeBuilder(ShapeBuilder shapeBuilder) {
        this.shapeBuilder = shapeBuilder;
        // Choosing shape settings leaves eraser mode.
        eraser = false;
    }

    void setEraser() {
        eraser = true;
    }

    void setStrokeListener(StrokeListener strokeListener) {
        this.strokeListener = strokeListener;
    }

    boolean isEmpty() {
        return strokes.isEmpty();
    }

    /**
     * Used by redo, and removeStroke by undo; both work on the same Stroke object that the history
     * holds.
     */
    void addStroke(Stroke stroke) {
        strokes.add(stroke);
        invalidate();
    }

    void removeStroke(Stroke stroke) {
        strokes.remove(stroke);
        invalidate();
    }

    void clear() {
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strokes go on a layer of their own, so that the eraser clears strokes and not the
        // image under them.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            stroke.draw(canvas);
        }
        if (current != null) current.draw(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The eraser always draws a free path. The Paint is built now, so later settings
                // only change strokes begun after them.
                current = new Stroke(eraser ? ShapeType.BRUSH : shapeBuilder.getShapeType(), newPaint());
                current.startX = current.endX = x;
                current.startY = current.endY = y;
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move or lift with no stroke begun is not consumed.
                if (current == null) return false;
                // Smooths the path: the last touch point is the control point and the curve ends
                // halfway to the new one, so last (10, 10) and now (30, 20) give quadTo(10, 10,
                // 20, 15).
                current.path.quadTo(current.endX, current.endY, (x + current.endX) / 2, (y + current.endY) / 2);
                current.endX = x;
                current.endY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) return false;
                // Closes the gap from the last halfway point to where the finger lifted.
                current.path.lineTo(x, y);
                current.endX = x;
                current.endY = y;
                strokes.add(current);
                if (strokeListener != null) strokeListener.onStrokeFinished(current);
                current = null;
                break;
            // Other actions, such as a second finger, are not consumed.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(shapeBuilder.getShapeSize());
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(shapeBuilder.getShapeColor());
            // Opacity is a percentage; integer math turns 50 into 50 * 255 / 100 = 127. Set after
            // the colour, it replaces the colour's own alpha.
            paint.setAlpha(shapeBuilder.getShapeOpacity() * 255 / 100);
        }
        return paint;
    }
}
