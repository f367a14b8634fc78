/*
 * Shows the finished emoji whose path arrives in the "result" extra and offers ways on from it. On
 * creation it styles the system bars, asks AdsUtils to show an interstitial and AppLovin to load a
 * native ad, then loads the image with Glide. Each of the three navigation buttons starts its
 * screen and finishes this one, while the back icon and the back key only finish it.
 */
package com.ralriren.tienbac.emoji

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.ads.control.applovin.AppLovin
import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.customview.StrokeTextView
import com.ralriren.tienbac.emoji.ultis.AdsUtils
import com.ralriren.tienbac.emoji.ultis.MyUtil
import com.ralriren.tienbac.emoji.ultis.UltilsMethod

class ActivityComplete : AppCompatActivity() {
    private var ultilsMethod: UltilsMethod? = null
    private var sharedPreferences: SharedPreferences? = null
    private val tag = "CompleteActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyUtil.setStatusBar3(this@ActivityComplete)
        setContentView(R.layout.activity_complete)
        MyUtil.hideBottomBar(this@ActivityComplete)
        sharedPreferences = getSharedPreferences("name_share", MODE_PRIVATE)

        val adsUtils = AdsUtils(this)
        adsUtils.showAdsInterstitiaAdWithoutTime(this@ActivityComplete)
        AppLovin.getInstance().loadNative(this@ActivityComplete,getString(R.string.applovin_native))

        val emoji = findViewById<ImageView>(R.id.complete_icon)
        // Whatever the caller put under "result" goes to Glide as is; with no such extra, path is
        // null.
        val path = intent.getStringExtra("result")
        emoji.visibility = View.VISIBLE
        Glide.with(this)
            .load(path)
            .into(emoji)
        ultilsMethod = UltilsMethod(this)

        findViewById<StrokeTextView>(R.id.make_more_emoji).setOnClickListener {
            startActivity(Intent(this@ActivityComplete,ActivityEmojiMaker::class.java))
            // Finishing here keeps this screen off the back stack, so going back from the next
            // screen does not return to it.
            finish()
        }

        findViewById<StrokeTextView>(R.id.my_emoji).setOnClickListener {
            startActivity(Intent(this@ActivityComplete,ActivityAlbum::class.java))
            finish()
        }

        findViewById<ImageView>(R.id.home).setOnClickListener {
            startActivity(Intent(this@ActivityComplete,MainActivity::class.java))
            finish()
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
           finish()
        }
    }

    override fun onBackPressed() {
        // The result is set before finishing so that a caller that started this screen for a
        // result receives RESULT_OK.
        setResult(Activity.RESULT_OK, Intent())
        finish()
        super.onBackPressed()
    }
}
