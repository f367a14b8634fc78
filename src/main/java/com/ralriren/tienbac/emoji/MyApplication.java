package com.ralriren.tienbac.emoji;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the stores and the app-open ad manager, and lists the home grid's emojis once at start.
 */
public class MyApplication extends Application {
    public static Context CONTEXT;
    public static MMKV mmkv;
    /**
     * The home grid's emoji images, as file:///android_asset/emoji/... URIs.
     */
    public static List<String> emojis;
    public static boolean is_open_app_from_noti = false;
    public static boolean loading_interstitialAdApplovin = false;
    public static ApplovinAppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = this;
        MMKV.initialize(this);
        mmkv = MMKV.defaultMMKV();
        Hawk.init(this).build();
        emojis = new ArrayList<>();
        for (String path : new UltilsMethod(this).getAllNameImageByType(this, "emoji")) {
            emojis.add("file:///android_asset/" + path);
        }
        appOpenManager = new ApplovinAppOpenManager(this, this);
    }
}
