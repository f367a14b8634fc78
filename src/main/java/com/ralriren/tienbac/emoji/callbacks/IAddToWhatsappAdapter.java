package com.ralriren.tienbac.emoji.callbacks;

/**
 * Both receive the adapter's 0-based position of the sticker slot.
 */
public interface IAddToWhatsappAdapter {
    void OnItemClicked(int index);

    void onDeleted(int index);
}
