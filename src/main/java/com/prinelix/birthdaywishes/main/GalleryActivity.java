/*
 * Hosts a two-tab gallery, Cakes and Songs, whose pages come from GalleryPagerAdapter inside a
 * ViewPager. A swipe updates the selected tab through TabLayoutOnPageChangeListener, and a tab tap
 * moves the pager through the tab listener, so the two stay in step in both directions.
 */
package com.prinelix.birthdaywishes.main;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prinelix.birthdaywishes.AssetLoader;
import com.prinelix.birthdaywishes.BaseActivity;
import com.prinelix.birthdaywishes.GalleryPagerAdapter;
import com.birthday.songwithname.songmaker.R;
import com.google.android.material.tabs.TabLayout;

public class GalleryActivity extends BaseActivity {

    public ViewPager viewPager;

    /**
     * Static accessor the anonymous tab listener uses to reach the pager of the activity it was
     * created in.
     */
    public static ViewPager getViewPager(GalleryActivity activity) {
        return activity.viewPager;
    }
    private void closeGallery(View view) { finish(); }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        tabLayout.addTab(tabLayout.newTab().setText("Cakes"));
        tabLayout.addTab(tabLayout.newTab().setText("Songs"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // The tab count is read after both tabs are added, so the adapter gets 2; tabs added after
        // this line would not be known to it.
        final GalleryPagerAdapter adapter = new GalleryPagerAdapter(GalleryActivity.this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Unselected tab text is white, and the selected tab is drawn navy blue.
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.navy_blue));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabItem) {
                // The tab's position is used directly as the page index, so the tab order must
                // match the adapter's page order.
                getViewPager(GalleryActivity.this).setCurrentItem(tabItem.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        AssetLoader assetLoader = new AssetLoader(getApplicationContext());
        assetLoader.listAssets().size();


        findViewById(R.id.back).setOnClickListener(this::closeGallery);

    }
}
