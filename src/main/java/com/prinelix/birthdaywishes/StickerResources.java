package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/** The poster editor's names for the tables of {@link StickerSets}. */
public class StickerResources {

    /** The poster's frames: a border round a clear window, so the photo under it shows. */
    public static int[] backgrounds = {R.drawable.poster_frame1, R.drawable.poster_frame2, R.drawable.poster_frame3, R.drawable.poster_frame4};

    public static int[] birthdayStickers = StickerSets.birthdayStickers;

    public static int[] animationStickers = StickerSets.anniversaryStickers;
}
