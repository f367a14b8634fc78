/*
 * Shows each Sticker of a list in an item_emoji_detail cell, with Glide loading the sticker's
 * imageFileUrl. It has no click handling. The list is read as given, so later changes appear only
 * after the adapter is notified.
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
import com.ralriren.tienbac.emoji.item.Sticker

/**
 * Grid of a pack's sticker images, loaded from their URLs.
 */
class EmojiPackDetailAdapter(
    private val context: Context,
    private val list: List<Sticker>
) : RecyclerView.Adapter<EmojiPackDetailAdapter.ViewHolderItem>() {

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.iv_emoji_detail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        // The parent's context is used for inflating, and attachToRoot is false because
        // RecyclerView attaches the cell itself.
        return ViewHolderItem(LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_detail, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        // Glide requests are tied to the lifecycle of the context passed to the constructor.
        Glide.with(context).load(list[position].imageFileUrl).into(holder.image)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
