package com.ralriren.tienbac.emoji.item;

public class MarketEmoji {
    private String url;
    private String name;
    private int like;
    private int download;

    public MarketEmoji(String image, String name, int like, int download) {
        this.url = image;
        this.name = name;
        this.like = like;
        this.download = download;
    }

    /**
     * Returns the URL string passed as image to the constructor or to setBitmap.
     */
    public String getBitmap() {
        return url;
    }

    public int getDownload() {
        return download;
    }

    public int getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public void setBitmap(String image) {
        this.url = image;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }
}
