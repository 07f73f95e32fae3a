/*
 * Shows a swipeable set of detail pages inside one activity. onCreate applies the dark or light
 * theme from a stored preference, then inflates the layout. It decodes a DetailViewer_Pages_Struct
 * from the "dataObj" byte-array intent extra and hands it to ScreenSlidePagerAdapter, which builds
 * one DetailViewer_Single fragment per entry of the struct's values list. The pager opens at the
 * index in the struct's open field, and the up button finishes the activity. An ad manager is
 * created last and is asked to reload its ad when the configuration changes.
 */
package com.taldario.oggi_in_tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.taldario.common.AdManager_InsideActivity;
import com.taldario.oggi_in_tv.structs.DetailViewer_Pages_Struct;

public class DetailViewer_Pages extends AppCompatActivity {
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    public AdManager_InsideActivity mAdManager_InsideActivity;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Skipped while the ad manager field has not been set by onCreate.
            if (mAdManager_InsideActivity != null)
                mAdManager_InsideActivity.adManager.reloadAd();
        } catch (Exception e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int tema = preferences.getInt("_tema_", 0);
        // setTheme has to run before setContentView so the inflated views pick up the chosen
        // theme. A stored 1 selects dark; any other value, including the default 0 when nothing is
        // stored, selects light.
        if (tema == 1)
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppThemeLight);

        setContentView(R.layout.activity_detail_viewer__pages);

        try {
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            // Shows the up arrow, which onOptionsItemSelected handles by finishing. The empty
            // title leaves the toolbar without text.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }catch(Exception e){}

        try {
            // Instantiate a ViewPager and a PagerAdapter.
            Intent I = getIntent();
            byte[] b = I.getByteArrayExtra("dataObj");
            // If decoding throws, the surrounding catch leaves the pager without an adapter, so no
            // pages appear.
            DetailViewer_Pages_Struct data = DetailViewer_Pages_Struct.ADAPTER.decode(b);
            if (data != null) {
                viewPager = (ViewPager2) findViewById(R.id.pager);
                pagerAdapter = new ScreenSlidePagerAdapter(this, data);
                viewPager.setAdapter(pagerAdapter);
                // Passing false jumps straight to the page. For example, open = 2 shows the third
                // value first without scrolling through the first two.
                viewPager.setCurrentItem(data.open, false);
            }

        } catch (Exception e) {}

        // Created after setContentView because it is given the root view found by R.id.main.
        mAdManager_InsideActivity = new AdManager_InsideActivity(this, this, findViewById(R.id.main));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the toolbar's home/up item is consumed here; every other item goes to the
        // superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter that creates one {@link DetailViewer_Single} page for each value.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        /**
         * Held for the adapter's lifetime. Both the page count and each page's value come from its
         * values list, so a position indexes the list directly.
         */
        private final DetailViewer_Pages_Struct dataObj;

        public ScreenSlidePagerAdapter(AppCompatActivity fa, DetailViewer_Pages_Struct data) {
            super(fa);
            dataObj = data;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter calls this as pages are needed. Position 0 maps to
            // values.get(0).
            return DetailViewer_Single.newInstance(dataObj.values.get(position));
        }


        @Override
        public int getItemCount() {
            return dataObj.values.size();
        }
    }
}
