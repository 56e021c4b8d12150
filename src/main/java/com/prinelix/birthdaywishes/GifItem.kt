package com.prinelix.birthdaywishes

/**
 * One GIF of the grid: the link of a remote GIF (empty for a bundled one), the file name of a
 * bundled GIF (empty for a remote one), and the drawable id of a bundled GIF or the number of a
 * remote one. Each value is also read under a second name: link, name and id.
 */
class GifItem(val url: String, val fileName: String, val index: Int) {
    val link: String get() = url
    val name: String get() = fileName
    val id: Int get() = index
}
