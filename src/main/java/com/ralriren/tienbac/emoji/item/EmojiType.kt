package com.ralriren.tienbac.emoji.item

/**
 * One part type of the emoji maker. isAdded is true once a part of this type is on the canvas.
 */
class EmojiType(val name: String, val icon: Int, val selectedIcon: Int, var isAdded: Boolean = false)
