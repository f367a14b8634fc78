/*
 * Places typed text over an emoji and saves the result as a picture. The grid and the preview both
 * index MyApplication.emojis, so a grid position maps straight to the URI that Glide loads into
 * the preview image. The colour strip sets the text colour, and every edit of the input field is
 * copied into the preview text. Save renders the preview view into a bitmap, writes it with
 * UltilsMethod and starts ActivityComplete with the file path, without waiting for a result.
 */
package com.ralriren.tienbac.emoji

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.adapter.ColorAdapter
import com.ralriren.tienbac.emoji.adapter.MarketAdapter
import com.ralriren.tienbac.emoji.callbacks.IColorAdapter
import com.ralriren.tienbac.emoji.callbacks.IMarketAdapter
import com.ralriren.tienbac.emoji.ultis.MyUtil
import com.ralriren.tienbac.emoji.ultis.UltilsMethod

/**
 * Puts typed text over an emoji: the preview shows the chosen emoji with the text, in the chosen
 * colour, and save writes the preview as a picture.
 */
class EmojiShopActivity : AppCompatActivity(), IMarketAdapter, IColorAdapter {
    /**
     * This is the view whose drawing becomes the saved bitmap.
     */
    private var preview: View? = null
    private var emoji: ImageView? = null
    private var text: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyUtil.setStatusBar3(this@EmojiShopActivity)
        setContentView(R.layout.layout_emojishop_activity)
        MyUtil.hideBottomBar(this@EmojiShopActivity)
        preview = findViewById(R.id.lnlTextEmojiShop)
        emoji = findViewById(R.id.imgEmoji)
        text = findViewById(R.id.mTextField)

        val emojiList = findViewById<RecyclerView>(R.id.rv_emoji)
        emojiList.layoutManager = GridLayoutManager(this, 4)
        emojiList.adapter = MarketAdapter(this, MyApplication.emojis, this)
        // The first emoji is preselected so the preview is not empty at start. The guard keeps
        // emojis[0] from being read when the list is empty.
        if (MyApplication.emojis.isNotEmpty()) OnItemClicked(0)

        val colorList = findViewById<RecyclerView>(R.id.rv_color)
        colorList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        colorList.adapter = ColorAdapter(this, this)

        findViewById<EditText>(R.id.edtInputEmojishop).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // s is the field's whole current text, so assigning it on each change keeps the
            // preview equal to the field, including when the field is cleared.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                text!!.text = s
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.imgSaveEmojiShop).setOnClickListener { save() }
    }

    override fun OnItemClicked(position: Int) {
        Glide.with(this).load(MyApplication.emojis[position]).into(emoji!!)
    }

    /**
     * type is ignored here: every picked colour goes to the text.
     */
    override fun onColorSelected(colorCode: Int, type: String) {
        text!!.setTextColor(colorCode)
    }

    private fun save() {
        // The preview must already be laid out; createBitmap throws on a width or height of 0.
        val bitmap = Bitmap.createBitmap(preview!!.width, preview!!.height, Bitmap.Config.ARGB_8888)
        preview!!.draw(Canvas(bitmap))
        val file = UltilsMethod(this).saveBitmap(bitmap, false)
        startActivity(Intent(this, ActivityComplete::class.java).putExtra("result", file.absolutePath))
    }
}
