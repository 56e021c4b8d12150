package com.prinelix.birthdaywishes;

/** The poster editor's names for the tables of {@link StickerSets}. */
public class StickerResources {

    public static int[] backgrounds = StickerSets.cardBackgrounds;

    public static int[] birthdayStickers = StickerSets.birthdayStickers;

    public static int[] animationStickers = StickerSets.anniversaryStickers;
}
