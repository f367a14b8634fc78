/*
 * Lets the user build an emoji layer by layer and save it as a picture. onCreate adds one
 * full-size ImageView to the rltEmojiBig canvas for each entry of typeAdapter's list, so a type's
 * index is also the index of its layer. Tapping a type (onItemClick) stores that index in current
 * and fills the grid with the type's asset images. Tapping a part (OnItemClicked) draws it on the
 * current layer and marks the type as added. Saving renders the canvas to a file and opens
 * ActivityComplete; a RESULT_OK return resets the canvas to the first face.
 */
package com.ralriren.tienbac.emoji

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriren.tienbac.emoji.adapter.MarketAdapter
import com.ralriren.tienbac.emoji.adapter.TypeAdapter
import com.ralriren.tienbac.emoji.callbacks.IMarketAdapter
import com.ralriren.tienbac.emoji.callbacks.ITypeAdapter
import com.ralriren.tienbac.emoji.ultis.MyUtil
import com.ralriren.tienbac.emoji.ultis.UltilsMethod

/**
 * Builds an emoji from parts. The canvas stacks one layer per part type in TypeAdapter's order;
 * the parts of the selected type are the images of the assets folder named after it.
 */
class ActivityEmojiMaker : AppCompatActivity(), ITypeAdapter, IMarketAdapter {
    private var typeAdapter: TypeAdapter? = null
    private var ultilsMethod: UltilsMethod? = null
    /**
     * Layer i belongs to type i. RelativeLayout draws its children in the order they were added,
     * so types later in the list draw on top of earlier ones.
     */
    private val layers = ArrayList<ImageView>()
    /**
     * Holds the bare asset paths of the selected type, in the same order as the grid cells, so a
     * grid position indexes it directly.
     */
    private var parts: List<String> = listOf()
    /**
     * Holds the index of the selected type, which is also the index of the layer that a picked
     * part replaces.
     */
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyUtil.setStatusBar3(this@ActivityEmojiMaker)
        setContentView(R.layout.activity_emoji_maker)
        MyUtil.hideBottomBar(this@ActivityEmojiMaker)
        ultilsMethod = UltilsMethod(this)
        typeAdapter = TypeAdapter(this, this)

        val canvas = findViewById<RelativeLayout>(R.id.rltEmojiBig)
        // The layers must exist before any type is selected, because onItemClick, OnItemClicked
        // and showFirstFace all index layers by type position.
        typeAdapter!!.getList().forEach { _ ->
            val layer = ImageView(this)
            canvas.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layers.add(layer)
        }

        val types = findViewById<RecyclerView>(R.id.rv_emoji_type)
        types.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        types.adapter = typeAdapter
        findViewById<RecyclerView>(R.id.rv_emoji).layoutManager = GridLayoutManager(this, 4)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.imgSaveEmoji).setOnClickListener { saveEmoji() }

        // The first face is drawn before onItemClick(0) selects type 0, so the screen opens with a
        // face on the canvas and type 0's parts in the grid.
        showFirstFace()
        onItemClick(0)
    }

    /**
     * The canvas as it opens: the first face alone.
     */
    private fun showFirstFace() {
        // Every layer is cleared first, so the same method also resets the canvas after a save.
        layers.forEach { it.setImageDrawable(null) }
        val faces = ultilsMethod!!.getAllNameImageByType(this, typeAdapter!!.getList()[0].name)
        // If the first type has no images, every layer stays empty.
        if (faces.isNotEmpty()) layers[0].setImageBitmap(ultilsMethod!!.getBitmapFromAsset(this, faces[0]))
    }

    override fun onItemClick(position: Int) {
        current = position
        parts = ultilsMethod!!.getAllNameImageByType(this, typeAdapter!!.getList()[position].name)
        findViewById<RecyclerView>(R.id.rv_emoji).adapter =
            MarketAdapter(this, parts.map { "file:///android_asset/$it" }, this)
    }

    override fun OnItemClicked(position: Int) {
        // The grid was built from parts for this same type, so the tapped position picks the
        // matching asset.
        layers[current].setImageBitmap(ultilsMethod!!.getBitmapFromAsset(this, parts[position]))
        typeAdapter!!.getList()[current].isAdded = true
        // The "added" payload asks RecyclerView for a partial rebind of that one row only.
        typeAdapter!!.notifyItemChanged(current, "added")
    }

    private fun saveEmoji() {
        val canvas = findViewById<RelativeLayout>(R.id.rltEmojiBig)
        // The bitmap is the canvas's laid-out size in pixels; createBitmap throws if either size
        // is 0.
        val bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        canvas.draw(Canvas(bitmap))
        val file = ultilsMethod!!.saveBitmap(bitmap, false)
        // The request code lets onActivityResult pick out this return from any other result.
        startActivityForResult(
            Intent(this, ActivityComplete::class.java).putExtra("result", file.absolutePath),
            COMPLETE_REQUEST
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back on the complete screen answers RESULT_OK: a new emoji starts from the first face.
        if (requestCode == COMPLETE_REQUEST && resultCode == Activity.RESULT_OK) {
            showFirstFace()
            typeAdapter!!.removeAdded()
        }
    }

    companion object {
        /**
         * This is the only request code this screen starts an activity with.
         */
        private const val COMPLETE_REQUEST = 1
    }
}
