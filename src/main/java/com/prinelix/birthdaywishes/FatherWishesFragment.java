package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The wishes page for a father (copy, share or edit-and-share).
 */
public class FatherWishesFragment extends WishesFragment2 {
    public static FatherWishesFragment newInstance(String cat) {
        return WishesFragment2.withCategory(new FatherWishesFragment(), cat);
    }

    @Override
    protected int wishesArray() {
        return R.array.category_forfather;
    }
}
