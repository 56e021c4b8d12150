/*
 * Supplies WishesFragment with the brother string array, and withCategory attaches the category
 * argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a brother (copy, share or edit-and-share).
 */
public class BrotherWishesFragment extends WishesFragment {
    public static BrotherWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new BrotherWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forbrother;
    }
}
