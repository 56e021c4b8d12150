/*
 * Reuses the QuotesFragment picker with the mother string-array; newInstance passes a new instance
 * and the category to WishesFragment.withCategory.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a mother; the pick is returned to the editor.
 */
public class MotherQuotesFragment extends QuotesFragment {
    public static MotherQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new MotherQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_formother;
    }
}
