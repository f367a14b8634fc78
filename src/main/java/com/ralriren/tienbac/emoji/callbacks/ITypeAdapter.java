package com.ralriren.tienbac.emoji.callbacks;

/**
 * Receives the position of the tapped part type.
 */
public interface ITypeAdapter {
    void onItemClick(int position);
}
