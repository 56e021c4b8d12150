/*
 * Supplies QuotesFragment with the category_forgirlfriend string array, and
 * WishesFragment.withCategory attaches the category argument to the new instance.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a fiancee; the pick is returned to the editor.
 */
public class FianceeQuotesFragment extends QuotesFragment {
    public static FianceeQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new FianceeQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forgirlfriend;
    }
}
