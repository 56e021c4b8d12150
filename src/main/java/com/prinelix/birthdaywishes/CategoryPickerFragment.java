package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

/**
 * The pick-a-quote page for a husband; the pick is returned to the editor.
 */
public class CategoryPickerFragment extends WishesFragment {
    public static CategoryPickerFragment newInstance(String cat) {
        return WishesFragment2.withCategory(new CategoryPickerFragment(), cat);
    }

    @Override
    protected int quotesArray() {
        return R.array.category_forhusband;
    }
}
