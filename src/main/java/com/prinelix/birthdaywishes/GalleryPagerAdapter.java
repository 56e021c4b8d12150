/*
 * Page 0 is the cake grid and every other position is the song list, while the number of pages
 * comes from the constructor.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The gallery's pages in tab order: Cakes, then Songs. */
public class GalleryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Sets the page count; any value above 2 adds more song pages, since getItem maps every
     * non-zero position to SongGalleryFragment.
     */
    public final int tabCount;

    public GalleryPagerAdapter(Context context, FragmentManager fragmentManager, int tabCount) {
        // With this behaviour only the visible page is moved to RESUMED; the others stay STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is returned on each call; FragmentPagerAdapter calls this only when the
        // FragmentManager has no fragment stored for that position.
        return position == 0 ? new CakeGalleryFragment() : new SongGalleryFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
