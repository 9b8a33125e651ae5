/*
 * Reads the visible site items once and shows them in a ViewPager2, one DetailSitePageFragment per
 * item, then jumps to the page whose index came in the PAGE_INDEX extra.
 */
package com.ixtedex.japan.news;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixtedex.japan.news.Model.SiteItem;
import com.ixtedex.japan.news.database.DatabaseHelper;

import java.util.List;

/** The full layout: one feed page per stored, not hidden site item, opened at PAGE_INDEX. */
public class MainActivity extends ReaderActivity {
    public static final String PAGE_INDEX = "PAGE_INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The adapter works on this snapshot; items added or hidden later appear only when the
        // activity is created again.
        List<SiteItem> siteItems = DatabaseHelper.getInstance(this).getVisibleSiteItems();
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each page gets its item's database ID and its own position.
                return DetailSitePageFragment.newInstance(siteItems.get(position).getID(), position);
            }

            @Override
            public int getItemCount() {
                return siteItems.size();
            }
        });
        // Without the extra the first page shows; false jumps there without the scroll animation.
        viewPager.setCurrentItem(getIntent().getIntExtra(PAGE_INDEX, 0), false);
    }
}
