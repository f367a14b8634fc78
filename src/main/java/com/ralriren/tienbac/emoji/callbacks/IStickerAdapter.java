/*
 * Callback that receives the bitmap of a tapped sticker.
 */
package com.ralriren.tienbac.emoji.callbacks;

import android.graphics.Bitmap;

public interface IStickerAdapter {
    void onStickClick(Bitmap sticker);
}
