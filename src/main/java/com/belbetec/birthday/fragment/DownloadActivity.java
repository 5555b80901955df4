/*
 * Shows two tabs, a GIF list and an image list, on a ViewPager under a toolbar. onCreate sets up
 * the toolbar and links the TabLayout to the pager, then fills the pager through setupViewPager,
 * so the tab labels come from the adapter's titles. The back button and the toolbar's up arrow
 * both show an interstitial ad before the activity finishes.
 */
package com.belbetec.birthday.fragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.InterstitialAds;

import com.google.android.material.tabs.TabLayout;
import com.belbetec.birthday.R;

import app.gallery.GifListFragment;
import app.gallery.ImageListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DownloadActivity extends AppCompatActivity {

    /**
     * The order of the addFragment calls fixes the tab order: index 0 is "Gif" and index 1 is
     * "Images".
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new GifListFragment(), "Gif");
        tabPagerAdapter.addFragment(new ImageListFragment(), "Images");
        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * Holds fragments and titles in two parallel lists, so one index serves both and
     * getPageTitle(i) labels getItem(i).
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Adding to both lists in one call keeps them the same length, which getCount and
         * getPageTitle rely on.
         */
        private void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so the activity closes only when the ad's
        // onComplete callback runs finish().
        InterstitialAds.getInstance().show(this, new InterstitialAds.AdCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.downloadactivity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Downloaded Gif");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        ViewPager viewPager = findViewById(R.id.vpPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // This is linked before any adapter exists; the TabLayout builds its tabs later, when
        // setupViewPager attaches the adapter to this pager.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setupViewPager(viewPager);
        // With exactly two pages, a limit of 2 keeps both tab fragments alive while the other tab
        // is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        // The up arrow takes the same path as the back button: ad first, then finish.
        if(id == android.R.id.home) {

            onBackPressed();

        }
        return super.onOptionsItemSelected(menuItem);
    }




}
