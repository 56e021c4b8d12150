/*
 * Reuses WishesFragment with the mother string-array in wishesArray; newInstance hands a new
 * instance and the category to withCategory.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a mother (copy, share or edit-and-share).
 */
public class MotherWishesFragment extends WishesFragment {
    public static MotherWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new MotherWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_formother;
    }
}
