/*
 * Supplies the all-relations wish array to WishesFragment; newInstance stores the category
 * argument through withCategory.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for all relations (copy, share or edit-and-share).
 */
public class AllWishesFragment extends WishesFragment {
    public static AllWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new AllWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forall;
    }
}
