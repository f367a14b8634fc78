/*
 * Checks the text-on-emoji screen end to end. The test picks an emoji from rv_emoji, types text
 * that is mirrored into mTextField, and picks the last colour from rv_color. The save must then
 * start the complete screen with a PNG that holds both the chosen text colour and the emoji's own
 * green.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiShopTest {
    /**
     * Scans the bitmap row by row and returns at the first exact ARGB match, so alpha must match
     * as well. A miss reads all width × height pixels.
     */
    private static boolean contains(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void typedTextInTheChosenColourIsSavedOverTheEmoji() throws Exception {
        AppRun.startProviders();
        MediaStoreStandIn.register();
        EmojiShopActivity shop = AppRun.start(EmojiShopActivity.class);
        ImageView emoji = shop.findViewById(R.id.imgEmoji);

        ((RecyclerView) shop.findViewById(R.id.rv_emoji)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The picked emoji's drawable is awaited before typing, so the save cannot run over an
        // empty image.
        AppRun.await(() -> emoji.getDrawable() != null);
        ((EditText) shop.findViewById(R.id.edtInputEmojishop)).setText("Hi!");
        assertEquals("Hi!", ((TextView) shop.findViewById(R.id.mTextField)).getText().toString());
        // Position 0 is the header; the 32 colours follow, the last one dark_pink.
        RecyclerView colours = shop.findViewById(R.id.rv_color);
        assertEquals(33, colours.getAdapter().getItemCount());
        // Position 32 starts off screen, so it is scrolled into view and laid out before its
        // holder is looked up.
        colours.scrollToPosition(32);
        AppRun.idle();
        colours.findViewHolderForAdapterPosition(32).itemView.performClick();
        AppRun.idle();

        shop.findViewById(R.id.imgSaveEmojiShop).performClick();
        Intent complete = AppRun.nextStarted();
        assertEquals(ActivityComplete.class.getName(), complete.getComponent().getClassName());
        // The saved file is decoded from the path in "result". dark_pink is resolved from
        // resources, so the check follows that colour resource.
        Bitmap saved = BitmapFactory.decodeFile(complete.getStringExtra("result"));
        assertTrue(contains(saved, ContextCompat.getColor(shop, R.color.dark_pink)));
        assertTrue(contains(saved, 0xFF66BB6A)); // the third emoji
    }
}
