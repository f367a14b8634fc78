/*
 * Tests the home screen. Clicking a cell in the rv grid opens a market dialog whose ViewPager2
 * starts at that emoji, and liking there fills the favourite tab. Other tests cover tab labels and
 * colours, the download button writing a PNG under Pictures, and the screen that each button
 * starts. my_emoji is checked through the runtime permission prompt: a denial starts nothing and
 * shows a toast, while a grant opens the album. Tests that only need the target screen grant
 * READ_MEDIA_IMAGES first, so the prompt is skipped.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity home;

    @Before
    public void setUp() {
        AppRun.startProviders();
        home = AppRun.start(MainActivity.class);
    }

    /**
     * Clicks a grid cell, idles so the dialog can show, and returns Robolectric's latest dialog.
     * Opening a second market returns the newer dialog.
     */
    private Dialog openMarket(int cell) {
        RecyclerView grid = home.findViewById(R.id.rv);
        grid.findViewHolderForAdapterPosition(cell).itemView.performClick();
        AppRun.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void likedEmojiIsTheOnlyFavourite() {
        Dialog market = openMarket(1);
        // The pager opens at the clicked cell's position, 1 here.
        assertEquals(1, ((ViewPager2) market.findViewById(R.id.vp_market)).getCurrentItem());
        View like = market.findViewById(R.id.like_vp);
        like.performClick();
        // The liked state shows as a red background tint on like_vp.
        assertEquals(ContextCompat.getColor(home, R.color.red), like.getBackgroundTintList().getDefaultColor());
        market.findViewById(R.id.cancel).performClick();
        assertFalse(market.isShowing());

        ((TabLayout) home.findViewById(R.id.tab)).getTabAt(1).select();
        AppRun.idle();
        RecyclerView grid = home.findViewById(R.id.rv);
        // After one like, the favourite tab lists exactly that emoji.
        assertEquals(1, grid.getAdapter().getItemCount());

        // From the favourite tab the pager opens at the emoji's place in the full list, without like.
        Dialog fromFavourite = openMarket(0);
        // The only favourite sits at grid position 0 but opens at position 1, its place in the
        // full list.
        assertEquals(1, ((ViewPager2) fromFavourite.findViewById(R.id.vp_market)).getCurrentItem());
        assertEquals(View.GONE, fromFavourite.findViewById(R.id.like_vp).getVisibility());

        ((TabLayout) home.findViewById(R.id.tab)).getTabAt(0).select();
        AppRun.idle();
        // Back on the popular tab, the grid again shows every entry of MyApplication.emojis.
        assertEquals(MyApplication.emojis.size(), grid.getAdapter().getItemCount());
    }

    /**
     * Each of the two tabs must have exactly one visible TextView child. A second one fails
     * assertNull, and none at all fails with a NullPointerException on label. The selected tab's
     * label must be 0xFFD68105 and the other must be opaque black.
     */
    private void assertOneLabelEach(TabLayout tabs, int selected) {
        for (int i = 0; i < 2; i++) {
            TextView label = null;
            for (int c = 0; c < tabs.getTabAt(i).view.getChildCount(); c++) {
                View child = tabs.getTabAt(i).view.getChildAt(c);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    assertNull(label);
                    label = (TextView) child;
                }
            }
            assertEquals(home.getString(i == 0 ? R.string.popular : R.string.favorite), label.getText().toString());
            assertEquals(i == selected ? 0xFFD68105 : 0xFF000000, label.getCurrentTextColor());
        }
    }

    @Test
    public void eachTabShowsOneLabelAndOnlyTheSelectedOneIsOrange() {
        TabLayout tabs = home.findViewById(R.id.tab);
        assertOneLabelEach(tabs, 0);
        tabs.getTabAt(1).select();
        AppRun.idle();
        assertOneLabelEach(tabs, 1);
        tabs.getTabAt(0).select();
        AppRun.idle();
        assertOneLabelEach(tabs, 0);
    }

    @Test
    public void downloadCreatesTheFolderAndWritesAPng() throws Exception {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The folder lies two levels deep under the public Pictures folder. It must be absent
        // before the click, so the test proves that the download creates it.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "emoji_makeover/emoji_makeover");
        assertFalse(folder.exists());

        openMarket(2).findViewById(R.id.download_vp).performClick();
        // listFiles returns null while the folder is missing, so the wait ends only once the
        // folder exists and holds exactly one file.
        AppRun.await(() -> folder.listFiles() != null && folder.listFiles().length == 1);
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".png"));
        // The file must end in .png and must decode as a bitmap; a toast then reports success.
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertEquals(home.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    private void assertOpens(int button, Class<?> screen) {
        home.findViewById(button).performClick();
        assertEquals(screen.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // With the permission granted, my_emoji opens the album directly instead of the prompt
        // tested below.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertOpens(R.id.settings, SettingActivity.class);
        assertOpens(R.id.btnEmojiMaker, ActivityEmojiMaker.class);
        assertOpens(R.id.create_emoji, ActivityEmojiMaker.class);
        assertOpens(R.id.editPicture, EditPictureActivity.class);
        assertOpens(R.id.imgTextInEmoji, EmojiShopActivity.class);
        assertOpens(R.id.linear_layout_add_to_whatsapp, MyPackActivity.class);
        assertOpens(R.id.my_emoji, ActivityAlbum.class);
    }

    @Test
    public void myEmojiAsksForThePermissionAndOpensTheAlbumOnlyOnAGrant() {
        home.findViewById(R.id.my_emoji).performClick();
        // What starts is Android's permission prompt, not the album.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted().getAction());
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // The permission callback is called directly with request code 4, first with a denial: no
        // activity may start and the toast text must match word for word.
        home.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(AppRun.nextStarted());
        assertEquals("Our emoji apps needs that permission !", ShadowToast.getTextOfLatestToast());

        // A grant on the same request code starts the album.
        home.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivityAlbum.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
