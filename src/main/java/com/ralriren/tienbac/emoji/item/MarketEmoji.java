/*
 * Mutable record of a market item's url, name, like count and download count, stored exactly as
 * they are passed to the constructor or setters, with no checks.
 */
package com.ralriren.tienbac.emoji.item;

public class MarketEmoji {
    private String url;
    private String name;
    private int like;
    private int download;

    public MarketEmoji(String url, String name, int like, int download) {
        this.url = url;
        this.name = name;
        this.like = like;
        this.download = download;
    }

    public String getUrl() {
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

    public void setUrl(String url) {
        this.url = url;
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
