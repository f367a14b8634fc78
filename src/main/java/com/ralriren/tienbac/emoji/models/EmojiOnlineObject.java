package com.ralriren.tienbac.emoji.models;

/**
 * An emoji of the online list: the link of its image.
 */
public class EmojiOnlineObject {
    private final String link;

    public EmojiOnlineObject(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
