/*
 * Shows images from one device media folder as clickable rows. At construction it asks MediaStore
 * for every external image, keeps the file paths whose folder name is exactly "emoji_makeover" and
 * that end in jpg, png or jpeg, and Glide binds each path to an ImageView. A tap hands that path
 * back through IAlbumListener. The list is filled once in init and never reloaded, so images added
 * later need a new adapter.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.R

class AlbumAdapter(
    private val context: Context,
    private val listener: IAlbumListener
) : RecyclerView.Adapter<AlbumAdapter.ViewHolderItem>() {

    private val list: MutableList<String> = mutableListOf()
    var current = 0

    interface IAlbumListener {
        fun onEmojiClick(path: String)
    }

    init {
        getAllShownImagesPath("emoji_makeover").forEach {
            // Inserting each path at index 0 reverses the query order, so paths returned as [a, b,
            // c] are shown as [c, b, a].
            list.add(0, it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderItem {
        return ViewHolderItem(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_album,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolderItem,
        position: Int
    ) {
        val item = list[position]
        // Glide loads the raw file path; recycled holders are bound again, so the click listener
        // is reset every time to the current row's path.
        Glide.with(context).load(item).into(holder.image)
        holder.itemView.setOnClickListener {
            listener.onEmojiClick(item)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.im_show)
    }

    private fun getAllShownImagesPath(
        albumName: String
    ): MutableList<String> {
        val listOfAllImages = mutableListOf<String>()
        val uri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        // There is no selection or sort order, so every external image row is read and filtered in
        // Kotlin below; a null cursor leaves the list empty.
        val cursor: Cursor? = context.contentResolver.query(
            uri, projection, null, null, null
        )

        // use closes the cursor even if a column lookup throws.
        cursor?.use {
            val column_index_data =
                it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val column_index_folder_name = it
                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            while (it.moveToNext()) {
                // The bucket name must match exactly and with the same case, so a folder named
                // "Emoji_Makeover" is skipped.
                if (it.getString(column_index_folder_name) == albumName) {
                    val absolutePathOfImage = it.getString(column_index_data)
                    // The suffix check is case-sensitive and has no dot, so "photo.JPG" is dropped
                    // while any path ending in the letters jpg is kept.
                    if (absolutePathOfImage.endsWith("jpg") || absolutePathOfImage.endsWith("png") || absolutePathOfImage.endsWith(
                            "jpeg"
                        )
                    )
                        listOfAllImages.add(absolutePathOfImage)
                }
            }
        }
        return listOfAllImages
    }
}
