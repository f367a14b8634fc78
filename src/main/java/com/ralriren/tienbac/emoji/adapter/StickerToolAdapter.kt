/*
 * Shows the sticker images in a RecyclerView and reports the tapped one to an IStickerAdapter. The
 * constructor builds the whole list once, from the asset names UltilsMethod returns for the
 * "Sticker" type. Each name is decoded to a Bitmap right away, so the item count and order are
 * fixed when the adapter is created. Binding loads a bitmap into the row with Glide and hands that
 * same Bitmap to onStickClick on a tap.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IStickerAdapter
import com.ralriren.tienbac.emoji.ultis.UltilsMethod

class StickerToolAdapter(private val context: Context, private val adapter: IStickerAdapter) :
    RecyclerView.Adapter<StickerToolAdapter.ViewHolderItem>() {

    /**
     * Filled only in init and never changed afterwards, so positions stay valid for the adapter's
     * whole life.
     */
    private val stickers: MutableList<Bitmap> = mutableListOf()

    init {
        UltilsMethod(context).apply {
            getAllNameImageByType(context, "Sticker").forEach {
                val bitmap = getBitmapFromAsset(context, it)
                stickers.add(bitmap!!)
                Log.d("devlog", it)
            }
        }
    }

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sticker: ImageView = itemView.findViewById(R.id.sticker)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sticker_item, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        Glide.with(context).load(stickers[position]).into(holder.sticker)
        holder.itemView.setOnClickListener {
            // Reads the position captured at bind time, which is safe here because the list never
            // changes.
            adapter.onStickClick(stickers[position])
        }
    }

    override fun getItemCount(): Int {
        return stickers.size
    }
}
