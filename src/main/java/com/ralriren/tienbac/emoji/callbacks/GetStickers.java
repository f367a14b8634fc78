package com.ralriren.tienbac.emoji.callbacks;

/**
 * Loads sticker pack lists. Only its callback interface is used.
 */
public class GetStickers {
    public interface Callbacks {
        /**
         * Receives the JSON text of a pack list, with the packs under "sticker_packs".
         */
        void onListLoaded(String json, boolean headOnly);
    }
}
