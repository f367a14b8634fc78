package com.ralriren.tienbac.emoji.callbacks;

/**
 * Receives the picked colour and the type ("text", "shape" or "color") the adapter was set to.
 */
public interface IColorAdapter {
    void onColorSelected(int colorCode, String type);
}
