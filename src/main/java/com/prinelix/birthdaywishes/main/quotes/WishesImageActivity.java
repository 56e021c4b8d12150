/*
 * Shows birthday wishes in a pager with one page per category, above which sits a horizontal strip
 * of categories that follows the pager. The shared categories list feeds both the strip's
 * CategoryAdapter and the pager's page count, so a row index and a page index are the same number.
 * A tap in the strip goes through selectPage to the pager. Each page change comes back through
 * onPageSelected, which moves the selected flag and scrolls the strip. WishesPagerAdapter.getItem
 * builds each page's fragment from the category key at that index.
 */
package com.prinelix.birthdaywishes.main.quotes;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinelix.birthdaywishes.AllWishesFragment;
import com.prinelix.birthdaywishes.MotherWishesFragment;
import com.prinelix.birthdaywishes.QuoteCategory;
import com.prinelix.birthdaywishes.CategoryAdapter;
import com.prinelix.birthdaywishes.HusbandWishesFragment;
import com.prinelix.birthdaywishes.BrotherWishesFragment;
import com.prinelix.birthdaywishes.FatherWishesFragment;
import com.prinelix.birthdaywishes.WishesFragment;
import com.prinelix.birthdaywishes.SisterWishesFragment;
import com.prinelix.birthdaywishes.FianceeWishesFragment;
import com.prinelix.birthdaywishes.WifeWishesFragment;
import com.prinelix.birthdaywishes.FriendWishesFragment;
import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;

public class WishesImageActivity extends AppCompatActivity implements View.OnClickListener {
    public static int position = 0;
    /**
     * The action a wish row's button picked: 1 copy, 2 share, 3 edit-and-share. QuoteAdapter sets
     * it just before WishesFragment handles the tap.
     */
    public static int wishAction = 0;
    /**
     * Shared by the strip and the pager, so its order decides which fragment each page shows in
     * getItem.
     */
    public ArrayList<QuoteCategory> categories = new ArrayList<>();
    public RecyclerView categoryRecycler;
    public CategoryAdapter.CategoryClickListener categoryClickListener;
    public CategoryAdapter categoryAdapter;
    public String selectedCategory = "other";
    public int currentPage = 0;

    /**
     * Receives the tapped row's index from CategoryAdapter. When the pager moves to a new page,
     * onPageSelected then updates the highlight in the strip. Index 8, for example, sets the key
     * to "mom".
     */
    private void selectPage(int index) {
        currentPage = index;
        this.selectedCategory = categories.get(currentPage).getCategoryKey();
        viewPager.setCurrentItem(currentPage);
    }

    public ViewPager viewPager;
    public WishesPagerAdapter pagerAdapter;

    /**
     * Clearing first means repeated calls do not duplicate rows, and only the All row starts
     * selected. categoryClickListener must already be set, because its current value is handed to
     * the new adapter here.
     */
    public final void loadCategories(){
        categories.clear();
        categories.add(new QuoteCategory("All", "other",true));
        categories.add(new QuoteCategory("Friend", "friend",false));
        categories.add(new QuoteCategory("Fiance", "fiance",false));
        categories.add(new QuoteCategory("Fiancee", "fiancee",false));
        categories.add(new QuoteCategory("Wife", "wife",false));
        categories.add(new QuoteCategory("Husband", "husband",false));
        categories.add(new QuoteCategory("Sister", "sister",false));
        categories.add(new QuoteCategory("Brother", "brother",false));
        categories.add(new QuoteCategory("Mother", "mom",false));
        categories.add(new QuoteCategory("Father", "father",false));

        categoryAdapter = new CategoryAdapter(categories,WishesImageActivity.this,categoryClickListener);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this, "Toast", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wishes_image);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        categoryRecycler = findViewById(R.id.recyclerCat);
        viewPager = findViewById(R.id.viewPager);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A tap in the strip calls selectPage with the row index.
        categoryClickListener = this::selectPage;

        loadCategories();

        //Stuff related to page adapter
        pagerAdapter = new WishesPagerAdapter( getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every flag is cleared before the new page is marked, so exactly one row is
            // highlighted. The strip then redraws and scrolls to bring that row into view. A swipe
            // to page 3, for example, leaves Fiancee as the only selected row.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).isSelected()) {
                        categories.get(i).setSelected(false);
                    }
                }
                currentPage = position;
                categories.get(position).setSelected(true);
                categoryAdapter.notifyDataSetChanged();
                categoryRecycler.scrollToPosition(position);
            }
        });


    }

    /**
     * Gives one fragment per category. getCount follows the list size, so an index with no
     * matching case below falls to the default.
     */
    public class WishesPagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        public WishesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }



        @Override
        public Fragment getItem(int position) {
            // This field is overwritten each time a page's fragment is built, so it holds the key
            // of the page built last, which need not be the page on screen.
            selectedCategory = categories.get(position).getCategoryKey();
            // Each index gets its own fragment class along with the key at that index. Position 5,
            // for example, builds HusbandWishesFragment with "husband", and any index past 9 gets
            // AllWishesFragment.
            switch (position) {
                case 0:
                    return AllWishesFragment.newInstance(selectedCategory);
                case 1:
                    return FriendWishesFragment.newInstance(selectedCategory);
                case 2:
                    return WishesFragment.newInstance(selectedCategory);
                case 3:
                    return FianceeWishesFragment.newInstance(selectedCategory);
                case 4:
                    return WifeWishesFragment.newInstance(selectedCategory);
                case 5:
                    return HusbandWishesFragment.newInstance(selectedCategory);
                case 6:
                    return SisterWishesFragment.newInstance(selectedCategory);
                case 7:
                    return BrotherWishesFragment.newInstance(selectedCategory);
                case 8:
                return MotherWishesFragment.newInstance(selectedCategory);
                case 9:
                return FatherWishesFragment.newInstance(selectedCategory);
                default:
                return AllWishesFragment.newInstance(selectedCategory);
            }
        }
    }


}
