/*
 * Entry with a link, an optional image link, a selection flag and a brush list that exists from
 * construction on.
 */
package com.ralriren.tienbac.emoji.item;

import java.util.ArrayList;

public class ItemModeWallpaper {
    private String link;
    private String linkImage;
    private boolean isChoose;
    private ArrayList<String> arrBrush;

    public ItemModeWallpaper(String link, boolean isChoose) {
        this.link = link;
        this.isChoose = isChoose;
        arrBrush = new ArrayList<>();
    }

    /**
     * Appends rather than replaces: calling it twice with [a] leaves [a, a], and getArrBrush keeps
     * returning the same list object.
     */
    public void setArrBrush(ArrayList<String> arrBrush) {
        this.arrBrush.addAll(arrBrush);
    }

    public ArrayList<String> getArrBrush() {
        return arrBrush;
    }

    public String getLink() {
        return link;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }
}
