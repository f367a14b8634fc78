/*
 * Holds either a single bitmap or a bitmap list, with the other left null; scale and realScale
 * start at 1, and rotate, x and y start at 0.
 */
package com.ralriren.tienbac.emoji.item;

import android.graphics.Bitmap;

import java.util.List;

public class GifFrameObject {

    public Bitmap bitmap;
    public List<Bitmap> bitmapList;

    public float scale = 1.0f;
    public float realScale = 1.0f;

    public int rotate = 0;

    public int x = 0;
    public int y = 0;

    public GifFrameObject(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapList = null;
    }

    public GifFrameObject(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
        bitmap = null;
    }
}
