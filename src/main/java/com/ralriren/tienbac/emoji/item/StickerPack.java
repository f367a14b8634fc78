/*
 * Describes a sticker pack with its metadata and sticker list, and is passed between components as
 * a Parcelable. It is built from a listing through the long constructor or from its metadata
 * through the short one. The long constructor delegates to the short one and then adds the tray
 * image link and the size; stickers and version are set afterwards through their setters.
 * writeToParcel and the Parcel constructor handle thirteen values in one order: ten strings,
 * animated as a byte, version as an int, then the typed sticker list. Both must change together.
 */
package com.ralriren.tienbac.emoji.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as WhatsApp reads it. Its files live in filesDir/stickers_asset/identifier, the
 * tray image in the try subfolder.
 */
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String trayImageUrl;
    public String size;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public boolean animated;
    /**
     * Zero until setVersion is called; it travels through the parcel with the other fields.
     */
    private int version;
    /**
     * Null until setStickers is called; a null list is written to the parcel and read back as
     * null.
     */
    private List<Sticker> stickers;

    /**
     * Leaves every field at its default; the fields are public, so a caller can fill them
     * directly.
     */
    public StickerPack() {
    }

    /**
     * The seven values between size and publisherEmail (downloads and the listing's labels) are
     * not kept.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String trayImageUrl,
                       String size, String downloads, String premium, String trusted, String created, String user,
                       String userImage, String userId, String publisherEmail, String publisherWebsite,
                       String privacyPolicyWebsite, String licenseAgreementWebsite) {
        // Packs built from a listing are marked not animated here; setAnimated can change that
        // afterwards.
        this(identifier, name, publisher, trayImageFile, publisherEmail, publisherWebsite, privacyPolicyWebsite,
                licenseAgreementWebsite, false);
        // Set after delegation because the short constructor has no parameters for the link and
        // the size.
        this.trayImageUrl = trayImageUrl;
        this.size = size;
    }

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       boolean animated) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.animated = animated;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        trayImageUrl = in.readString();
        size = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        animated = in.readByte() != 0;
        version = in.readInt();
        // Uses Sticker.CREATOR to rebuild each sticker in the order writeTypedList wrote them.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(trayImageUrl);
        dest.writeString(size);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeByte((byte) (animated ? 1 : 0));
        dest.writeInt(version);
        // Must stay last to match the read order of the Parcel constructor.
        dest.writeTypedList(stickers);
    }
}
