/*
 * Selectable photo entry built from either a link or a bitmap; whichever one the constructor does
 * not take stays null, and only the selection flag can change afterwards.
 */
package com.ralriren.tienbac.emoji.item;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ItemPhoto implements Serializable {
    private String link;
    private Bitmap bitmap;
    private boolean isChoose;

    public ItemPhoto(String link, boolean isChoose) {
        this.link = link;
        this.isChoose = isChoose;
    }

    public ItemPhoto(Bitmap bitmap, boolean isChoose) {
        this.bitmap = bitmap;
        this.isChoose = isChoose;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLink() {
        return link;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
