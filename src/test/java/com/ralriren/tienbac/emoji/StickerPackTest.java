/*
 * Covers packs the user builds from album pictures. setUp places three coloured PNGs in the shared
 * Pictures album, pick chooses them in AddToWhatsappActivity's picker dialog, and add captures the
 * intent meant for WhatsApp. readPack then reads the pack back through the app's content provider
 * as WhatsApp would, checking a 96x96 tray and 512x512 stickers. makePack chains these steps and
 * returns the pack stored in MMKV under its id, and the listing, editing and deleting tests build
 * on it.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.item.StickerPack;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPackTest {
    /**
     * Base content URI of the app's provider; each query appends its own path.
     */
    private static final String AUTHORITY = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY;

    @Before
    public void setUp() throws Exception {
        AppRun.startProviders();
        MediaStoreStandIn.register();
        // Granted so the picker can list the album; newPackNeedsTheMediaPermission denies it
        // again.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Three pictures in the album.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_makeover/emoji_makeover");
        album.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // The pictures are 200x100, so the 96 and 512 sizes that readPack checks show the
            // served files were resized.
            Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colors[i]);
            File file = new File(album, "Emoji_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Refreshes the gallery after each write so the picker's album lists the file.
            new UltilsMethod(AppRun.app()).refreshGallery(AppRun.app(), file);
        }
    }

    /**
     * Opens the picker of the given slot (tray or sticker) and picks an album picture.
     */
    private static void pick(AddToWhatsappActivity editor, int slotView, int sticker, int picture) {
        // A non-zero slotView is clicked directly; 0 instead selects the sticker row at index
        // sticker.
        if (slotView != 0) {
            editor.findViewById(slotView).performClick();
        } else {
            ((RecyclerView) editor.findViewById(R.id.rv_stickers)).findViewHolderForAdapterPosition(sticker).itemView.performClick();
        }
        AppRun.idle();
        // The picker is the latest dialog, and picture is a row index in its album.
        RecyclerView album = ShadowDialog.getLatestDialog().findViewById(R.id.rv_emoji);
        album.findViewHolderForAdapterPosition(picture).itemView.performClick();
        // Lets the chosen image settle into its slot before the next pick or add.
        AppRun.idle();
    }

    private static Intent add(AddToWhatsappActivity editor) throws InterruptedException {
        editor.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        // An array so that the polling lambda can store the intent it finds.
        Intent[] request = new Intent[1];
        AppRun.await(() -> (request[0] = AppRun.nextStarted()) != null);
        return request[0];
    }

    private static Bitmap open(ContentResolver resolver, String path) throws Exception {
        // Opens the file through the provider, the same route that WhatsApp takes.
        try (InputStream in = resolver.openAssetFileDescriptor(Uri.parse(AUTHORITY + path), "r").createInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Plays WhatsApp: reads the pack the intent names through the provider, with its stickers
     * and their files. Returns the pack's image_data_version.
     */
    private static String readAsWhatsApp(Intent request, int stickers) throws Exception {
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", request.getAction());
        // The intent names this app's authority, which is where the queries below go.
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITY, request.getStringExtra("sticker_pack_authority"));
        return readPack(request.getStringExtra("sticker_pack_id"), request.getStringExtra("sticker_pack_name"), stickers);
    }

    private static String readPack(String id, String name, int stickers) throws Exception {
        ContentResolver resolver = AppRun.app().getContentResolver();
        String version;
        try (Cursor pack = resolver.query(Uri.parse(AUTHORITY + "/metadata/" + id), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals(name, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            // The icon file name from the metadata row is resolved under stickers_asset/<id>/.
            Bitmap tray = open(resolver, "/stickers_asset/" + id + "/" + pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(96, tray.getWidth());
            assertEquals(96, tray.getHeight());
            // Read before the cursor closes, then returned to the caller.
            version = pack.getString(pack.getColumnIndexOrThrow("image_data_version"));
        }
        try (Cursor rows = resolver.query(Uri.parse(AUTHORITY + "/stickers/" + id), null, null, null, null)) {
            // The number of rows must equal the expected sticker count.
            assertEquals(stickers, rows.getCount());
            while (rows.moveToNext()) {
                Bitmap sticker = open(resolver, "/stickers_asset/" + id + "/" + rows.getString(rows.getColumnIndexOrThrow("sticker_file_name")));
                assertEquals(512, sticker.getWidth());
                assertEquals(512, sticker.getHeight());
            }
        }
        return version;
    }

    private static StickerPack makePack() throws Exception {
        AddToWhatsappActivity editor = AppRun.start(AddToWhatsappActivity.class);
        // The tray comes from picture 0, and sticker slots 0 and 1 from pictures 1 and 2, so the
        // pack has two stickers.
        pick(editor, R.id.tray_icon_layout, 0, 0);
        pick(editor, 0, 0, 1);
        pick(editor, 0, 1, 2);
        ((EditText) editor.findViewById(R.id.pack_name)).setText("Colours");
        Intent request = add(editor);
        // A first add is served with image_data_version "1".
        assertEquals("1", readAsWhatsApp(request, 2));
        // Returns RESULT_OK to the editor, which then finishes.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertTrue(editor.isFinishing());
        String id = request.getStringExtra("sticker_pack_id");
        // Reads the saved pack back from MMKV by its id, or null if it is absent.
        return MMKV.defaultMMKV().decodeParcelable(id, StickerPack.class, null);
    }

    private static RecyclerView packs() {
        // A new MyPackActivity on each call, so the list reflects what is stored at that moment.
        return AppRun.start(MyPackActivity.class).findViewById(R.id.rv_my_pack);
    }

    @Test
    public void addedPackIsListedAndServedToWhatsApp() throws Exception {
        StickerPack pack = makePack();
        assertEquals("Colours", pack.name);
        assertEquals(1, packs().getAdapter().getItemCount());
        // A new store instance, as after a restart, still has it.
        assertTrue(MMKV.defaultMMKV().decodeStringSet(MyPackActivity.IDENTIFIER_KEY, null).contains(pack.identifier));
        assertEquals(1, packs().getAdapter().getItemCount());
    }

    /**
     * The identifiers of the packs that the provider's /metadata lists, each listed once.
     */
    private static Set<String> listedPacks() {
        Set<String> ids = new HashSet<>();
        try (Cursor all = AppRun.app().getContentResolver().query(Uri.parse(AUTHORITY + "/metadata"), null, null, null, null)) {
            while (all.moveToNext()) ids.add(all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
            // The set's size equals the row count only if no id is listed twice.
            assertEquals(ids.size(), all.getCount());
        }
        return ids;
    }

    @Test
    public void everyAddedPackStaysServedAndEditingOneRaisesItsVersionInPlace() throws Exception {
        StickerPack first = makePack();
        AppRun.idleFor(Duration.ofSeconds(1)); // a new identifier for the next pack
        StickerPack second = makePack();
        assertEquals(Set.of(first.identifier, second.identifier), listedPacks());
        readPack(first.identifier, first.name, 2);
        readPack(second.identifier, second.name, 2);

        RecyclerView rows = packs();
        // Clicking row 0 opens the editor with an edit intent.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pick_item).performClick();
        Intent edit = AppRun.nextStarted();
        assertEquals(AddToWhatsappActivity.class.getName(), edit.getComponent().getClassName());

        AddToWhatsappActivity editor = AppRun.start(AddToWhatsappActivity.class, edit);
        // The editor comes up with the saved name already filled in.
        assertEquals("Colours", ((EditText) editor.findViewById(R.id.pack_name)).getText().toString());
        Intent request = add(editor);
        // Re-adding reuses an id that is already listed.
        assertTrue(listedPacks().contains(request.getStringExtra("sticker_pack_id")));
        // The edited pack is served with version "2".
        assertEquals("2", readAsWhatsApp(request, 2));
        // The set is unchanged, so the edit replaced the pack rather than adding one.
        assertEquals(Set.of(first.identifier, second.identifier), listedPacks());
    }

    @Test
    public void deletingAPackRemovesItsRowAndFiles() throws Exception {
        StickerPack pack = makePack();
        // The pack's files live under the app's files dir in a folder named by its id.
        File folder = new File(AppRun.app().getFilesDir(), "stickers_asset/" + pack.identifier);
        assertTrue(folder.exists());
        RecyclerView rows = packs();
        // This image view opens a confirmation dialog for deleting the pack.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_item_pack_fav).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The row disappears from the same adapter without reopening the screen.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(folder.exists());
        // A new screen also lists none, so the deletion was stored.
        assertEquals(0, packs().getAdapter().getItemCount());
    }

    @Test
    public void addingIsRefusedWithoutTrayStickerOrName() {
        AddToWhatsappActivity editor = AppRun.start(AddToWhatsappActivity.class);
        editor.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        // The checks run in order (tray, then sticker, then name), and each toast names the first
        // missing item.
        assertEquals("Please pick tray emoji!", ShadowToast.getTextOfLatestToast());
        pick(editor, R.id.tray_icon_layout, 0, 0);
        editor.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        assertEquals("Select at least 1 emoji to add to Whatsapp!", ShadowToast.getTextOfLatestToast());
        pick(editor, 0, 0, 1);
        editor.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        assertEquals("Please enter pack name to add to Whatsapp!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPackNeedsTheMediaPermission() {
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MyPackActivity myPacks = AppRun.start(MyPackActivity.class);
        myPacks.findViewById(R.id.linear_layout_add_new_pack).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted().getAction());
        // Request code 4 is passed directly; a denied result shows a dialog.
        myPacks.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        myPacks.findViewById(R.id.linear_layout_add_new_pack).performClick();
        // Once the permission is granted, the button opens the editor directly.
        assertEquals(AddToWhatsappActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
