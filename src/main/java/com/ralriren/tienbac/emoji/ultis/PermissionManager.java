/*
 * A single shared instance reports whether the given context currently holds one permission at a
 * time. Every check goes through one helper that compares checkSelfPermission with
 * PERMISSION_GRANTED.
 */
package com.ralriren.tienbac.emoji.ultis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether each runtime permission the app asks for is held.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * Returns the one instance created when the class loads; the manager keeps no state, so
     * sharing it needs no locking.
     */
    public static PermissionManager getIntance() {
        return INSTANCE;
    }

    public boolean hasCamera(Context context) {
        return has(context, Manifest.permission.CAMERA);
    }

    public boolean hasMediaPermission(Context context) {
        // READ_MEDIA_IMAGES is the image permission of newer Android releases; hasReadExternal
        // checks the older storage permission.
        return has(context, Manifest.permission.READ_MEDIA_IMAGES);
    }

    public boolean hasWriteExternal(Context context) {
        return has(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasReadExternal(Context context) {
        return has(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private boolean has(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
