/*
 * Robolectric tests that drive EditPictureActivity as a user would: clicks on its tool list,
 * dialogs and buttons, and touch events on the PhotoEditorView. They then check the added views or
 * the pixels of the PNG the save button writes. Before each test the providers start anew,
 * MediaStoreStandIn is registered, media and camera permissions are granted and the activity is
 * started. Pixel checks use fractions of the picture's size, so they hold whatever size it is laid
 * out at.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.adapter.EmojiToolAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Native graphics make drawing and PNG encoding real, so saved pixels hold what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest {
    /**
     * The colour the saved picture has at its centre where no edit covers it, as the tests assert.
     */
    private static final String LEAF = "D2691E";
    private EditPictureActivity edit;
    private PhotoEditorView editor;

    @Before
    public void setUp() {
        AppRun.startProviders();
        MediaStoreStandIn.register();
        // Android 13+ grants no legacy storage permission.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        edit = AppRun.start(EditPictureActivity.class);
        editor = edit.findViewById(R.id.photo_editor);
    }

    /**
     * Scrolls first because a RecyclerView only has view holders for bound items, and one far down
     * the list would be null.
     */
    private void tool(int position) {
        RecyclerView tools = edit.findViewById(R.id.rv_tool);
        tools.scrollToPosition(position);
        AppRun.idle();
        clickItem(tools, position);
    }

    private static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle();
    }

    /**
     * A finger moving across the picture, in fractions of its size.
     */
    private void swipe(float x0, float y0, float x1, float y1) {
        View source = editor.getSource();
        long now = SystemClock.uptimeMillis();
        // Down at the start, moves through the midpoint to the end, then up where the last move
        // ended; a drag from (0.2, 0.2) to (0.8, 0.8) moves through (0.5, 0.5).
        float[][] points = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i, actions[i],
                    source.getLeft() + points[i][0] * source.getWidth(), source.getTop() + points[i][1] * source.getHeight(), 0);
            editor.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Saves through the save button and decodes the PNG written under Pictures/emoji_makeover.
     */
    private Bitmap save() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_makeover");
        edit.findViewById(R.id.save).performClick();
        File[] saved = folder.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Each saved file is deleted after decoding, so a second save in the same test again finds
        // exactly one.
        saved[0].delete();
        return picture;
    }

    private static String color(Bitmap bitmap, float x, float y) {
        // The alpha byte is masked off, leaving six hex digits; x = 0.2 on a picture 400 pixels
        // wide reads column 80.
        return String.format("%06X", bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight())) & 0xFFFFFF);
    }

    /**
     * Sets size and opacity, then the shape, and picks the colour last; the tests expect the
     * dialog to be closed after that pick.
     */
    private Dialog openShape(int colorPosition, int size, int opacity, int shape) {
        tool(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar_brush)).setProgress(size);
        ((SeekBar) dialog.findViewById(R.id.seek_bar_opacity)).setProgress(opacity);
        dialog.findViewById(shape).performClick();
        clickItem(dialog.findViewById(R.id.rv_color), colorPosition);
        return dialog;
    }

    @Test
    public void shapeStrokesFollowTheDialogsSettings() {
        Dialog dialog = openShape(3, 30, 100, R.id.radio_rectangle);
        assertFalse(dialog.isShowing());
        // A rectangle from corner to corner: at y 0.5 its left side lies at x 0.2, and its middle
        // at 0.5 is left empty.
        swipe(0.2f, 0.2f, 0.8f, 0.8f);
        Bitmap picture = save();
        assertEquals("F44336", color(picture, 0.2f, 0.5f));   // the rectangle's left side, red
        assertEquals(LEAF, color(picture, 0.5f, 0.5f));       // its inside is not filled

        openShape(2, 30, 50, R.id.radio_line);                // black, half opacity
        swipe(0.1f, 0.5f, 0.9f, 0.5f);
        // Black at half opacity over the picture gives neither pure colour.
        String blended = color(save(), 0.5f, 0.5f);
        assertNotEquals(LEAF, blended);
        assertNotEquals("000000", blended);
    }

    @Test
    public void eraserClearsTheStrokesItPassesOver() {
        openShape(3, 30, 100, R.id.radio_brush);
        // A red horizontal brush stroke, then an eraser stroke down the middle that crosses it at
        // (0.5, 0.5).
        swipe(0.1f, 0.5f, 0.9f, 0.5f);
        tool(1);
        swipe(0.5f, 0.1f, 0.5f, 0.9f);
        Bitmap picture = save();
        // Where the two crossed, the picture's own colour shows, so the eraser took the stroke and
        // not the image; away from the crossing the red stays.
        assertEquals("F44336", color(picture, 0.2f, 0.5f));
        assertEquals(LEAF, color(picture, 0.5f, 0.5f));
    }

    @Test
    public void textIsAddedInTheChosenColourAndEmptyTextIsIgnored() {
        tool(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.done).performClick();
        // Done with empty text keeps the dialog open and adds nothing; the editor's two children
        // are the source and the drawing layer.
        assertTrue(dialog.isShowing());
        assertEquals(2, editor.getChildCount());

        ((EditText) dialog.findViewById(R.id.text)).setText("Hello");
        clickItem(dialog.findViewById(R.id.rv_color), 3);
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        // Index 2 is the first view added after those two.
        TextView added = editor.getChildAt(2).findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText);
        assertEquals("Hello", added.getText().toString());
        assertEquals(Color.parseColor("#F44336"), added.getCurrentTextColor());
    }

    @Test
    public void emojiAndStickerAreAddedAndUndoRedoStepOverThem() {
        tool(3);
        Dialog emojis = ShadowDialog.getLatestDialog();
        clickItem(emojis.findViewById(R.id.rv_emoji), 0);
        assertFalse(emojis.isShowing());
        TextView emoji = editor.getChildAt(2).findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText);
        assertEquals(EmojiToolAdapter.Companion.getEmojisList().get(0), emoji.getText().toString());
        assertEquals(Color.BLACK, emoji.getCurrentTextColor()); // opaque, not faded

        tool(4);
        Dialog stickers = ShadowDialog.getLatestDialog();
        clickItem(stickers.findViewById(R.id.rv_emoji), 0);
        // The sticker comes in after the emoji, at index 3.
        ImageView sticker = editor.getChildAt(3).findViewById(ja.burhanrashid52.photoeditor.R.id.imgPhotoEditorImage);
        assertNotNull(sticker.getDrawable());

        // The first undo takes the sticker and the second takes the emoji, so redoHistory holds
        // the sticker and then the emoji.
        edit.findViewById(R.id.undo).performClick();
        edit.findViewById(R.id.undo).performClick();
        assertEquals(2, editor.getChildCount());
        // Redo brings back the most recent undo, the emoji.
        edit.findViewById(R.id.redo).performClick();
        assertEquals(3, editor.getChildCount());
        // Matching roots show that the same emoji view is attached in the window again.
        assertEquals(emoji.getRootView(), editor.getChildAt(2).getRootView());
    }

    @Test
    public void filterPanelSlidesInAndAFilterChangesThePicture() {
        tool(5);
        View panel = edit.findViewById(R.id.filter_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        clickItem(edit.findViewById(R.id.rvFilterView), 1); // gray scale
        String gray = color(save(), 0.5f, 0.5f);
        // Gray scale makes the red, green and blue pairs of the hex string equal.
        assertEquals(gray.substring(0, 2), gray.substring(2, 4));
        assertEquals(gray.substring(2, 4), gray.substring(4, 6));

        edit.findViewById(R.id.cancel_filter).performClick();
        // The panel becomes GONE only once the main looper runs for some time, so 400 ms of it are
        // run.
        AppRun.idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backClosesWithoutEditsAndAsksWithThem() {
        tool(3);
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.rv_emoji), 0);
        // With an emoji added, back asks first, and the activity keeps running until exit is
        // chosen.
        edit.findViewById(R.id.back).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(edit.isFinishing());
        confirm.findViewById(R.id.exit).performClick();
        assertTrue(edit.isFinishing());

        // A fresh activity with no edits closes at once on back.
        EditPictureActivity untouched = AppRun.start(EditPictureActivity.class);
        untouched.findViewById(R.id.back).performClick();
        assertTrue(untouched.isFinishing());
    }

    @Test
    public void saveAsksForTheMediaPermissionThenWritesAndShareNeedsNoPermission() throws Exception {
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the media permission denied, save asks for it.
        edit.findViewById(R.id.save).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the permission now granted, save() clicks again and finds the file.
        save();
        assertEquals(edit.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Sharing works with the permission still denied: the chooser wraps a PNG send whose
        // stream is a content URI from the app's provider, readable through the content resolver.
        edit.findViewById(R.id.share).performClick();
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.emoji.makeover.playtime.provider", uri.getAuthority());
        try (java.io.InputStream shared = edit.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(shared));
        }
    }

    /**
     * Writes a solid blue PNG of the given size.
     */
    private static File png(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The new picture loads off the main thread, so the test waits until the source's drawable
     * reports the expected size.
     */
    private void awaitSource(int width, int height) throws InterruptedException {
        ImageView source = editor.getSource();
        AppRun.await(() -> source.getDrawable().getIntrinsicWidth() == width && source.getDrawable().getIntrinsicHeight() == height);
    }

    @Test
    public void galleryAndCameraPicturesReplaceTheSource() throws Exception {
        edit.findViewById(R.id.pick_image).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(png(new File(edit.getCacheDir(), "picked.png"), 40, 30));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Robolectric's media store hands back its own bitmap for any picture.
        Bitmap given = MediaStore.Images.Media.getBitmap(edit.getContentResolver(), picked);
        // Waits for that bitmap's size rather than 40 x 30.
        awaitSource(given.getWidth(), given.getHeight());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Gives the package manager an activity for ACTION_IMAGE_CAPTURE so the capture intent
        // resolves.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        edit.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera: it writes its picture where the app asked.
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            // This is the size that the wait below looks for.
            Bitmap photo = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No result data: the picture is already at the output URI.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        awaitSource(30, 60);
    }
}
