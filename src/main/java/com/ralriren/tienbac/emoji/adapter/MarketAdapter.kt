/*
 * Loads each string of its list into an item_market cell with Glide and reports the tapped cell's
 * position to IMarketAdapter. ActivityEmojiMaker and EmojiShopActivity resolve that position
 * against a list in the same order as the one they passed in.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IMarketAdapter

/**
 * Grid of emoji images loaded from their URIs; a tap reports the cell's position.
 */
class MarketAdapter(
    private val context: Context,
    private val list: List<String>,
    private val adapter: IMarketAdapter
) : RecyclerView.Adapter<MarketAdapter.ViewHolderItem>() {

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.iv_emoji_market)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(LayoutInflater.from(parent.context).inflate(R.layout.item_market, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        // Glide is tied to the constructor context's lifecycle and replaces any earlier load on a
        // recycled cell.
        Glide.with(context).load(list[position]).into(holder.image)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time.
            adapter.OnItemClicked(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
