package com.prinelix.birthdaywishes

/**
 * One GIF of the grid: the link of a remote GIF (empty for a bundled one), the file name of a
 * bundled GIF (empty for a remote one), and the drawable id of a bundled GIF or the number of a
 * remote one.
 */
class GifItem(val url: String, val fileName: String, val index: Int)
