package com.ralriren.tienbac.emoji.callbacks;

/**
 * Receives the position of the tapped cell.
 */
public interface IMarketAdapter {
    void OnItemClicked(int position);
}
