/*
 * Runs a three-page introduction pager, then hands off to MainActivity. The pager, the next/back
 * buttons and the page-change listener all share currentPage, which stays in 0..2. The skip button
 * is hidden until a five-second timer ends. Skip, next on the last page, and the system back key
 * all log analytics, store firstRun=false in the FirstRunning preferences, and start MainActivity
 * with INTER=true before finishing.
 */
package com.ralriren.tienbac.emoji.Introduction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ads.control.admob.Admob;
import com.ralriren.tienbac.emoji.MainActivity;
import com.emoji.makeover.playtime.R;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.ralriren.tienbac.emoji.ultis.MyUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import me.relex.circleindicator.CircleIndicator;

public class IntroductionActivity extends AppCompatActivity {
    private TextView tv_next, tv_back, tv_skip;
    private ViewPager viewpager;
    private CircleIndicator circler_indicator;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Index of the page on screen. The buttons change it before calling setCurrentItem, and
     * onPageSelected rewrites it so that swipes also keep it in step.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        MyUtil.hideBottomBar(this);
        // Starts a native ad load and a rewarded ad load when the introduction opens, before any
        // view is wired.
        Admob.getInstance().loadNative(this,getString(R.string.admob_native_intro));
        new AdsUtils(this).loadAdsRewardedApplovin();
        Bundle parms = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("Introduction",parms);
        tv_next = findViewById(R.id.tv_next);
        tv_back = findViewById(R.id.tv_back);
        tv_skip = findViewById(R.id.tv_skip);
        viewpager = findViewById(R.id.viewpager);
        circler_indicator = findViewById(R.id.circler_indicator);

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to RESUMED, while its
        // neighbours are held at STARTED.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewpager.setAdapter(viewPagerAdapter);
        circler_indicator.setViewPager(viewpager);

        // The click listeners below capture this single editor and call apply() on it when they
        // leave.
        SharedPreferences preferences = getSharedPreferences("FirstRunning", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The skip button starts hidden. With a 5000 ms total and 1000 ms ticks, the timer shows
        // it after five seconds, and onTick does nothing.
        tv_skip.setVisibility(View.GONE);
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                tv_skip.setVisibility(View.VISIBLE);
            }
        }.start();

        // Logs both Skip and Start, so a skip is also counted as a start.
        tv_skip.setOnClickListener(v -> {
            firebaseAnalytics.logEvent("Introduction_Skip", parms);
            firebaseAnalytics.logEvent("Introduction_Start", parms);
            editor.putBoolean("firstRun", false);
            editor.apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("INTER", true);
            startActivity(intent);
            finish();
        });
        tv_next.setOnClickListener(v -> {
            // Each press of next reveals layout_ads2, whichever page is showing.
            findViewById(R.id.layout_ads2).setVisibility(View.VISIBLE);
            // The event name includes the page being left, so pressing next on page 0 logs
            // Introduction_Next_0.
            firebaseAnalytics.logEvent("Introduction_Next_" + currentPage, parms);
            Log.d("Ralriren", "FirstOpen_Introduction_Next_" + currentPage);

            // On pages 0 and 1, next moves forward one page. For example, 1 becomes 2 and
            // setCurrentItem(2) shows the last page.
            if (currentPage < 2) {
                currentPage += 1;
                viewpager.setCurrentItem(currentPage);
            } else if (currentPage == 2) {
                firebaseAnalytics.logEvent("Introduction_Start", parms);
                editor.putBoolean("firstRun", false);
                editor.apply();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("INTER", true);
                startActivity(intent);
                finish();
            }
        });
        tv_back.setOnClickListener(v -> {
            // Stops at page 0, so back never sets an index below the pager's range.
            if (currentPage > 0) {
                currentPage -= 1;
                viewpager.setCurrentItem(currentPage);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes. The back button is hidden only on page 0.
                // Positions outside 0..2 change nothing, which matches the adapter's count of 3.
                switch (position) {
                    case 0:
                        currentPage = 0;
                        tv_back.setVisibility(View.GONE);
                        break;
                    case 1:
                        currentPage = 1;
                        tv_back.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        currentPage = 2;
                        tv_back.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The activity then stores firstRun=false and opens
        // MainActivity, so backing out still leaves the introduction the same way as skip does.
        super.onBackPressed();
        Bundle parms = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("Introduction_Start", parms);
        FirebaseAnalytics.getInstance(this).logEvent("Introduction_onBack", parms);
        SharedPreferences preferences = getSharedPreferences("FirstRunning", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firstRun", false);
        editor.apply();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTER", true);
        startActivity(intent);
        finish();
    }
}
