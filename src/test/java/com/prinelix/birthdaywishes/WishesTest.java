/*
 * Exercises the wishes browser and the quote chooser. WishesImageActivity pairs ten category chips
 * with a pager of wish pages: tapping a chip moves the pager, and moving the pager moves the chip
 * highlight. Each wish row can be copied, shared as plain text, or edited in a dialog and then
 * shared. ChooseQuotesActivity, opened with no extras, must still return the tapped quote as its
 * result. Expected texts are read from the same string arrays the pages use, so the tests follow
 * whatever those arrays hold.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.main.choosequotes.ChooseQuotesActivity;
import com.prinelix.birthdaywishes.main.quotes.WishesImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishesTest {

    private static WishesImageActivity wishes() {
        WishesImageActivity activity = Robolectric.buildActivity(WishesImageActivity.class).setup().get();
        // Runs the posted fragment and pager work, so the pages exist before a test looks them up.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Compares exact classes, so a subclass of the requested page type does not match.
            if (f.getClass() == type) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView only keeps holders for laid-out positions. Scrolling and idling first stops
        // findViewHolderForAdapterPosition from returning null for a row that was off screen.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String firstWish(Activity activity, int array) {
        return activity.getResources().getStringArray(array)[0];
    }

    /** The text a share chooser started by the activity carries. */
    private static String sharedText(Activity activity) {
        // Takes the next started activity off the shadow's queue, so each call checks a new share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void wishesShowTenChipsAndTheFirstPagesWishes() {
        WishesImageActivity activity = wishes();
        assertEquals(10, activity.categoryRecycler.getAdapter().getItemCount());
        View all = row(activity.categoryRecycler, 0);
        assertEquals("All", ((TextView) all.findViewById(R.id.chipLabel)).getText().toString());
        // Chip 0 starts selected, matching the pager's first page.
        assertTrue(all.findViewById(R.id.chipLabel).isSelected());
        assertEquals("Father", ((TextView) row(activity.categoryRecycler, 9).findViewById(R.id.chipLabel)).getText().toString());

        assertEquals(0, activity.viewPager.getCurrentItem());
        AllWishesFragment first = page(activity, AllWishesFragment.class);
        // The first page shows one row for each entry of category_forall.
        assertEquals(activity.getResources().getStringArray(R.array.category_forall).length, first.recyclerView.getAdapter().getItemCount());
        assertEquals(firstWish(activity, R.array.category_forall),
                ((TextView) row(first.recyclerView, 0).findViewById(R.id.wishText)).getText().toString());
    }

    @Test
    public void chipTapMovesThePagerAndTheHighlightFollowsASwipe() {
        WishesImageActivity activity = wishes();
        // Chip 4 must bring the pager to page 4, which holds WifeWishesFragment showing
        // category_forwife.
        row(activity.categoryRecycler, 4).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, activity.viewPager.getCurrentItem());
        assertEquals(firstWish(activity, R.array.category_forwife),
                ((TextView) row(page(activity, WifeWishesFragment.class).recyclerView, 0).findViewById(R.id.wishText)).getText().toString());
        assertTrue(row(activity.categoryRecycler, 4).findViewById(R.id.chipLabel).isSelected());

        // A smooth page change goes through the same page-selected path as a swipe, so the chips
        // must follow it.
        activity.viewPager.setCurrentItem(7, true); // where a swipe lands
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 10; i++) {
            // Exactly one category is selected, index 7, in the data as well as in the chip views
            // checked below.
            assertEquals(i == 7, activity.categories.get(i).isSelected());
        }
        assertTrue(row(activity.categoryRecycler, 7).findViewById(R.id.chipLabel).isSelected());
        assertFalse(row(activity.categoryRecycler, 4).findViewById(R.id.chipLabel).isSelected());
    }

    @Test
    public void copyPutsTheWishOnTheClipboard() {
        WishesImageActivity activity = wishes();
        row(page(activity, AllWishesFragment.class).recyclerView, 0).findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(firstWish(activity, R.array.category_forall), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWishAsText() {
        WishesImageActivity activity = wishes();
        // Using row 1 rather than row 0 shows that share sends the tapped row's own wish.
        row(page(activity, AllWishesFragment.class).recyclerView, 1).findViewById(R.id.btnShare).performClick();
        assertEquals(activity.getResources().getStringArray(R.array.category_forall)[1], sharedText(activity));
    }

    @Test
    public void editThenShareSendsTheEditedWish() {
        WishesImageActivity activity = wishes();
        View edit0 = row(page(activity, AllWishesFragment.class).recyclerView, 0).findViewById(R.id.btnEdit);
        edit0.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must close the dialog and start nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        edit0.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(R.id.userInputDialog);
        // Reopening shows the original wish, so the cancelled edit left no change behind.
        assertEquals(firstWish(activity, R.array.category_forall), edit.getText().toString());
        edit.setText("Happy birthday, Sam!");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Only the confirmed, edited text is sent.
        assertEquals("Happy birthday, Sam!", sharedText(activity));
    }

    /** The quote chooser opened with no extras, on the given page. */
    private static ChooseQuotesActivity chooserAt(int position) {
        ChooseQuotesActivity quotes = Robolectric.buildActivity(ChooseQuotesActivity.class).setup().get();
        // The page change takes effect once the looper has been idled.
        quotes.viewPager.setCurrentItem(position);
        shadowOf(getMainLooper()).idle();
        return quotes;
    }

    @Test
    public void aQuoteTappedWhereTheChooserHadNoExtrasIsStillReturned() {
        ChooseQuotesActivity wife = chooserAt(4);
        row(page(wife, QuotesFragment.class).recyclerView, 0).performClick();
        // Tapping a row sets RESULT_OK and puts the quote in the "text" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(wife).getResultCode());
        assertEquals(firstWish(wife, R.array.category_forwife), shadowOf(wife).getResultIntent().getStringExtra("text"));

        // Page 7 uses a different fragment class, BrotherQuotesFragment, with its own array.
        ChooseQuotesActivity brother = chooserAt(7);
        row(page(brother, BrotherQuotesFragment.class).recyclerView, 0).performClick();
        assertEquals(firstWish(brother, R.array.category_forbrother), shadowOf(brother).getResultIntent().getStringExtra("text"));
    }
}
