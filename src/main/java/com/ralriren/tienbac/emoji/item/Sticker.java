/*
 * Describes one sticker of a pack and is passed between components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the five fields in the same order: three strings, the emoji
 * list, then animated as one byte. The two must change together.
 */
package com.ralriren.tienbac.emoji.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack. imageFileUrl is where the image comes from; imageFileName is the name of
 * its file in the pack folder.
 */
public class Sticker implements Parcelable {
    public String imageFileThumb;
    public String imageFileUrl;
    public String imageFileName;
    public List<String> emojis;
    public boolean animated;

    public Sticker(String imageFileThumb, String imageFileUrl, String imageFileName, List<String> emojis, boolean animated) {
        this.imageFileThumb = imageFileThumb;
        this.imageFileUrl = imageFileUrl;
        this.imageFileName = imageFileName;
        this.emojis = emojis;
        this.animated = animated;
    }

    protected Sticker(Parcel in) {
        imageFileThumb = in.readString();
        imageFileUrl = in.readString();
        imageFileName = in.readString();
        // readStringList fills an existing list, so an empty one is created first.
        emojis = new ArrayList<>();
        in.readStringList(emojis);
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        animated = in.readByte() != 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileThumb);
        dest.writeString(imageFileUrl);
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeByte((byte) (animated ? 1 : 0));
    }
}
