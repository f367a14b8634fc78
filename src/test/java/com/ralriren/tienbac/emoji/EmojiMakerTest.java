/*
 * Drives the emoji maker screen under Robolectric and checks the PNGs that a save writes. Each
 * test picks parts through two RecyclerViews: first a part type in rv_emoji_type, then one of its
 * parts in rv_emoji. It then saves and follows the request that the maker starts to the complete
 * screen, the album or the home. setUp registers MediaStoreStandIn before the maker starts, so the
 * album check can find the file that the save recorded.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * NATIVE graphics mode makes Bitmap drawing and decoding produce real pixel values, and every
 * colour assertion below depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiMakerTest {
    /**
     * A new maker is started for each test, after the providers and the media provider are in
     * place.
     */
    private ActivityEmojiMaker maker;

    @Before
    public void setUp() {
        AppRun.startProviders();
        MediaStoreStandIn.register();
        maker = AppRun.start(ActivityEmojiMaker.class);
    }

    /**
     * Clicks the imgEmoji icon inside row `type`, then the row `part` of the parts list. Each
     * click is followed by an idle so the posted work and layout settle first, because
     * findViewHolderForAdapterPosition only returns a holder for rows that are laid out.
     */
    private void pick(int type, int part) {
        RecyclerView types = maker.findViewById(R.id.rv_emoji_type);
        types.findViewHolderForAdapterPosition(type).itemView.findViewById(R.id.imgEmoji).performClick();
        AppRun.idle();
        RecyclerView parts = maker.findViewById(R.id.rv_emoji);
        parts.findViewHolderForAdapterPosition(part).itemView.performClick();
        AppRun.idle();
    }

    /**
     * Samples at fractions of the size: on a 200x200 bitmap, x 0.5 and y 0.3 read pixel (100, 60).
     * Masking with 0xFFFFFF drops alpha, so 0xFFFFD54F is formatted as "FFD54F". Alpha is checked
     * on its own and must be 255, so a translucent pixel with the right hue still fails.
     */
    private static void assertColor(String expected, Bitmap bitmap, float x, float y) {
        int pixel = bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
        assertEquals(expected, String.format("%06X", pixel & 0xFFFFFF));
        assertEquals(255, Color.alpha(pixel));
    }

    /**
     * Saves the emoji on the canvas; returns the request for the complete screen.
     */
    private Intent save() {
        // The maker launches the complete screen for a result, and the returned Intent is reused
        // later to start that screen and to send back its result.
        maker.findViewById(R.id.imgSaveEmoji).performClick();
        return shadowOf(maker).getNextStartedActivityForResult().intent;
    }

    @Test
    public void savedEmojiHoldsItsPartsAndIsShownAndListed() throws Exception {
        pick(1, 0); // eyes
        pick(3, 1); // nose
        Intent request = save();
        assertEquals(ActivityComplete.class.getName(), request.getComponent().getClassName());

        // The saved file's path travels in the "result" extra, and its parent folder must be named
        // emoji_makeover.
        File saved = new File(request.getStringExtra("result"));
        assertEquals("emoji_makeover", saved.getParentFile().getName());
        Bitmap emoji = BitmapFactory.decodeFile(saved.getPath());
        // The three sample points lie at different heights, so the assertions pass only if both
        // picked parts were drawn over the face.
        assertColor("FFD54F", emoji, 0.5f, 0.3f);   // face
        assertColor("3E2723", emoji, 0.5f, 0.41f);  // eyes
        assertColor("BF360C", emoji, 0.5f, 0.56f);  // nose

        ImageView shown = AppRun.start(ActivityComplete.class, request).findViewById(R.id.complete_icon);
        // The icon is not guaranteed to be set when the screen starts, so the test waits until a
        // drawable is present.
        AppRun.await(() -> shown.getDrawable() != null);

        RecyclerView album = AppRun.start(ActivityAlbum.class).findViewById(R.id.rv_emoji);
        // The album must list exactly the one emoji saved above, and it must close the cursor it
        // read it from.
        assertEquals(1, album.getAdapter().getItemCount());
        assertTrue(MediaStoreStandIn.lastCursor.isClosed());
    }

    @Test
    public void backOnTheCompleteScreenStartsANewEmojiFromTheFirstFace() {
        pick(1, 0);
        Intent request = save();
        ActivityComplete complete = AppRun.start(ActivityComplete.class, request);
        complete.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());

        // Delivers the complete screen's result to the maker with the original request, so the
        // maker handles it as the answer to its own launch.
        shadowOf(maker).receiveResult(request, Activity.RESULT_OK, shadowOf(complete).getResultIntent());
        ViewGroup canvas = maker.findViewById(R.id.rltEmojiBig);
        // After the reset, layer 0 of rltEmojiBig still shows a face, while every higher layer
        // must be empty.
        assertNotNull(((ImageView) canvas.getChildAt(0)).getDrawable());
        for (int layer = 1; layer < canvas.getChildCount(); layer++) {
            assertNull(((ImageView) canvas.getChildAt(layer)).getDrawable());
        }
        RecyclerView types = maker.findViewById(R.id.rv_emoji_type);
        // The imgAdded marker on the row at position 2 must be INVISIBLE after the reset.
        assertEquals(android.view.View.INVISIBLE, types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgAdded).getVisibility());
    }

    @Test
    public void completeScreenButtons() {
        // Saves with nothing picked. The same request reopens the complete screen before each
        // button, because each click finishes that screen or leaves it.
        Intent request = save();
        ActivityComplete complete = AppRun.start(ActivityComplete.class, request);
        complete.findViewById(R.id.make_more_emoji).performClick();
        assertEquals(ActivityEmojiMaker.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(complete.isFinishing());

        complete = AppRun.start(ActivityComplete.class, request);
        complete.findViewById(R.id.my_emoji).performClick();
        assertEquals(ActivityAlbum.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        complete = AppRun.start(ActivityComplete.class, request);
        complete.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        complete = AppRun.start(ActivityComplete.class, request);
        complete.findViewById(R.id.imgBack).performClick();
        // imgBack finishes the screen without RESULT_OK, unlike onBackPressed in the previous
        // test.
        assertTrue(complete.isFinishing());
        assertFalse(shadowOf(complete).getResultCode() == Activity.RESULT_OK);
    }
}
