/*
 * Backs a RecyclerView with a fixed-size array of optional sticker bitmaps, one cell per slot.
 * setSticker turns the caller's slot number into an array index, and a cell shows its delete
 * button only while its slot holds a bitmap. Deleting empties the slot in place and then reports
 * the index through IAddToWhatsappAdapter.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IAddToWhatsappAdapter

/**
 * A fixed number of sticker slots. Callers address slots from 1 (slot 0 is their tray); clicks and
 * deletes report the 0-based position.
 */
class AddToWhatsappAdapter(
    private val context: Context,
    size: Int,
    private val adapter: IAddToWhatsappAdapter
) : RecyclerView.Adapter<AddToWhatsappAdapter.ViewHolderItem>() {

    /**
     * A null entry is an empty slot. The array never changes size, so getItemCount is fixed for
     * the life of the adapter.
     */
    private val stickers = arrayOfNulls<Bitmap>(size)

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sticker: ImageView = itemView.findViewById(R.id.sticker)
        var delete: ImageView = itemView.findViewById(R.id.imgDeleteSticker)
    }

    fun setSticker(slot: Int, bitmap: Bitmap?) {
        // Slot 1 maps to index 0. Valid slots run from 1 to size; slot 0 would give index -1 and
        // throw.
        stickers[slot - 1] = bitmap
        notifyItemChanged(slot - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(LayoutInflater.from(context).inflate(R.layout.item_add_to_whatsapp, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val bitmap = stickers[position]
        holder.sticker.setImageBitmap(bitmap)
        holder.delete.visibility = if (bitmap == null) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, so it reflects where the holder currently
            // sits.
            adapter.OnItemClicked(holder.adapterPosition)
        }
        holder.delete.setOnClickListener {
            val index = holder.adapterPosition
            // The slot is cleared before the rebind, so the cell redraws empty with its delete
            // button hidden, and only then is the callback told.
            stickers[index] = null
            notifyItemChanged(index)
            adapter.onDeleted(index)
        }
    }

    override fun getItemCount(): Int {
        return stickers.size
    }
}
