/*
 * Shows a fixed list of Tool entries, each row with its text and icon. A tap turns the row's
 * displayed text into a language-independent key and passes it to IToolAdapter.onToolClick. The
 * key is found by comparing the text with localized string resources. Callers therefore get the
 * same key whatever locale supplied the label.
 */
package com.ralriren.tienbac.emoji.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralriren.tienbac.emoji.R
import com.ralriren.tienbac.emoji.callbacks.IToolAdapter
import com.ralriren.tienbac.emoji.item.Tool

/**
 * The list is only read by position here; nothing in this adapter observes or changes it.
 */
class ToolAdapter(private var context: Context, private var list: List<Tool>,private var adapter: IToolAdapter) :
    RecyclerView.Adapter<ToolAdapter.ViewHolderItem>() {

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var text: TextView = itemView.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tool_item, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val current = list[position]
        holder.text.text = current.text
        Glide.with(context).load(current.icon).into(holder.icon)
        holder.itemView.setOnClickListener {
            // Each branch compares the row text with a string resource, so a label equal to
            // getString(R.string.eraser) sends "Eraser" in any language. The order of branches
            // matters only if two resources hold the same text, in which case the first match
            // wins. Any text matching none of the seven resources falls to else and is reported as
            // "Shape".
            val result = when(current.text){
                context.getString(R.string.shape)->{
                    "Shape"
                }

                context.getString(R.string.custom)->{
                    "Custom"
                }
                context.getString(R.string.text)->{
                    "Text"
                }
                context.getString(R.string.eraser)->{
                    "Eraser"
                }
                context.getString(R.string.filter)->{
                    "Filter"
                }
                context.getString(R.string.emoji)->{
                    "Emoji"
                }
                context.getString(R.string.sticker)->{
                    "Sticker"
                }
                else ->{
                    "Shape"
                }
            }
            adapter.onToolClick(result)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
