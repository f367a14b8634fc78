package ja.burhanrashid52.photoeditor.shape;

/**
 * What a brush stroke draws: the free path, or a line, oval or rectangle from its start to its end.
 */
public enum ShapeType {
    BRUSH,
    LINE,
    OVAL,
    RECTANGLE
}
