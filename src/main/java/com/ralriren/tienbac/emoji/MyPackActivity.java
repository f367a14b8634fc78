/*
 * Lists the sticker packs the user has made and opens AddToWhatsappActivity to make a new one. A
 * string set stored in MMKV under idKey holds one key per pack, and each key maps to a parcelable
 * StickerPack. onResume rebuilds the shared stickerPacks list from those entries each time the
 * screen comes back. The add button first checks the storage or media permission for the device's
 * API level. It asks for any that is missing, and onRequestPermissionsResult continues to the add
 * screen once access is granted.
 */
package com.ralriren.tienbac.emoji;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.adapter.PackAdapter;
import com.ralriren.tienbac.emoji.item.StickerPack;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.ralriren.tienbac.emoji.ultis.MyUtil;
import com.ralriren.tienbac.emoji.ultis.PermissionManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyPackActivity extends AppCompatActivity {
    /**
     * Default MMKV instance that holds both the set of pack keys and each pack stored under its
     * own key.
     */
    private MMKV mmkv = MMKV.defaultMMKV();
    private PackAdapter adapter;
    private RecyclerView rv_pack;
    /**
     * MMKV key of the string set that names every saved pack. Each name is in turn the key of one
     * parcelable StickerPack.
     */
    public static final String IDENTIFIER_KEY ="idKey";
    public static final String PACK_NAME ="packName";
    /**
     * The adapter is given this same list, so onResume's clear and add calls change what it shows
     * once the notify calls are made.
     */
    List<StickerPack> stickerPacks = new ArrayList<StickerPack>();
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtil.setStatusBar3(this);
        setContentView(R.layout.activity_my_pack);
        // Shows an interstitial ad when the screen is created, before its views are wired.
        new AdsUtils(this).showAdsInterstitiaAd2(this);
        findViewById(R.id.imgBack).setOnClickListener(v->finish());
        rv_pack = findViewById(R.id.rv_my_pack);
        rv_pack.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PackAdapter(this,stickerPacks,PackAdapter.PackType.OWN);
        rv_pack.setAdapter(adapter);

        findViewById(R.id.linear_layout_add_new_pack).setOnClickListener(view -> {
            // From API 33 (TIRAMISU) only READ_MEDIA_IMAGES is checked, under request code 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionManager.getIntance().hasMediaPermission(MyPackActivity.this)){
                    startActivity(new Intent(this, AddToWhatsappActivity.class));
                }else{
                    // Asks for the permission instead of opening the add screen. The result comes
                    // back in onRequestPermissionsResult under case 4.
                    MyPackActivity.this.requestPermissions(
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            4);
                }
            } else {
                // From API 23 up to 32, both read and write external storage must be held. If
                // either is missing, both are requested under code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionManager.getIntance().hasWriteExternal(MyPackActivity.this) && PermissionManager.getIntance().hasReadExternal(MyPackActivity.this)) {
                        startActivity(new Intent(this, AddToWhatsappActivity.class));
                    } else if (!PermissionManager.getIntance().hasWriteExternal(MyPackActivity.this) || !PermissionManager.getIntance().hasReadExternal(MyPackActivity.this)) {
                        MyPackActivity.this.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                2);

                    }
                } else {
                    // Below API 23, permissions are granted at install time, so the add screen
                    // opens directly.
                    startActivity(new Intent(this, AddToWhatsappActivity.class));
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Empties the list first, so that packs added or removed in other screens show up on
        // return without duplicates.
        stickerPacks.clear();
        adapter.notifyDataSetChanged();
        // An empty set is the fallback, so the loop is skipped when no pack has been saved yet.
        HashSet<String> lst = (HashSet<String>) mmkv.decodeStringSet(IDENTIFIER_KEY, new HashSet<String>());
        if(!lst.isEmpty()){
            // A HashSet has no fixed order, so the order of packs on screen is not tied to when
            // they were saved.
            for(String s : lst){
                // A missing or unreadable entry falls back to a new empty StickerPack rather than
                // null.
                stickerPacks.add(mmkv.decodeParcelable(s,StickerPack.class,new StickerPack()));
                adapter.notifyItemInserted(0);
            }
        }
        // Brings the list back to its top after it is rebuilt.
        rv_pack.scrollToPosition(0);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted before the user
                // answered, so nothing happens.
                if (grantResults.length != 0) {
                    // Indexes 0 and 1 follow the request order, WRITE then READ. Both must be
                    // granted, or the permission dialog is shown.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(MyPackActivity.this, AddToWhatsappActivity.class));
                    } else {
                        MyUtil.openPermissionDialog(MyPackActivity.this);
                    }

                }
                return;
            }
            case 4: {
                if (grantResults.length != 0) {
                    // Only READ_MEDIA_IMAGES was requested, so index 0 alone decides whether the
                    // add screen opens or MyUtil.openPermissionDialog runs.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(MyPackActivity.this, AddToWhatsappActivity.class));
                    }else {
                        MyUtil.openPermissionDialog(MyPackActivity.this);

                    }
                }
                return;
            }
        }
    }
}
