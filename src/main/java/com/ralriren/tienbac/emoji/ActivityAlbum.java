/*
 * Shows a four-column grid built by AlbumAdapter, starts BackgroundSoundService, and requests a
 * banner and an interstitial ad before building the view. initView routes the back button and the
 * add row to this activity's onClick, then getData attaches the adapter. Back pops and finishes
 * the screen; the add row opens MyPackActivity. Album taps reach onEmojiClick, which does nothing.
 */
package com.ralriren.tienbac.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.adapter.AlbumAdapter;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.ralriren.tienbac.emoji.ultis.MyUtil;

public class ActivityAlbum extends AppCompatActivity implements View.OnClickListener, AlbumAdapter.IAlbumListener {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MyUtil.setStatusBar3(ActivityAlbum.this);

        // Must run before initView, because findViewById only finds views in the inflated layout.
        setContentView(R.layout.activity_album);
        MyUtil.hideBottomBar(this);
        startService(new Intent(this, BackgroundSoundService.class));
        new AdsUtils(this).showBannerAds(this);
        new AdsUtils(this).showAdsInterstitiaAd2(this);
        initView();
    }

    private void getData() {
        // The activity is passed twice, as the context and as the listener that receives
        // onEmojiClick.
        AlbumAdapter adapter = new AlbumAdapter(this,this);
        RecyclerView recyclerView = findViewById(R.id.rv_emoji);
        // A span count of 4 lays items out in rows of four cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        LinearLayout linearLayout = findViewById(R.id.linear_layout_add_to_whatsapp);
        findViewById(R.id.imgBack).setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                finish();
                return;
            case R.id.linear_layout_add_to_whatsapp:
                Intent intent = new Intent(this, MyPackActivity.class);
                startActivity(intent);
                return;
            default:
        }
    }

    @Override
    public void onEmojiClick(String packId) {}
}
