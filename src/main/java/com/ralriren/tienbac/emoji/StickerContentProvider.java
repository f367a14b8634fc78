/*
 * Exposes sticker packs stored in Hawk through a read-only ContentProvider. onCreate registers
 * four URI patterns under the BuildConfig authority. query and getType branch on the matched code:
 * query builds MatrixCursors from the pack list, and openAssetFile opens files under the app's
 * files directory at stickers_asset/<identifier>. Each lookup reads the list from Hawk again, so
 * packs saved later show up without restarting the provider. insert, delete and update all throw.
 */
package com.ralriren.tienbac.emoji;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.ralriren.tienbac.emoji.item.Sticker;
import com.ralriren.tienbac.emoji.item.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs kept in Hawk under "whatsapp_sticker_packs" the way WhatsApp reads a sticker
 * app: /metadata lists every pack, /metadata/<identifier> one pack, /stickers/<identifier> its
 * stickers, and /stickers_asset/<identifier>/<file name> opens a file of the pack (the tray image
 * from the pack's try folder).
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * These are the codes matcher returns. A URI that matches none gets NO_MATCH and ends in the
     * default branches, which throw.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_FILE = 4;
    /**
     * The column order must match the value order in packCursor's addRow: 13 names for 13 values,
     * because MatrixCursor rejects a row of any other length.
     */
    private static final String[] PACK_COLUMNS = {
            "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        String authority = BuildConfig.CONTENT_PROVIDER_AUTHORITY;
        matcher.addURI(authority, "metadata", METADATA);
        // Each "*" matches exactly one path segment, so metadata/a/b matches no pattern.
        matcher.addURI(authority, "metadata/*", METADATA_SINGLE_PACK);
        matcher.addURI(authority, "stickers/*", STICKERS);
        // The two wildcards are the pack identifier and the file name, which openAssetFile reads
        // back by segment position.
        matcher.addURI(authority, "stickers_asset/*/*", STICKER_FILE);
        return true;
    }

    private List<StickerPack> packs() {
        // Hawk returns an empty list when nothing is stored, so METADATA then gives an empty
        // cursor instead of null.
        return Hawk.get("whatsapp_sticker_packs", new ArrayList<StickerPack>());
    }

    /**
     * This is a linear scan that returns the first pack with an equal identifier, or null when
     * there is none.
     */
    private StickerPack pack(String identifier) {
        for (StickerPack pack : packs()) {
            if (pack.identifier.equals(identifier)) return pack;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA:
                return packCursor(packs());
            case METADATA_SINGLE_PACK: {
                List<StickerPack> found = new ArrayList<>();
                // An unknown identifier gives an empty cursor, not an error.
                StickerPack pack = pack(uri.getLastPathSegment());
                if (pack != null) found.add(pack);
                return packCursor(found);
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPack pack = pack(uri.getLastPathSegment());
                // A missing pack or a null sticker list gives a cursor with no rows.
                if (pack != null && pack.getStickers() != null) {
                    for (Sticker sticker : pack.getStickers()) {
                        // The sticker's emojis are joined into one comma-separated string; a list
                        // of "a" and "b" becomes "a,b".
                        cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private MatrixCursor packCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : packs) {
            // The Play Store link is built from this app's package name, and the iOS link is left
            // empty. image_data_version is the pack version as a string, the cache flag is always
            // 0, and animated becomes 1 or 0.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                    "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(), "",
                    pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                    pack.licenseAgreementWebsite, String.valueOf(pack.getVersion()), 0, pack.animated ? 1 : 0});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKER_FILE) throw new FileNotFoundException(uri.toString());
        List<String> segments = uri.getPathSegments();
        // The segments are stickers_asset, identifier and file name, so stickers_asset/p1/s.webp
        // gives "p1" at index 1 and "s.webp" at index 2.
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        StickerPack pack = pack(identifier);
        if (pack == null) throw new FileNotFoundException(uri.toString());
        File folder = new File(getContext().getFilesDir(), "stickers_asset/" + identifier);
        // A name equal to the pack's trayImageFile is read from the try subfolder; any other name
        // is read from the pack folder. ParcelFileDescriptor.open throws FileNotFoundException if
        // the file is absent.
        File file = fileName.equals(pack.trayImageFile) ? new File(folder, "try/" + fileName) : new File(folder, fileName);
        // UNKNOWN_LENGTH makes the descriptor run from offset 0 to the end of the file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + BuildConfig.CONTENT_PROVIDER_AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + BuildConfig.CONTENT_PROVIDER_AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + BuildConfig.CONTENT_PROVIDER_AUTHORITY + ".stickers";
            case STICKER_FILE:
                // The type is judged only by extension: any name not ending in .png is reported as
                // image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
