/*
 * Reuses the QuotesFragment picker, swapping in only the husband string-array; newInstance passes
 * a new instance and the category to WishesFragment.withCategory.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a husband; the pick is returned to the editor.
 */
public class HusbandQuotesFragment extends QuotesFragment {
    public static HusbandQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new HusbandQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forhusband;
    }
}
