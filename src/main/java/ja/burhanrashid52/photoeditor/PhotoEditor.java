/*
 * Applies edits to a PhotoEditorView and keeps undo and redo. Strokes come from the drawing view
 * through its StrokeListener; text, emoji and images are inflated, tagged with their ViewType and
 * added to the parent. Both kinds go into one history list in the order made. Undo and redo move
 * the last entry between history and redoHistory and either take a view off the parent or a stroke
 * off the drawing view, and any new edit empties redoHistory. saveAsFile renders the parent into a
 * bitmap cut to the source's bounds and writes it as a PNG.
 */
package ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

/**
 * Edits a PhotoEditorView: brush strokes and the eraser on its drawing layer, text, emoji and
 * images as draggable views on top, a colour filter on the source, undo and redo over strokes and
 * added views, and saving the result as a PNG.
 */
public class PhotoEditor {
    /**
     * saveAsFile calls one of these before it returns, on each path it handles.
     */
    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    private final Context context;
    private final PhotoEditorView parentView;
    private final BrushDrawingView drawingView;
    private final boolean pinchTextScalable;
    /**
     * Views now on the parent; its size is the count passed to the listener for views.
     */
    private final List<View> addedViews = new ArrayList<>();
    /**
     * Strokes and added views in the order they were made; undo takes from the end.
     */
    private final List<Object> history = new ArrayList<>();
    /**
     * Entries taken back by undo, with the most recent last.
     */
    private final List<Object> redoHistory = new ArrayList<>();
    private OnPhotoEditorListener listener;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        pinchTextScalable = builder.pinchTextScalable;
        drawingView = parentView.drawingView;
        // Strokes report history.size(), which counts added views as well, not just strokes.
        drawingView.setStrokeListener(stroke -> {
            history.add(stroke);
            redoHistory.clear();
            if (listener != null) listener.onAddViewListener(ViewType.BRUSH_DRAWING, history.size());
        });
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        // Eraser mode shares this flag, so turning brush mode off also stops the eraser.
        drawingView.setEnabled(brushDrawingMode);
    }

    public void setShape(ShapeBuilder shapeBuilder) {
        drawingView.setShapeBuilder(shapeBuilder);
    }

    public void brushEraser() {
        drawingView.setEnabled(true);
        drawingView.setEraser();
    }

    public void addText(String text, TextStyleBuilder styleBuilder) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo_editor_text, parentView, false);
        TextView textView = view.findViewById(R.id.tvPhotoEditorText);
        textView.setText(text);
        styleBuilder.applyStyle(textView);
        addView(view, ViewType.TEXT);
    }

    public void addEmoji(String emoji) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo_editor_text, parentView, false);
        TextView textView = view.findViewById(R.id.tvPhotoEditorText);
        textView.setText(emoji);
        textView.setTextColor(Color.BLACK);
        // Emoji ignore any text style: always black at 56 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        addView(view, ViewType.EMOJI);
    }

    public void addImage(Bitmap image) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo_editor_image, parentView, false);
        ((ImageView) view.findViewById(R.id.imgPhotoEditorImage)).setImageBitmap(image);
        addView(view, ViewType.IMAGE);
    }

    public void setFilterEffect(PhotoFilter filter) {
        // null and NONE both remove the filter.
        if (filter == null || filter == PhotoFilter.NONE) {
            parentView.getSource().clearColorFilter();
        } else {
            parentView.getSource().setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        }
    }

    public boolean undo() {
        if (history.isEmpty()) return false;
        // Takes the newest edit: after a stroke and then a text, the text comes off first and
        // lands at the end of redoHistory.
        Object last = history.remove(history.size() - 1);
        redoHistory.add(last);
        if (last instanceof View) {
            parentView.removeView((View) last);
            addedViews.remove(last);
            // The tag set in addView holds the view's ViewType.
            if (listener != null) listener.onRemoveViewListener((ViewType) ((View) last).getTag(), addedViews.size());
        } else {
            drawingView.removeStroke((BrushDrawingView.Stroke) last);
        }
        return true;
    }

    public boolean redo() {
        if (redoHistory.isEmpty()) return false;
        Object next = redoHistory.remove(redoHistory.size() - 1);
        history.add(next);
        if (next instanceof View) {
            // The view still carries its layout params and translation, so it returns where it
            // was.
            parentView.addView((View) next);
            addedViews.add((View) next);
            if (listener != null) listener.onAddViewListener((ViewType) ((View) next).getTag(), addedViews.size());
        } else {
            drawingView.addStroke((BrushDrawingView.Stroke) next);
        }
        return true;
    }

    /**
     * Resets everything without telling the listener.
     */
    public void clearAllViews() {
        for (View view : addedViews) {
            parentView.removeView(view);
        }
        addedViews.clear();
        history.clear();
        redoHistory.clear();
        drawingView.clear();
    }

    /**
     * True while nothing is drawn or added.
     */
    public boolean isCacheEmpty() {
        // Undone strokes are removed from the drawing view, so this result follows undo too.
        return addedViews.isEmpty() && drawingView.isEmpty();
    }

    /**
     * Renders the source with its strokes and added views, cut to the image's area, into a PNG.
     */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        // Helper boxes are hidden so the border and close button stay out of the PNG; nothing here
        // shows them again.
        for (View view : addedViews) {
            showHelperBox(view, false);
        }
        View source = parentView.getSource();
        // The source's bounds in the parent: a 1080 x 720 image at top 100 gives a 1080 x 720
        // bitmap and a shift of (0, -100).
        Rect area = new Rect(source.getLeft(), source.getTop(), source.getRight(), source.getBottom());
        // A zero width or height, as before layout, cannot make a bitmap.
        if (area.isEmpty()) {
            onSaveListener.onFailure(new IllegalStateException("The image is not laid out"));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With transparency off, white is painted under everything the view draws.
        if (!saveSettings.isTransparencyEnabled()) canvas.drawColor(Color.WHITE);
        canvas.translate(-area.left, -area.top);
        // Draws the source, the drawing layer and the added views; whatever lies outside the
        // source's bounds falls off the bitmap.
        parentView.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            onSaveListener.onFailure(e);
            return;
        }
        if (saveSettings.isClearViewsEnabled()) {
            // Cleared views also leave history and redoHistory, so undo and redo cannot bring them
            // back; strokes stay.
            for (View view : new ArrayList<>(addedViews)) {
                parentView.removeView(view);
                history.remove(view);
                redoHistory.remove(view);
            }
            addedViews.clear();
        }
        onSaveListener.onSuccess(imagePath);
    }

    private void addView(View view, ViewType viewType) {
        view.setTag(viewType);
        // Closing takes the view out of history, so undo passes over it, and it does not go to
        // redoHistory.
        view.findViewById(R.id.imgPhotoEditorClose).setOnClickListener(v -> {
            parentView.removeView(view);
            addedViews.remove(view);
            history.remove(view);
            if (listener != null) listener.onRemoveViewListener(viewType, addedViews.size());
        });
        view.setOnTouchListener(new DragListener(viewType));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(view, params);
        addedViews.add(view);
        // A new edit ends the chain that redo could replay.
        history.add(view);
        redoHistory.clear();
        if (listener != null) listener.onAddViewListener(viewType, addedViews.size());
    }

    /**
     * The border and the close button, shown while the view is being edited.
     */
    private void showHelperBox(View view, boolean show) {
        // A resource id of 0 removes the background.
        view.findViewById(R.id.frmBorder).setBackgroundResource(show ? R.drawable.rounded_border_tv : 0);
        view.findViewById(R.id.imgPhotoEditorClose).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves an added view with the finger, scales it with two (texts only when pinch scaling of
     * text is on), and shows its helper box while touched.
     */
    private class DragListener implements View.OnTouchListener {
        private final ViewType viewType;
        private final ScaleGestureDetector scaleDetector;
        private float lastX, lastY;

        DragListener(ViewType viewType) {
            this.viewType = viewType;
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Two or more fingers scale instead of drag; texts scale only when the builder allows
            // pinch scaling.
            if ((pinchTextScalable || viewType != ViewType.TEXT) && event.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(event);
                // Both axes take the clamped X scale: 3.5 * 1.2 = 4.2 becomes 4, and 0.6 * 0.7 =
                // 0.42 becomes 0.5.
                float scale = Math.max(0.5f, Math.min(4f, view.getScaleX() * scaleDetector.getScaleFactor()));
                view.setScaleX(scale);
                view.setScaleY(scale);
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Screen coordinates, because the view moves under the finger and coordinates
                    // relative to it would shift with each step.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    showHelperBox(view, true);
                    if (listener != null) listener.onStartViewChangeListener(viewType);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds the finger's movement since the last event: a raw x going from 300 to
                    // 320 moves the view 20 pixels right.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) listener.onStopViewChangeListener(viewType);
                    break;
            }
            // Every touch is consumed, so the views below get none of it.
            return true;
        }
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        /**
         * Pinch scaling of text is on unless turned off.
         */
        private boolean pinchTextScalable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
