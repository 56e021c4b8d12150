/*
 * A WishesFragment that takes its wishes from the sister category array.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a sister (copy, share or edit-and-share).
 */
public class SisterWishesFragment extends WishesFragment {
    public static SisterWishesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new SisterWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        // Shared with SisterQuotesFragment, so editing it changes both pages.
        return R.array.category_forsister;
    }
}
