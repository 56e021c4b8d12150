/*
 * A WishesFragment that takes its wishes from the wife category array and is created through
 * newInstance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a wife (copy, share or edit-and-share).
 */
public class WifeWishesFragment extends WishesFragment {
    public static WifeWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new WifeWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        // The only value that sets this page apart from SisterWishesFragment.
        return R.array.category_forwife;
    }
}
