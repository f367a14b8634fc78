/*
 * Shows a fixed strip of 13 emoji part categories, each drawn with one of two icons depending on
 * its isAdded flag. The adapter tracks a single selected index, whose row shows the category name
 * instead of the added marker. A tap moves the selection, rebinds every row with the payload
 * "selected", then tells ITypeAdapter which position was chosen. removeAdded clears every isAdded
 * flag and rebinds all rows with the payload "added". getList hands out the same EmojiType
 * objects, so callers can change isAdded on them directly.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.ITypeAdapter
import com.ralriren.tienbac.emoji.item.EmojiType

class TypeAdapter(private var context: Context, private var adapter: ITypeAdapter) :
    RecyclerView.Adapter<TypeAdapter.ViewHolderItem>() {

    private val list: MutableList<EmojiType> = mutableListOf()
    /**
     * Index of the highlighted row, starting at 0 so the first row ("face") shows its label on
     * first display.
     */
    private var selected = 0

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var emoji: ImageView = itemView.findViewById(R.id.imgEmoji)
        var added: ImageView = itemView.findViewById(R.id.imgAdded)
        var selected: TextView = itemView.findViewById(R.id.imgChoice)
    }

    init {
        // The order of these entries fixes the positions sent to onItemClick; for example,
        // position 4 is "happy".
        list.add(EmojiType("face", R.drawable.ic_shape1, R.drawable.ic_shape2, true))
        list.add(EmojiType("eyes", R.drawable.ic_eyebig1, R.drawable.ic_eyebig2))
        list.add(EmojiType("eyebrows", R.drawable.ic_eyebrow1, R.drawable.ic_eyebrow2))
        list.add(EmojiType("nose", R.drawable.ic_nose1, R.drawable.ic_nose2))
        list.add(EmojiType("happy", R.drawable.ic_happymouth1, R.drawable.ic_happymouth2))
        list.add(EmojiType("sad", R.drawable.ic_sadmouth1, R.drawable.ic_sadmouth2))
        list.add(EmojiType("glasses", R.drawable.ic_glasses1, R.drawable.ic_glasses2))
        list.add(EmojiType("hair", R.drawable.ic_hair1, R.drawable.ic_hair2))
        list.add(EmojiType("beard", R.drawable.ic_beard1, R.drawable.ic_beard2))
        list.add(EmojiType("mask", R.drawable.ic_mask1, R.drawable.ic_mask2))
        list.add(EmojiType("hat", R.drawable.ic_hat1, R.drawable.ic_hat2))
        list.add(EmojiType("hand", R.drawable.ic_hand1, R.drawable.ic_hand2))
        list.add(EmojiType("misc", R.drawable.ic_misc1, R.drawable.ic_misc2))
    }

    /**
     * Returns the backing list itself, not a copy, so a change to an item's isAdded appears only
     * after that row is bound again.
     */
    fun getList(): List<EmojiType> {
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_emoji_choice, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val emojiType = list[position]

        // An added category is drawn with selectedIcon, any other with icon.
        holder.emoji.setImageResource(
            if (emojiType.isAdded) {
                emojiType.selectedIcon
            } else {
                emojiType.icon
            }
        )
        holder.added.visibility = if (emojiType.isAdded) View.VISIBLE else View.INVISIBLE

        if (selected == position) {
            holder.selected.visibility = View.VISIBLE
            holder.selected.text = emojiType.name
            // On the selected row the name label takes the place of the added marker, even when
            // isAdded is true.
            holder.added.visibility = View.INVISIBLE
        } else {
            holder.selected.visibility = View.INVISIBLE
        }
        holder.emoji.setOnClickListener {

            // The position captured at bind time is used, which stays correct because the list
            // never changes after init.
            selected = position
            // Rebinds every row, not just the old and new one, because the adapter does not
            // remember the previously selected index. Moving from 0 to 3 thus refreshes all 13
            // rows.
            notifyItemRangeChanged(0, itemCount, "selected")

            adapter.onItemClick(position)

        }
    }

    override fun onBindViewHolder(
        holder: ViewHolderItem,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView's base implementation calls the two-argument onBindViewHolder, so the full
        // bind above runs before the payload steps below.
        super.onBindViewHolder(holder, position, payloads)
        val emojiType = list[position]
        payloads.forEach {
            if (it == "selected") {
                if (selected == position) {
                    holder.selected.visibility = View.VISIBLE
                    holder.selected.text = emojiType.name
                    holder.added.visibility = View.INVISIBLE
                } else {
                    holder.selected.visibility = View.INVISIBLE
                }
            }

            if (it == "added") {
                // Since forEach is inline, this return leaves the whole method, keeping the added
                // marker hidden on the selected row.
                if (position == selected) return
                holder.added.visibility = if (emojiType.isAdded) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun removeAdded() {
        list.forEach {
            it.isAdded = false
        }
        // The "added" payload updates only the marker in the branch above; the icon switches back
        // to icon through the full bind reached via super.
        notifyItemRangeChanged(0, itemCount, "added")
    }
}
