/*
 * Supplies WishesFragment with the category_forgirlfriend string array, and withCategory attaches
 * the category argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a fiancee (copy, share or edit-and-share).
 */
public class FianceeWishesFragment extends WishesFragment {
    public static FianceeWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FianceeWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forgirlfriend;
    }
}
