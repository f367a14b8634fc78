/*
 * Backs a color picker whose first row is a header and whose other rows are swatches from a fixed
 * palette of 32 colors loaded in init. The selection is kept in current as a color int, not a
 * position, and starts on the first palette entry. Tapping a swatch stores its color, reports it
 * with type to IColorAdapter, and rebinds every row with a "selected" payload so only the matching
 * swatch shows its border. type also chooses between the grid layouts ("color") and the other
 * layouts for both row kinds.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IColorAdapter

class ColorAdapter(
    private val context: Context,
    private val adapter: IColorAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val colors: MutableList<Int> = mutableListOf()
    /**
     * This is read when holders are inflated and when a color is reported, so set it before the
     * list first lays out. Any value other than "color" selects the non-grid layouts.
     */
    var type: String = "text"
    /**
     * This holds a color value, not an index, so any palette entries with equal color ints would
     * all show as selected.
     */
    var current = 0

    init {
        colors.apply {
            // Order matters: palette index i appears at adapter position i + 1, because position 0
            // is the header.
            add(ContextCompat.getColor(context, R.color.white))
            add(ContextCompat.getColor(context, R.color.black))
            add(ContextCompat.getColor(context, R.color.red))
            add(ContextCompat.getColor(context, R.color.orange))
            add(ContextCompat.getColor(context, R.color.yellow))

            add(ContextCompat.getColor(context, R.color.purple_pink))
            add(ContextCompat.getColor(context, R.color.green_sky))
            add(ContextCompat.getColor(context, R.color.green_999))

            add(ContextCompat.getColor(context, R.color.light_black))
            add(ContextCompat.getColor(context, R.color.dark_gray))
            add(ContextCompat.getColor(context, R.color.gray))

            add(ContextCompat.getColor(context, R.color.light_orange))
            add(ContextCompat.getColor(context, R.color.lighter_orange))

            add(ContextCompat.getColor(context, R.color.lightest_pink))
            add(ContextCompat.getColor(context, R.color.light_red_pink))
            add(ContextCompat.getColor(context, R.color.dark_red))
            add(ContextCompat.getColor(context, R.color.milk))
            add(ContextCompat.getColor(context, R.color.pink_face))

            add(ContextCompat.getColor(context, R.color.light_purple))
            add(ContextCompat.getColor(context, R.color.dark_purple))

            add(ContextCompat.getColor(context, R.color.sky))
            add(ContextCompat.getColor(context, R.color.blight_sky))
            add(ContextCompat.getColor(context, R.color.darkness_blue))

            add(ContextCompat.getColor(context, R.color.color_background_1))
            add(ContextCompat.getColor(context, R.color.light_blue))
            add(ContextCompat.getColor(context, R.color.blue))

            add(ContextCompat.getColor(context, R.color.light_sky))
            add(ContextCompat.getColor(context, R.color.bold_blue))
            add(ContextCompat.getColor(context, R.color.red_orange))
            add(ContextCompat.getColor(context, R.color.light_pink))
            add(ContextCompat.getColor(context, R.color.pink))
            add(ContextCompat.getColor(context, R.color.dark_pink))
        }
        // The selection starts on the first palette color, so that swatch shows its border on the
        // first bind.
        current = colors[0]
    }

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var color: View = itemView.findViewById(R.id.color)
        var border: View = itemView.findViewById(R.id.selected)
    }

    class ViewHolderHeader(headerView: View) : RecyclerView.ViewHolder(headerView) {
        var fillColor: ImageView = headerView.findViewById(R.id.fill_color)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 1 is a swatch and anything else is the header, matching getItemViewType.
        return if (viewType == 1) {
            val view = if (type == "color")
                LayoutInflater.from(parent.context).inflate(
                    R.layout.grid_color_tool_text_item,
                    parent,
                    false
                )
            else
                LayoutInflater.from(parent.context).inflate(
                    R.layout.color_tool_text_item,
                    parent,
                    false
                )
            ViewHolderItem(view)
        } else {
            val view = if (type == "color")
                LayoutInflater.from(parent.context).inflate(
                    R.layout.grid_header_color_item,
                    parent,
                    false
                )
            else
                LayoutInflater.from(parent.context).inflate(
                    R.layout.header_color_item,
                    parent,
                    false
                )
            ViewHolderHeader(view)
        }
    }

    /**
     * This stays empty because, with the payload overload below overridden, RecyclerView binds
     * through that overload and it does all the work.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is ViewHolderHeader) {
            holder.itemView.setOnClickListener {

            }
        } else if (holder is ViewHolderItem) {
            // This shifts past the header: position 1 reads colors[0] and position 32 reads
            // colors[31], the last entry.
            val c = colors[position - 1]
            if (payloads.isNotEmpty()) {
                payloads.forEach {
                    if (it == "selected") {
                        holder.border.visibility =
                            if (current != c) View.GONE else View.VISIBLE
                    }
                }
            }
            // The border is set from current on every bind, with or without a payload, so full and
            // partial rebinds agree.
            holder.border.visibility =
                if (current == c) View.VISIBLE else View.GONE
            // The color is applied as a tint on the row's existing background rather than
            // replacing that background.
            holder.color.backgroundTintList = ColorStateList.valueOf(c)
            holder.itemView.setOnClickListener {
                // The tapped color is stored before the callback and the refresh, so the listener
                // and the rebinding rows both see the new selection.
                current = c
                adapter.onColorSelected(c, type)
                // The range covers the header plus all 32 swatches (33 rows). The payload marks
                // this as a partial change, so rows are rebound in place.
                notifyItemRangeChanged(0, colors.size + 1, "selected")
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra row is counted for the header, so 32 palette colors give 33 items.
        return colors.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }
}
