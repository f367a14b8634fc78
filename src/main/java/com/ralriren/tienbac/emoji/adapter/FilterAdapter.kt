/*
 * Lists every PhotoFilter constant as a row that previews the filter on one shared sample picture.
 * Each row sets the filter's colour matrix as the ImageView's colour filter, so the shared bitmap
 * itself is never changed. A tap passes the constant to IFilterAdapter.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IFilterAdapter
import ja.burhanrashid52.photoeditor.PhotoFilter

/**
 * One row per filter of the photo editor: the sample picture with that filter applied, and the
 * filter's name. A tap reports the filter.
 */
class FilterAdapter(private val context: Context, private val adapter: IFilterAdapter) :
    RecyclerView.Adapter<FilterAdapter.ViewHolderItem>() {

    /**
     * The order of the enum constants sets the row order, and the adapter position indexes this
     * array directly.
     */
    private val filters = PhotoFilter.values()
    /**
     * The sample is decoded once per adapter and shared by every row.
     */
    private val sample: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.autumn_leaf)

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.imgFilterView)
        var name: TextView = itemView.findViewById(R.id.txtFilterName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(LayoutInflater.from(context).inflate(R.layout.row_filter_view, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val filter = filters[position]
        holder.image.setImageBitmap(sample)
        holder.image.colorFilter = ColorMatrixColorFilter(filter.colorMatrix)
        // GRAY_SCALE is shown as "Gray scale".
        holder.name.text = filter.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
        holder.itemView.setOnClickListener {
            // The listener captures the filter constant itself, not the position.
            adapter.onFilterSelected(filter)
        }
    }

    override fun getItemCount(): Int {
        return filters.size
    }
}
