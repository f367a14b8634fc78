/*
 * Lets the user pick an app language from sixteen entries, then moves on to IntroductionActivity.
 * LanguageAdapter reports taps through IClickItemLanguage, which stores the row's code in keySet;
 * the Save button turns keySet into a Locale, applies it through LocaleHelper and finishes.
 * Alongside this the activity shows and preloads ads and counts back presses, so the first press
 * shows an ad and the second leaves. Two network receivers stay registered between resume and
 * pause and show or dismiss a no-internet dialog. Most steps also log a Firebase Analytics event.
 */
package com.ralriren.tienbac.emoji.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.Introduction.IntroductionActivity;
import com.emoji.makeover.playtime.R;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zeugmasolutions.localehelper.LocaleHelper;
import com.zeugmasolutions.localehelper.Locales;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    private LanguageAdapter languageAdapter;
    private ArrayList<LanguageObject> mListLanguage;

    /**
     * Code of the last tapped language; stays "en" if Save is pressed before any tap, and
     * fromLanguageCodeToLocale maps it to a Locale.
     */
    private String keySet = "en";
    /**
     * Stays -1 in this code, so the adapter starts with no row checked.
     */
    private int indexLanguageSelected = -1;
    private UltilsMethod ultilsMethod;

    private boolean isReloadNative = false;
    /**
     * Back presses so far; never reset, since the second press finishes the activity.
     */
    private int countOnBack = 0;
    /**
     * The two network receivers while they are registered, from onCreate or onResume until onPause.
     */
    private BroadcastReceiver connectivityReceiver, wifiReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // Used only by checkInternet to test the connection.
        ultilsMethod = new UltilsMethod(this);
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("Language", bundle);

        new AdsUtils(this).showNativeAds(this);
        // The native ad is shown at once; the other loads are posted 150 ms later on this thread's
        // looper.
        new Handler().postDelayed(() -> {
            new AdsUtils(this).buildAdsInterstitiMain();
            new AdsUtils(this).loadNativeMediumApplovin(this);
            new AdsUtils(this).loadAdsinterstitialApplovin();
        }, 150);

        // Order matters: initView attaches the adapter that initData creates.
        initData();
        initView();
        initFunction();

        // Registers the receivers now; the onResume call that follows finds connectivityReceiver
        // set and returns without registering twice.
        listenToInternet();

        // Enabled from the start, so it replaces the default back behaviour; for example, press
        // one shows the medium native ad, and press two opens IntroductionActivity and finishes.
        final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                FirebaseAnalytics.getInstance(LanguageActivity.this).logEvent("Language_onBack", bundle);

                // first back press shows an ad, the next one moves on
                countOnBack++;
                if(countOnBack == 1) {
                    new AdsUtils(LanguageActivity.this).showNativeAdsMedium(LanguageActivity.this);
                }else {
                    startActivity(new Intent(LanguageActivity.this, IntroductionActivity.class));
                    finish();
                }
            }

        };
        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * Two receivers, one for connectivity changes and one for Wi-Fi state changes, both end in
     * checkInternet. They are registered once; onPause unregisters them.
     */
    private void listenToInternet() {
        // connectivityReceiver doubles as the registered flag: onPause clears it, so the next
        // onResume registers both receivers again.
        if (connectivityReceiver != null) return;
        registerReceiver(connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("AppLog", "receiver");
                final String action = intent.getAction();
                // The filter already limits the action; the constant-first equals also returns
                // false for a null action.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    checkInternet();
                }
            }
        }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        registerReceiver(wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("AppLog", "receiver");
                // No action check here, so any broadcast matching the Wi-Fi filter triggers a
                // check.
                checkInternet();
            }
        }, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
    }

    /**
     * Each call logs checkInternet. When online, it reloads ads and dismisses the shared
     * no-internet dialog only if that dialog exists and is showing; when offline, it calls
     * popUpNoInternet on every broadcast.
     */
    private void checkInternet() {

        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("checkInternet", bundle);

        if (ultilsMethod.isInternetConnection(LanguageActivity.this)) {
            FirebaseAnalytics.getInstance(this).logEvent("internet_on", bundle);

            if (AdsUtils.dialogpopUpNoInternet != null) {
                if (AdsUtils.dialogpopUpNoInternet.isShowing()) {
                    Log.e("AppLog", "receiver dialogpopUpNoInternet isShowing");
                    // If any load throws, the exception is printed and the dismiss after it is
                    // skipped, so the dialog stays up.
                    try {
                        new AdsUtils(LanguageActivity.this).buildAdsInterstitiMain();
                        new AdsUtils(LanguageActivity.this).loadNativeMediumApplovin(this);
                        new AdsUtils(LanguageActivity.this).loadAdsinterstitialApplovin();
                        AdsUtils.dialogpopUpNoInternet.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FirebaseAnalytics.getInstance(this).logEvent("internet_off", bundle);
            new AdsUtils(LanguageActivity.this).popUpNoInternet();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        listenToInternet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are unregistered, but only connectivityReceiver is cleared, because it is
        // the one listenToInternet checks.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(wifiReceiver);
        connectivityReceiver = null;
    }

    /**
     * The adapter and the callback share mListLanguage, so a tapped position indexes the same
     * list; for example, position 2 gives "de".
     */
    private void initData() {
        mListLanguage = getListLanguage();
        languageAdapter = new LanguageAdapter(this, this, mListLanguage, indexLanguageSelected, new IClickItemLanguage() {
            @Override
            public void onClickItemLanguage(int position) {
                keySet = mListLanguage.get(position).getKey();
            }
        });
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_list_language);
        recyclerView.setAdapter(languageAdapter);
        recyclerView.scrollToPosition(indexLanguageSelected);
    }

    private void initFunction() {
        // Save logs the event, applies the chosen language, opens IntroductionActivity and
        // finishes this activity.
        findViewById(R.id.save).setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("Language_save", bundle);
            // keySet becomes a Locale here and is applied before IntroductionActivity starts.
            LocaleHelper.INSTANCE.setLocale(this, fromLanguageCodeToLocale(keySet));

            startActivity(new Intent(LanguageActivity.this, IntroductionActivity.class));
            finish();

        });
    }

    /**
     * The order sets the adapter positions, with English first at 0; each code has a matching case
     * in fromLanguageCodeToLocale.
     */
    private ArrayList<LanguageObject> getListLanguage() {
        ArrayList<LanguageObject> mList = new ArrayList<>();
        mList.add(new LanguageObject(getString(R.string.english), "en"));
        mList.add(new LanguageObject(getString(R.string.dutch), "nl"));
        mList.add(new LanguageObject(getString(R.string.german), "de"));
        mList.add(new LanguageObject(getString(R.string.spanish), "es"));
        mList.add(new LanguageObject(getString(R.string.french), "fr"));
        mList.add(new LanguageObject(getString(R.string.hindi), "hi"));
        mList.add(new LanguageObject(getString(R.string.hebrew), "he"));
        mList.add(new LanguageObject(getString(R.string.indonesian), "id"));
        mList.add(new LanguageObject(getString(R.string.italian), "it"));
        mList.add(new LanguageObject(getString(R.string.japanese), "ja"));
        mList.add(new LanguageObject(getString(R.string.korean), "ko"));
        mList.add(new LanguageObject(getString(R.string.portuguese), "pt"));
        mList.add(new LanguageObject(getString(R.string.russian), "ru"));
        mList.add(new LanguageObject(getString(R.string.turkish), "tr"));
        mList.add(new LanguageObject(getString(R.string.thai), "th"));
        mList.add(new LanguageObject(getString(R.string.vietnamese), "vi"));

        return mList;
    }

    /**
     * Linear search for a code's position, so "fr" gives 4; an unknown code gives 0, the English
     * row.
     */
    private int getCheckIndex(String keys) {
        for (int index = 0; index < mListLanguage.size(); index++) {
            if (keys.equals(mListLanguage.get(index).getKey())) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Maps each of the sixteen codes to the library's Locale; any other code falls back to
     * English.
     */
    private Locale fromLanguageCodeToLocale(String code) {
        switch (code) {
            case "he":
                return Locales.INSTANCE.getHebrew();
            case "id":
                return Locales.INSTANCE.getIndonesian();
            case "hi":
                return Locales.INSTANCE.getHindi();
            case "en":
                return Locales.INSTANCE.getEnglish();
            case "ko":
                return Locales.INSTANCE.getKorean();
            case "ja":
                return Locales.INSTANCE.getJapanese();
            case "vi":
                return Locales.INSTANCE.getVietnamese();
            case "fr":
                return Locales.INSTANCE.getFrench();
            case "es":
                return Locales.INSTANCE.getSpanish();
            case "de":
                return Locales.INSTANCE.getGerman();
            case "pt":
                return Locales.INSTANCE.getPortuguese();
            case "ru":
                return Locales.INSTANCE.getRussian();
            case "th":
                return Locales.INSTANCE.getThai();
            case "it":
                return Locales.INSTANCE.getItalian();
            case "nl":
                return Locales.INSTANCE.getDutch();
            case "tr":
                return Locales.INSTANCE.getTurkish();
            default:
                return Locales.INSTANCE.getEnglish();
        }
    }
}
