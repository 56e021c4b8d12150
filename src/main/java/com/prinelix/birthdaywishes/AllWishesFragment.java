package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for all relations (copy, share or edit-and-share).
 */
public class AllWishesFragment extends WishesFragment2 {
    public static AllWishesFragment newInstance(String cat) {
        return WishesFragment2.withCategory(new AllWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forall;
    }
}
