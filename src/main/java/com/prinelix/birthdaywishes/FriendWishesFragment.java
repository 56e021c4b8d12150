/*
 * Supplies WishesFragment with the friend string array, and withCategory attaches the category
 * argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a friend (copy, share or edit-and-share).
 */
public class FriendWishesFragment extends WishesFragment {
    public static FriendWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FriendWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forfriend;
    }
}
