/*
 * A QuotesFragment that takes its quote list from the sister category array.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a sister; the pick is returned to the editor.
 */
public class SisterQuotesFragment extends QuotesFragment {
    public static SisterQuotesFragment newInstance(String cat) {
        return WishesFragment.withCategory(new SisterQuotesFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        // The same array SisterWishesFragment uses for its wishes, so an edit here shows on both
        // pages.
        return R.array.category_forsister;
    }
}
