/*
 * Helpers the screens call for assets, bitmaps, files, saved images, preferences, connectivity and
 * feedback mail. Most methods take their own Context. The one kept from the constructor is used
 * only by saveBitmap, for the media store insert and the toast. saveBitmap writes the PNG and then
 * calls refreshGallery so the image appears in the media store.
 */
package com.ralriren.tienbac.emoji.ultis;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralriren.tienbac.emoji.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File, bitmap and gallery helpers shared by the screens.
 */
public class UltilsMethod {
    private final Context context;

    public UltilsMethod(Context context) {
        this.context = context;
    }

    /**
     * Asset paths "folder/name" of the images in an assets folder, in the listing's order.
     */
    public List<String> getAllNameImageByType(Context context, String folder) {
        List<String> paths = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            // list can return null, in which case the empty list is returned.
            if (names == null) return paths;
            for (String name : names) {
                String lower = name.toLowerCase();
                // The match ignores case, so a.PNG is kept, while a sub-folder or any other file
                // is skipped.
                if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")) {
                    paths.add(folder + "/" + name);
                }
            }
        } catch (IOException e) {
            // A listing failure yields an empty list, because list throws before anything is
            // added.
            e.printStackTrace();
        }
        return paths;
    }

    public Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream stream = context.getAssets().open(path)) {
            // Returns null when the asset cannot be opened or decoded; the stream is closed either
            // way.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null when the file is missing or is not an image.
     */
    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Exactly width x height: the image scaled to fit and centred, transparent around it.
     */
    public Bitmap scaleBitmapAndKeepRation(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // CENTER scales by the smaller ratio and centres the result. A 200x100 image drawn into
        // 100x100 scales by 0.5 to 100x50 and moves down 25 pixels, leaving 25-pixel transparent
        // bands above and below.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        // FILTER_BITMAP_FLAG smooths the scaled pixels.
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public Bitmap bitmapResize(Bitmap bitmap, int width, int height) {
        // Unlike scaleBitmapAndKeepRation, this stretches to the given size: a 200x100 image at
        // 100x100 is squeezed horizontally.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because a folder deletes only once empty. Their
                // results are not checked, so the return value reports just the given file.
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Registers the file in the media store, so that the album, which lists the images whose
     * folder is emoji_makeover, finds it.
     */
    public void refreshGallery(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // Any name not ending in .png is declared as JPEG; the check is case-sensitive.
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // DATA gives the media store the file's path on disk.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Saves the bitmap as Emoji_<millis>.png in Pictures/emoji_makeover/emoji_makeover and
     * registers it; throws when it cannot be written. Callers with their own message pass false.
     */
    public File saveBitmap(Bitmap bitmap, boolean showToast) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_makeover/emoji_makeover");
        // If the folder already exists, mkdirs returns false and nothing changes. If the folder
        // cannot be made, the FileOutputStream below throws FileNotFoundException, an IOException.
        dir.mkdirs();
        // The millisecond timestamp gives each save its own name.
        File file = new File(dir, "Emoji_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless. The stream closes before the
            // file is registered, so the media store sees complete data.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Not reached when writing throws, so a failed file is never registered.
        refreshGallery(context, file);
        if (showToast) {
            Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        }
        return file;
    }

    public void SaveInt(SharedPreferences sharedPreferences, String key, int value) {
        // apply writes asynchronously and returns at once.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean isInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens an e-mail to the developers carrying the user's text.
     */
    public void sendFeedback(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 asks the chooser for apps that handle e-mail messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feed_back) + " - " + activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send)));
    }
}
