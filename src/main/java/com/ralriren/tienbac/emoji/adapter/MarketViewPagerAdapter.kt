/*
 * Shows one string of its list per market_item_2 page, loaded with Glide into the page's
 * emoji_image view. It has no click handling.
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

/**
 * ViewPager2 pages, one large emoji image each.
 */
class MarketViewPagerAdapter(
    private val context: Context,
    private val list: List<String>
) : RecyclerView.Adapter<MarketViewPagerAdapter.ViewHolderItem>() {

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.emoji_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(LayoutInflater.from(parent.context).inflate(R.layout.market_item_2, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        // Glide replaces any earlier load on a recycled page, so the page shows only this
        // position's image.
        Glide.with(context).load(list[position]).into(holder.image)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
