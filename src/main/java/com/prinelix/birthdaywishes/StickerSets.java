/*
 * Static drawable id tables that the editors' pickers read by index. Background tables may open
 * with SEPARATOR; sticker tables hold only drawable ids.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The editors' drawable tables. In the background tables the value {@link #SEPARATOR} is a
 * full-width divider row of the grid, not a drawable.
 */
public class StickerSets {

    /**
     * Entries are compared by value, so a real drawable id equal to this number would be taken for
     * a divider.
     */
    public static final int SEPARATOR = 1000;

    /**
     * Position 0 is the divider, so the first drawable sits at index 1.
     */
    public static int[] cakeBackgrounds = {SEPARATOR, R.drawable.bg_22, R.drawable.bg_23};

    /** Index 10 is the background of a card opened with a quote. */
    public static int[] cardBackgrounds = {SEPARATOR, R.drawable.c5, R.drawable.card_bg2, R.drawable.card_bg3,
            R.drawable.card_bg4, R.drawable.card_bg5, R.drawable.card_bg6, R.drawable.card_bg7,
            R.drawable.card_bg8, R.drawable.card_bg9, R.drawable.card_bg10};

    /** The poster's frames: a border round a clear window, so the photo under it shows. */
    public static int[] posterBackgrounds = {R.drawable.poster_frame1, R.drawable.poster_frame2, R.drawable.poster_frame3, R.drawable.poster_frame4};

    /**
     * No separator here; every entry is a drawable id.
     */
    public static int[] birthdayStickers = {R.drawable.sticker_b1, R.drawable.sticker_b2, R.drawable.sticker_b3};

    /**
     * Same shape as birthdayStickers: drawable ids only.
     */
    public static int[] anniversaryStickers = {R.drawable.sticker_a1, R.drawable.sticker_a2};
}
