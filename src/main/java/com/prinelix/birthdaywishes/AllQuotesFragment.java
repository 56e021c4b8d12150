/*
 * Supplies the all-relations quote array to QuotesFragment; newInstance stores the category
 * through WishesFragment.withCategory.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for all relations; the pick is returned to the editor.
 */
public class AllQuotesFragment extends QuotesFragment {
    public static AllQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new AllQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forall;
    }
}
