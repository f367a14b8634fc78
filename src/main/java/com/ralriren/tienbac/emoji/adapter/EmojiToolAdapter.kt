/*
 * Lists emoji characters as text rows and reports taps by position to IMarketAdapter. The
 * characters live in a companion list shared by every instance. That list is built once, on first
 * use, from the photo_editor_emoji string array: the first two characters of each entry are
 * dropped and the rest is read as a hex code point.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralriren.tienbac.emoji.MyApplication
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IMarketAdapter

class EmojiToolAdapter(
    private val adapter: IMarketAdapter
) : RecyclerView.Adapter<EmojiToolAdapter.ViewHolderItem>() {

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.emoji)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderItem {
        return ViewHolderItem(
            LayoutInflater.from(parent.context).inflate(
                R.layout.emoji_editor_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolderItem,
        position: Int
    ) {
        // Rows index straight into the shared list, so any change to emojisList needs a notify
        // call on each adapter showing it.
        val item = emojisList[position]
        holder.text.text = item
        holder.itemView.setOnClickListener {
            // The position captured at bind time is sent, and it is also the index into
            // emojisList.
            adapter.OnItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return emojisList.size
    }

    companion object {
        /**
         * This is built when the companion is first touched, so MyApplication.CONTEXT must be
         * non-null by then or the !! below throws.
         */
        var emojisList: ArrayList<String> = getEmojis(MyApplication.CONTEXT)

        private fun getEmojis(context: Context?): ArrayList<String> {
            val emojiList = ArrayList<String>()
            with(context!!.resources.getStringArray(R.array.photo_editor_emoji)) {
                forEach {
                    emojiList.add(convertEmoji(it))
                }
            }
            return emojiList
        }

        // Turns a "U+XXXX"-style code point string into the emoji text; invalid entries become empty
        private fun convertEmoji(emoji: String): String {
            var returnedEmoji = ""
            try {
                // Example: an entry "U+1F600" becomes "1F600", read as 128512; because that is
                // above 0xFFFF, toChars returns a two-char surrogate pair.
                val convertEmojiToInt = emoji.substring(2).toInt(16)
                returnedEmoji = String(Character.toChars(convertEmojiToInt))
            } catch (e: NumberFormatException) {
            }
            return returnedEmoji
        }
    }
}
