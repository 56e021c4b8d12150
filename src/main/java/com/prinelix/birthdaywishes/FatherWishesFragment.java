/*
 * Supplies WishesFragment with the father string array, and withCategory attaches the category
 * argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a father (copy, share or edit-and-share).
 */
public class FatherWishesFragment extends WishesFragment {
    public static FatherWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FatherWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forfather;
    }
}
