/*
 * Adapts a list of EmojiOnlineObject to a GridView, inflating emoji_online_item for each entry and
 * using Glide to load the entry's link into its image. Positions serve as item ids.
 */
package com.ralriren.tienbac.emoji.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.models.EmojiOnlineObject

/**
 * GridView cells showing the online emojis' images.
 */
class EmojiOnlineAdapter(
    private val list: List<EmojiOnlineObject>,
    private val activity: Activity
) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell is reused. Glide's into replaces any earlier request on that ImageView,
        // so a reused cell does not show a stale image.
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.emoji_online_item, parent, false)
        Glide.with(activity).load(list[position].link).into(view.findViewById<ImageView>(R.id.iv_avatar))
        return view
    }
}
