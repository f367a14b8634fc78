package com.ralriren.tienbac.emoji.item;

import java.util.List;

/**
 * A pack of emoji image links as a pack list describes it.
 */
public class EmojiPack {
    private int id;
    private String name;
    private List<String> emojis;
    private String download;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public String getDownload() {
        return download;
    }

    public String getDescription() {
        return description;
    }
}
