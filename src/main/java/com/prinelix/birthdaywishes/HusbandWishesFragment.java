/*
 * Reuses WishesFragment, overriding only wishesArray to the husband string-array; newInstance
 * hands a new instance and the category to withCategory.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a husband (copy, share or edit-and-share).
 */
public class HusbandWishesFragment extends WishesFragment {
    public static HusbandWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new HusbandWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forhusband;
    }
}
