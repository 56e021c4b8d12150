/*
 * Supplies QuotesFragment with the friend string array, and WishesFragment.withCategory attaches
 * the category argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a friend; the pick is returned to the editor.
 */
public class FriendQuotesFragment extends QuotesFragment {
    public static FriendQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FriendQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forfriend;
    }
}
