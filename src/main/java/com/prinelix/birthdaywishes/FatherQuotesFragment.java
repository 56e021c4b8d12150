/*
 * Supplies QuotesFragment with the father string array, and WishesFragment.withCategory attaches
 * the category argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a father; the pick is returned to the editor.
 */
public class FatherQuotesFragment extends QuotesFragment {
    public static FatherQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FatherQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forfather;
    }
}
