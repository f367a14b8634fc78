/*
 * Runs the app's main screen, showing emoji images in a three-column grid under two tabs. The
 * Popular tab lists every entry of MyApplication.emojis, and the Favorite tab lists only those
 * whose mmkv flag, keyed by the emoji string, is true. Tapping a grid item opens a full-screen
 * dialog with a ViewPager2 over the whole list, where the user can mark the emoji as a favorite or
 * download it as a PNG. A download first checks permissions for the API level. If a permission
 * request is needed, the chosen URL waits in the url field until onRequestPermissionsResult saves
 * it. The other buttons log analytics events and open other screens.
 */
package com.ralriren.tienbac.emoji;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.ads.control.applovin.AppLovin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralriren.tienbac.emoji.adapter.MarketAdapter;
import com.ralriren.tienbac.emoji.adapter.MarketViewPagerAdapter;
import com.ralriren.tienbac.emoji.callbacks.IMarketAdapter;
import com.ralriren.tienbac.emoji.dialog.DialogLoading;
import com.ralriren.tienbac.emoji.librate.FeedbackDialog;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.ralriren.tienbac.emoji.ultis.MyUtil;
import com.ralriren.tienbac.emoji.ultis.PermissionManager;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, IMarketAdapter {
    private static final String TAG = "MainActivityTag";
    /**
     * Store package id used to build both the app-scheme and the web URL in rateApp.
     */
    private static final String link = "com.emoji.makeover.playtime";
    private SharedPreferences sharedPreferences;
    /**
     * Adapters for the two tabs. adapterEmoji is built once in findViews and reused, while
     * adapterFavoriteEmoji is rebuilt each time the Favorite tab loads.
     */
    private MarketAdapter adapterFavoriteEmoji, adapterEmoji;
    private FeedbackDialog feedbackDialog;
    /**
     * The favorites list is rebuilt from mmkv flags on every Favorite tab load.
     */
    private List<String> favoriteEmojis = new ArrayList<>();
    /**
     * Copy of MyApplication.emojis in the same order, so a grid position here is also an index
     * into the full list.
     */
    private List<String> emojis = new ArrayList<>();
    private UltilsMethod ultilsMethod;
    private String mainPath;

    private MarketViewPagerAdapter marketAdapter;

    public static DialogLoading dialogLoading;
    Activity context;

    /**
     * Holds the URL of the last emoji whose download was tapped, so the permission callback for
     * request codes 5–7 knows what to save.
     */
    private String url = "";

    /**
     * Must run before getData, because getData uses adapterEmoji, which is created here.
     */
    private void findViews() {
        context = this;
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.btnEmojiMaker).setOnClickListener(this);
        findViewById(R.id.create_emoji).setOnClickListener(this);
        findViewById(R.id.my_emoji).setOnClickListener(this);
        findViewById(R.id.editPicture).setOnClickListener(this);
        findViewById(R.id.imgTextInEmoji).setOnClickListener(this);
        findViewById(R.id.linear_layout_add_to_whatsapp).setOnClickListener(this);
        sharedPreferences = getSharedPreferences("name_share", Context.MODE_PRIVATE);
        adapterEmoji = new MarketAdapter(this, emojis, this);
        // The pager adapter always gets the full emoji list, even when the dialog is opened from
        // the Favorite tab.
        marketAdapter = new MarketViewPagerAdapter(this, MyApplication.emojis);
        ((RecyclerView) findViewById(R.id.rv)).setLayoutManager(new GridLayoutManager(this, 3));
        mainPath = getFilesDir() + "/stickers_asset";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the content view must be set before findViews and
        // setUpTabLayout look up views by id.
        super.onCreate(savedInstanceState);
        MyUtil.setStatusBar3(this);
        setContentView(R.layout.activity_main);
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("Main", bundle);
        startService(new Intent(this, BackgroundSoundService.class));
        MyUtil.hideBottomBar(this);
        // The banner is requested here and again in onResume, so it is refreshed whenever the
        // screen returns to the front.
        new AdsUtils(this).showBannerAds(this);
        // Logs connectivity once per creation as either internet_on or internet_off.
        if (new AdsUtils(this).isConnected()) {
            FirebaseAnalytics.getInstance(this).logEvent("internet_on", bundle);
        } else {
            FirebaseAnalytics.getInstance(this).logEvent("internet_off", bundle);
        }
        ultilsMethod = new UltilsMethod(this);
        findViews();
        setUpTabLayout();
        // Loads the Popular tab directly rather than relying on a tab callback firing for the
        // first tab.
        getData(0);
    }

    /**
     * Builds the two tabs with inflated custom TextViews. The Popular tab gets the selected style
     * (highlighted background, orange, bold) and the Favorite tab the plain style (black, normal).
     * The category list is indexed by tab position, so the order of tabs and labels must match.
     */
    private void setUpTabLayout() {
        List<String> categories;
        categories = new ArrayList<>();
        categories.add(getString(R.string.popular));
        categories.add(getString(R.string.favorite));
        TabLayout tabLayout = findViewById(R.id.tab);
        TabLayout.Tab tab = tabLayout.newTab();
        tabLayout.addTab(tab);
        View view = LayoutInflater.from(this).inflate(R.layout.cusom_tab, null);
        view.setBackgroundResource(R.drawable.background_custom_tab);
        ((TextView) view).setText(categories.get(0));
        ((TextView) view).setTextColor(Color.parseColor("#D68105"));
        // The asset font is loaded once here for the two initial tabs; the listener below loads it
        // again on each callback.
        Typeface cus_font = Typeface.createFromAsset(this.getAssets(), "fonts/BalooBhaijaan2.ttf");
        ((TextView) view).setTypeface(Typeface.create(cus_font, Typeface.BOLD));
        tab.setCustomView(view);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tabLayout.addTab(tab1);
        View view1 = LayoutInflater.from(this).inflate(R.layout.cusom_tab, null);
        view1.setBackgroundResource(0);
        ((TextView) view1).setText(categories.get(1));
        ((TextView) view1).setTextColor(Color.parseColor("#000000"));
        ((TextView) view1).setTypeface(Typeface.create(cus_font, Typeface.NORMAL));
        tab1.setCustomView(view1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The old custom view is cleared and a fresh one set on every state change. The
                // selected style is the highlighted background, orange text and bold font, and the
                // unselected style is plain, black and normal.
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.cusom_tab, null);
                view.setBackgroundResource(R.drawable.background_custom_tab);
                ((TextView) view).setText(categories.get(tab.getPosition()));
                ((TextView) view).setTextColor(Color.parseColor("#D68105"));
                ((TextView) view).setTypeface(Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/BalooBhaijaan2.ttf"), Typeface.BOLD));
                tab.setCustomView(null);
                tab.setCustomView(view);
                // Only a real selection reloads data; the unselect and reselect callbacks just
                // restyle.
                getData(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.cusom_tab, null);
                view.setBackgroundResource(0);
                ((TextView) view).setText(categories.get(tab.getPosition()));
                ((TextView) view).setTextColor(Color.parseColor("#000000"));
                ((TextView) view).setTypeface(Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/BalooBhaijaan2.ttf"), Typeface.NORMAL));
                tab.setCustomView(null);
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.cusom_tab, null);
                view.setBackgroundResource(R.drawable.background_custom_tab);
                ((TextView) view).setText(categories.get(tab.getPosition()));
                ((TextView) view).setTextColor(Color.parseColor("#D68105"));
                ((TextView) view).setTypeface(Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/BalooBhaijaan2.ttf"), Typeface.BOLD));
                tab.setCustomView(null);
                tab.setCustomView(view);
            }
        });
        // Explicitly selects the first tab so it starts in the selected state.
        tabLayout.selectTab(tab);
    }

    /**
     * Fills the shared RecyclerView for a tab index: 0 means all emojis, and any other value means
     * favorites.
     */
    private void getData(int index) {
        RecyclerView recyclerView = findViewById(R.id.rv);

        if (index == 0) {
            // The removal is notified while emojis still has its old size, so the adapter is told
            // the correct count before the list is emptied.
            adapterEmoji.notifyItemRangeRemoved(0, emojis.size());
            emojis.clear();
            recyclerView.setAdapter(adapterEmoji);
            // Refills one entry at a time, notifying each insert at the new last index: a
            // three-item list produces inserts at 0, 1 and 2.
            for (String emj : MyApplication.emojis) {
                emojis.add(emj);
                adapterEmoji.notifyItemInserted(emojis.size() - 1);
            }

        } else {
            // For example, with emojis [a, b, c] where only b and c are flagged, favorites become
            // [b, c]. Tapping favorite position 0 looks up indexOf(b) = 1 and opens the pager at
            // 1. indexOf returns the first match, so a duplicated string maps to its first
            // position.
            favoriteEmojis.clear();
            // The market pager shows all emojis, so map the favorite position back to its full-list index
            adapterFavoriteEmoji = new MarketAdapter(this, favoriteEmojis,
                    position -> openMarketDialog(MyApplication.emojis.indexOf(favoriteEmojis.get(position)), 1));
            recyclerView.setAdapter(adapterFavoriteEmoji);
            for (String emj : MyApplication.emojis) {
                // An emoji with no stored flag reads as false, so it is left out.
                if (MyApplication.mmkv.decodeBool(emj, false)) {
                    favoriteEmojis.add(emj);
                    adapterFavoriteEmoji.notifyItemInserted(favoriteEmojis.size() - 1);
                }
            }
        }


    }

    /**
     * Both emoji-maker buttons share one case. Every button logs its own event plus the shared
     * Main_click_button event before opening its screen.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btnEmojiMaker:
            case R.id.create_emoji:
                FirebaseAnalytics.getInstance(this).logEvent("Main_btnEmojiMaker", bundle);
                FirebaseAnalytics.getInstance(this).logEvent("Main_click_button", bundle);
                startActivity(new Intent(this, ActivityEmojiMaker.class));
                return;
            case R.id.editPicture:
                FirebaseAnalytics.getInstance(this).logEvent("Main_editPicture", bundle);
                FirebaseAnalytics.getInstance(this).logEvent("Main_click_button", bundle);
                startActivity(new Intent(this, EditPictureActivity.class));
                return;
            case R.id.imgTextInEmoji:
                FirebaseAnalytics.getInstance(this).logEvent("Main_imgTextInEmoji", bundle);
                FirebaseAnalytics.getInstance(this).logEvent("Main_click_button", bundle);
                startActivity(new Intent(this,  EmojiShopActivity.class));
                return;
            case R.id.linear_layout_add_to_whatsapp:
                FirebaseAnalytics.getInstance(this).logEvent("Main_add_to_whatsapp", bundle);
                FirebaseAnalytics.getInstance(this).logEvent("Main_click_button", bundle);
                startActivity(new Intent(this, MyPackActivity.class));
                return;
            case R.id.my_emoji:
                FirebaseAnalytics.getInstance(this).logEvent("Main_btnMyEmoji", bundle);
                FirebaseAnalytics.getInstance(this).logEvent("Main_click_button", bundle);
                // The album needs READ_MEDIA_IMAGES on API 33 and above, or the write and read
                // storage permissions on API 23–32. Below API 23, permissions are granted at
                // install, so the album opens directly. Request codes 2, 3 and 4 are the ones
                // handled by onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionManager.getIntance().hasMediaPermission(this)) {
                        startActivity(new Intent(this, ActivityAlbum.class));
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 4);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionManager.getIntance().hasWriteExternal(this) && PermissionManager.getIntance().hasReadExternal(this)) {
                        startActivity(new Intent(this, ActivityAlbum.class));
                    } else {
                        // Each missing permission is requested on its own with its own code, so
                        // two callbacks can arrive when both are missing.
                        if (!PermissionManager.getIntance().hasWriteExternal(this)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        if (!PermissionManager.getIntance().hasReadExternal(this)) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                        }
                    }
                } else {
                    startActivity(new Intent(this, ActivityAlbum.class));
                }
                return;
            case R.id.settings:
                FirebaseAnalytics.getInstance(this).logEvent("Main_settings", bundle);
                FirebaseAnalytics.getInstance(this).logEvent("Main_click_button", bundle);
                startActivity(new Intent(this, SettingActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6:
            case 7:
                // For download codes, the stored url is passed to savePicture for whatever result
                // arrives.
                savePicture(url);
                break;
            case 5:
                savePicture(url);
                break;
            case 2:
            case 3:
            case 4:
                // Each request asks for one permission, so only the first result is checked; 0 is
                // PackageManager.PERMISSION_GRANTED. An empty array, as when the request is
                // interrupted, counts as a denial.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    Log.d("EmojiTag", "onRequestPermissionsResult permission denied 3");
                    Toast.makeText(this, "Our emoji apps needs that permission !", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    Log.d("EmojiTag", "onRequestPermissionsResult 3");
                    // When the album is opened here, the user does not have to tap the button
                    // again after granting.
                    startActivity(new Intent(this, ActivityAlbum.class));
                    break;
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The "from_smileys" preference is reset to false each time this screen comes to the
        // front.
        editor.putBoolean("from_smileys", false);
        editor.apply();
        new AdsUtils(this).showBannerAds(this);
    }

    /**
     * Opens the store listing for the id in link. If no app handles the market scheme,
     * startActivity throws ActivityNotFoundException and the web address is opened instead.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
        }
    }

    @Override
    public void onBackPressed() {
        // When exit ads are enabled, BeforeExitActivity starts before this activity finishes;
        // otherwise the activity just finishes.
        if (AdsUtils.enable_exit_ads) {
            startActivity(new Intent(this, BeforeExitActivity.class));
            finish();
        } else {
            finish();
        }
        super.onBackPressed();
    }


    /**
     * Called by adapterEmoji. Because emojis mirrors MyApplication.emojis, the grid position is
     * passed straight through as the pager index, with 0 marking the Popular tab.
     */
    @Override
    public void OnItemClicked(int position) {
        openMarketDialog(position, 0);
    }


    /**
     * Builds and shows a full-screen dialog whose pager starts at currentItem, an index into
     * MyApplication.emojis. A nonzero fromFavorites hides the like button. The dialog is created
     * fresh on each call; only the pager adapter is shared.
     */
    private void openMarketDialog(int currentItem, int fromFavorites) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("openMarketDialog", bundle);
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.market_dialog);
        Window window = dialog.getWindow();
        // With no window, the dialog is never shown.
        if (window == null) return;
        // Loads a small native ad into the dialog's window before it is laid out.
        AppLovin.getInstance().loadNativeSmallWindows(this, getString(R.string.applovin_native), window);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and the transparent background make the dialog fill the screen, with only the
        // layout's own content visible.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.gravity = Gravity.CENTER;
        window.setAttributes(windowAttributes);

        ViewPager2 viewPageMarket = window.findViewById(R.id.vp_market);
        viewPageMarket.setAdapter(marketAdapter);
        // Turning off clipping and keeping three pages off-screen lets the neighbouring pages show
        // at the edges of the centered one.
        viewPageMarket.setClipToPadding(false);
        viewPageMarket.setOffscreenPageLimit(3);
        viewPageMarket.setClipChildren(false);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // Adds a 24-pixel gap between adjacent pages.
        compositePageTransformer.addTransformer(new MarginPageTransformer(24));

        // Shrink pages as they move away from the center
        compositePageTransformer.addTransformer((page, position) -> {
            // position is the page's offset from center. At 0, r = 1 and the scale is 1.0. At ±0.5
            // the scale is 0.925, and at ±1 it is 0.85. Beyond ±1, r is negative, so at position 2
            // the scale is 0.7.
            float r = 1 - Math.abs(position);
            page.setScaleY(0.85f + r * 0.15f);
            page.setScaleX(0.85f + r * 0.15f);
        });

        viewPageMarket.setPageTransformer(compositePageTransformer);
        // Setting the item after the adapter and transformer are in place makes the dialog open on
        // the tapped emoji.
        viewPageMarket.setCurrentItem(currentItem);

        ImageView cancel = window.findViewById(R.id.cancel);
        ImageView like = window.findViewById(R.id.like_vp);
        ImageView download = window.findViewById(R.id.download_vp);

        if (fromFavorites != 0) {
            like.setVisibility(View.GONE);
        }

        viewPageMarket.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Runs on every scroll frame and recolors the like button from the current item's
                // flag: red when it is a favorite, dark gray when not.
                if (MyApplication.mmkv.decodeBool(MyApplication.emojis.get(viewPageMarket.getCurrentItem()), false)) {
                    like.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.red)));
                } else {
                    like.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.dark_gray1)));
                }
            }
        });

        cancel.setOnClickListener(view -> {
            FirebaseAnalytics.getInstance(this).logEvent("openMarketDialog_cancel", bundle);
            dialog.dismiss();
        });

        // Each tap shows an interstitial and logs an event, but only turns the flag on. An
        // already-liked emoji stays liked, and nothing here removes a favorite.
        like.setOnClickListener(view -> {
            FirebaseAnalytics.getInstance(this).logEvent("openMarketDialog_like", bundle);
            new AdsUtils(this).showAdsInterstitiaAd2(this);
            if (!MyApplication.mmkv.decodeBool(MyApplication.emojis.get(viewPageMarket.getCurrentItem()), false)) {
                // The flag is keyed by the emoji's URL string, the same key getData reads to build
                // the Favorite tab.
                MyApplication.mmkv.encode(MyApplication.emojis.get(viewPageMarket.getCurrentItem()), true);
                like.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red)));
            }

        });
        download.setOnClickListener(view -> {
            FirebaseAnalytics.getInstance(this).logEvent("openMarketDialog_download", bundle);
            String currentUrl = MyApplication.emojis.get(viewPageMarket.getCurrentItem());
            // url is stored before any permission check so the callback for codes 5–7 can save the
            // same item.
            url = currentUrl;
            // The same API-level branching is used as for the album button, but with request codes
            // 5, 6 and 7. When nothing needs granting, the image is saved at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionManager.getIntance().hasMediaPermission(this)) {
                    savePicture(currentUrl);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 5);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionManager.getIntance().hasWriteExternal(MainActivity.this) && PermissionManager.getIntance().hasReadExternal(MainActivity.this)) {
                    savePicture(currentUrl);
                } else {
                    if (!PermissionManager.getIntance().hasWriteExternal(MainActivity.this)) {
                        // Saving happens only in the permission callback, so after a request is
                        // issued nothing more is done here.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                            Log.d("EmojiTag", "WRITE_EXTERNAL_STORAGE 2");
                        }
                    }
                    if (!PermissionManager.getIntance().hasReadExternal(MainActivity.this)
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("EmojiTag", "READ_EXTERNAL_STORAGE 3");
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                    }
                }
            } else {
                savePicture(currentUrl);
            }
        });

        viewPageMarket.setOnClickListener(v -> {

        });

        // A cancelable dialog is also dismissed by the back button or a touch outside, as well as
        // by the cancel icon.
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Shows an interstitial, then loads the URL as a bitmap with Glide. The file is written only
     * in the asynchronous onResourceReady callback, after the method has returned.
     */
    private void savePicture(String currentUrl) {
        new AdsUtils(this).showAdsInterstitiaAd2(this);
        Glide.with(this).asBitmap().load(currentUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                // mkdirs creates both nested folders when needed and does nothing when they
                // already exist.
                new File(root + "/emoji_makeover/emoji_makeover").mkdirs();
                // The millisecond timestamp gives each save a new name, for example
                // Emoji_<millis>.png, so earlier saves are not overwritten. try-with-resources
                // closes the stream even when writing fails.
                try (FileOutputStream out = new FileOutputStream(root + "/emoji_makeover/emoji_makeover/" + "Emoji_" + System.currentTimeMillis() + ".png")) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    Toast.makeText(MainActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // A failed write is only printed; no success toast appears in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Writes raw GIF bytes under the given file name in the same Pictures subfolder as
     * savePicture, then registers the file with MediaStore. Any exception is caught and printed.
     */
    public void saveGifImage(byte[] bytes, String path) {
        try {
            final String pathRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            String dirName = pathRoot + "/emoji_makeover" + "/emoji_makeover";
            File files = new File(dirName);

            if (!files.exists()) {
                files.mkdirs();
            }
            // Checked again because mkdirs can fail; if the folder still does not exist, nothing
            // is written and no toast appears.
            if (files.exists()) {
                File myFile = new File(files, path);
                // An existing file of the same name is deleted first, so saving again under the
                // same path replaces it.
                if (myFile.exists()) {
                    myFile.delete();
                }

                FileOutputStream outputStream = new FileOutputStream(myFile);
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();

                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.TITLE, myFile.getName());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, myFile.getName());
                values.put(MediaStore.Images.Media.DESCRIPTION, "");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                // The DATA column stores the absolute file path, pointing the media entry at the
                // file just written rather than at a copy.
                values.put(MediaStore.Images.Media.DATA, myFile.getAbsolutePath());

                ContentResolver cr = getContentResolver();
                // The insert registers the file in the shared image collection so other apps can
                // find it.
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Log.d("GifSave", "success");
                Toast.makeText(MainActivity.this, this.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
