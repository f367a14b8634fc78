package ja.burhanrashid52.photoeditor;

/**
 * Kinds of edits that the editor reports to its listener.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
