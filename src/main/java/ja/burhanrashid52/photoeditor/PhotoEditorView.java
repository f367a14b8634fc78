package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Holds the source image, centred, with the drawing layer over exactly the image's area. Added
 * text, emoji and image views are placed on top by the PhotoEditor.
 */
public class PhotoEditorView extends RelativeLayout {
    private final ImageView source;
    final BrushDrawingView drawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setId(generateViewId());
        source.setAdjustViewBounds(true);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source);
        drawingView = new BrushDrawingView(context);
        LayoutParams params = new LayoutParams(0, 0);
        params.addRule(ALIGN_LEFT, source.getId());
        params.addRule(ALIGN_TOP, source.getId());
        params.addRule(ALIGN_RIGHT, source.getId());
        params.addRule(ALIGN_BOTTOM, source.getId());
        addView(drawingView, params);
        isVertical(false);
    }

    public ImageView getSource() {
        return source;
    }

    /**
     * true fits the source to the view's height, false to its width; the other side follows the
     * image's proportions.
     */
    public void isVertical(boolean vertical) {
        LayoutParams params = new LayoutParams(
                vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        source.setLayoutParams(params);
    }
}
