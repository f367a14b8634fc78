package com.ralriren.tienbac.emoji.callbacks;

/**
 * Receives the fixed key of the tapped tool, e.g. "Shape" or "Text".
 */
public interface IToolAdapter {
    void onToolClick(String type);
}
