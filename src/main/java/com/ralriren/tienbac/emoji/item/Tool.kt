package com.ralriren.tienbac.emoji.item

/**
 * One editor tool: its icon and its localized label.
 */
class Tool(val icon: Int, val text: String)
