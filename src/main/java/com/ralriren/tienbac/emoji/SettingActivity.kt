/*
 * Builds the settings screen from view binding and, in initEvents, wires each row to one action:
 * closing, sharing the app's store address, opening the privacy page, opening the store page for
 * rating, or sending feedback. The binding getter only works once onCreate has inflated the
 * layout, so initEvents must run after that.
 */
package com.ralriren.tienbac.emoji

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralriren.tienbac.emoji.databinding.ActivitySettingBinding
import com.ralriren.tienbac.emoji.librate.FeedbackDialog
import com.ralriren.tienbac.emoji.ultis.MyUtil
import com.ralriren.tienbac.emoji.ultis.UltilsMethod

class SettingActivity : AppCompatActivity() {
    private var _binding: ActivitySettingBinding? = null
    /**
     * This getter throws while _binding is null; onCreate sets it first and nothing here clears
     * it, so initEvents and the click listeners can rely on it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySettingBinding.inflate(layoutInflater)
        MyUtil.setStatusBar3(this@SettingActivity)
        setContentView(binding.root)
        initEvents()
    }

    private fun initEvents() {
        binding.back.setOnClickListener { finish() }
        binding.share.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // The shared text is the store address built from packageName, so it follows whatever
            // id the app is installed under.
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + packageName
            )
            sendIntent.type = "text/plain"
            startActivity(
                Intent.createChooser(
                    sendIntent,
                    resources.getString(R.string.share_with_friend)
                )
            )
        }
        binding.privacy.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://privacy.example/privacy-policy.html")
                )
            )
        }
        binding.rate.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)
                )
            )
        }

        binding.feedback.setOnClickListener {
            val methods =  UltilsMethod(this@SettingActivity)
            val feedbackDialog = FeedbackDialog(this)
            feedbackDialog.setFeedbackDialogListener(object : FeedbackDialog.FeedbackDialogInterFace {
                override fun onSubmit(text: String, isRated: Boolean) {
                    // A case-insensitive comparison with the empty string rejects only empty text;
                    // a lone space is still sent, and isRated is ignored.
                    if (!text.equals("", true)) {
                        methods.sendFeedback(this@SettingActivity, text)
                    }
                }

                override fun onDismiss() {}
            })
            feedbackDialog.show()
        }

    }
}
