/*
 * Supplies QuotesFragment with the category_forboyfriend string array, and
 * WishesFragment.withCategory attaches the category argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a fiance; the pick is returned to the editor.
 */
public class FianceQuotesFragment extends QuotesFragment {
    public static FianceQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FianceQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forboyfriend;
    }
}
