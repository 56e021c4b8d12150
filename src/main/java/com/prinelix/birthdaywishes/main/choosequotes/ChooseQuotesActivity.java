/*
 * Shows birthday quotes by category, with a horizontal strip of category chips above a swipeable
 * pager that has one page per category. The categories list is the shared state: it feeds the
 * strip adapter, sets the page count and gives each page fragment its key. Tapping a chip moves
 * the pager, and the pager's page-change listener then moves the selected mark and scrolls the
 * strip, so the two stay in step. onCreate must build categoryListener before populateCategories,
 * because the strip adapter is constructed with whatever listener the field holds at that moment.
 */
package com.prinelix.birthdaywishes.main.choosequotes;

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

import com.prinelix.birthdaywishes.AllQuotesFragment;
import com.prinelix.birthdaywishes.CategoryAdapter;
import com.prinelix.birthdaywishes.BrotherQuotesFragment;
import com.prinelix.birthdaywishes.HusbandQuotesFragment;
import com.prinelix.birthdaywishes.FatherQuotesFragment;
import com.prinelix.birthdaywishes.FianceQuotesFragment;
import com.prinelix.birthdaywishes.FianceeQuotesFragment;
import com.prinelix.birthdaywishes.FriendQuotesFragment;
import com.prinelix.birthdaywishes.MotherQuotesFragment;
import com.prinelix.birthdaywishes.QuoteCategory;
import com.prinelix.birthdaywishes.SisterQuotesFragment;
import com.prinelix.birthdaywishes.QuotesFragment;
import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;

public class ChooseQuotesActivity extends AppCompatActivity implements View.OnClickListener {

   /**
    * Assigned in onCreate before populateCategories passes it to CategoryAdapter; if it were built
    * later, the adapter would hold null.
    */
   public CategoryAdapter.CategoryClickListener categoryListener;
   public QuotesPagerAdapter pagerAdapter;
   public RecyclerView categoryRecycler;
   public CategoryAdapter categoryAdapter;
   /**
    * Index order here must match the switch in QuotesPagerAdapter.getItem, since page n shows the
    * fragment for category n.
    */
   public ArrayList<QuoteCategory> categories = new ArrayList<>();
   /**
    * Also overwritten by getItem for each page the pager creates, so it holds the last key
    * touched, which need not be the visible page.
    */
   public String selectedCategory = "other";
   public int selectedIndex = 0;
   public ViewPager viewPager;

   public final void populateCategories() {
      // Cleared first so a repeated call rebuilds the ten entries instead of appending a second
      // set.
      categories.clear();
      // Only "All" starts selected, matching page 0, which the pager shows first.
      categories.add(new QuoteCategory("All", "other", true));
      categories.add(new QuoteCategory("Friend", "friend", false));
      categories.add(new QuoteCategory("Fiance", "fiance", false));
      categories.add(new QuoteCategory("Fiancee", "fiancee", false));
      categories.add(new QuoteCategory("Wife", "wife", false));
      categories.add(new QuoteCategory("Husband", "husband", false));
      categories.add(new QuoteCategory("Sister", "sister", false));
      categories.add(new QuoteCategory("Brother", "brother", false));
      // The key "mom" differs from its label "Mother"; the key is what the page fragment receives.
      categories.add(new QuoteCategory("Mother", "mom", false));
      categories.add(new QuoteCategory("Father", "father", false));
      categoryAdapter = new CategoryAdapter(categories, this, categoryListener);
      categoryRecycler.setAdapter(categoryAdapter);
   }

   @Override
   public void onClick(View view) {
      Toast.makeText(this, "Toast", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_wishes_image);

      findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            finish();
         }
      });

      categoryRecycler = findViewById(R.id.recyclerCat);
      viewPager = findViewById(R.id.viewPager);

      categoryRecycler.setHasFixedSize(true);
      categoryRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

      // Only moves the pager; the chip highlight is updated by onPageSelected, so selection logic
      // lives in one place.
      categoryListener = new CategoryAdapter.CategoryClickListener() {
         @Override
         public void onCategoryClick(int position) {
            selectedIndex = position;
            selectedCategory = categories.get(position).getCategoryKey();
            viewPager.setCurrentItem(selectedIndex);
         }
      };

      // The strip is filled before the pager adapter is set, because getCount reads the categories
      // list.
      populateCategories();
      pagerAdapter = new QuotesPagerAdapter(getSupportFragmentManager());
      viewPager.setAdapter(pagerAdapter);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {

            // Every flag is cleared before the new page is marked, so at most one chip shows as
            // selected after any swipe or tap.
            for (int i = 0; i < categories.size(); i++) {
               if (categories.get(i).isSelected()) {
                  categories.get(i).setSelected(false);
               }
            }

            selectedIndex = position;
            categories.get(position).setSelected(true);
            // Rebinds the whole strip, since both the old and the new chip changed.
            categoryAdapter.notifyDataSetChanged();
            // Brings the chip for the new page into view, for example after swiping to page 9,
            // "Father", at the end of the strip.
            categoryRecycler.scrollToPosition(position);
         }
      });

   }

   /**
    * Page adapter whose count and fragment keys both come from the outer categories list.
    */
   public class QuotesPagerAdapter extends FragmentPagerAdapter {

      public QuotesPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public int getCount() {
         // Ten entries give ten pages, indices 0 to 9.
         return categories.size();
      }

      @Override
      public Fragment getItem(int position) {
         // Each fragment gets the key at its own position, for example position 8 passes "mom" to
         // MotherQuotesFragment, and position 4 passes "wife" to QuotesFragment.
         selectedCategory = categories.get(position).getCategoryKey();
         switch (position) {
            case 0:
               return AllQuotesFragment.newInstance(selectedCategory);
            case 1:
               return FriendQuotesFragment.newInstance(selectedCategory);
            case 2:
               return FianceQuotesFragment.newInstance(selectedCategory);
            case 3:
               return FianceeQuotesFragment.newInstance(selectedCategory);
            case 4:
               return QuotesFragment.newInstance(selectedCategory);
            case 5:
               return HusbandQuotesFragment.newInstance(selectedCategory);
            case 6:
               return SisterQuotesFragment.newInstance(selectedCategory);
            case 7:
               return BrotherQuotesFragment.newInstance(selectedCategory);
            case 8:
               return MotherQuotesFragment.newInstance(selectedCategory);
            case 9:
               return FatherQuotesFragment.newInstance(selectedCategory);
            default:
               // Reached only if categories grows past ten entries; such pages fall back to the
               // all-quotes fragment with their own key.
               return AllQuotesFragment.newInstance(selectedCategory);
         }
      }
   }
}
