/*
 * Shows today's films in a ViewPager2 driven by Fragment_FilmOggi_Adapter, as five swipeable tabs:
 * four day parts and a live "Ora in tv" page. The layout is inflated with the saved theme.
 * onViewCreated then reads the type filter from previous_data and wires up the ads, the tabs and
 * the activity-scoped MainActivity_VideoModel. When the reference time changes, either from the
 * shared ViewModel or from the settings dialog, it is written to the adapter's currentRangeTime
 * and page 4 is refreshed, which makes the adapter replace that page with one built for the new
 * time.
 */
package com.taldario.oggi_in_tv;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.taldario.common.AdManager_InsideActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Fragment_FilmOggi extends _MainTemplate {

    MainActivity_VideoModel mViewModelMain;
    AdManager_InsideActivity mAdManager_InsideActivity;
    String type = "";
    ViewPager2 mPager;
    Fragment_FilmOggi_Adapter mAdapter;

    /**
     * Ads are reloaded after a configuration change such as a rotation; any error is ignored.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (mAdManager_InsideActivity != null) {
                mAdManager_InsideActivity.adManager.reloadAd();
            }
        }catch (Exception ignored){}


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        on_create_view();

        // The theme must be applied to the context before inflating, so the new views pick up its
        // attributes; tema 0 selects the light style and any other value selects the dark one.
        if (((SubApp) mActivity.getApplication()).currentConfiguration.tema == 0) {
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);
        } else {
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        }
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_film, container, false);

        // Logs a view event for the film screen each time its view is created.
        _Api.LogEvent(mContext, "film", "view");

        return view;
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        /**
         * GET PARAMS
         */
        get_action_parameters();

        // OBTAIN TYPE
        try {
            // previous_data is parsed as a JSON object; if it is not valid JSON or has no type
            // key, type stays the empty string.
            JSONObject jsonObj = new JSONObject(previous_data);
            if (jsonObj.has("type"))
                type = jsonObj.getString("type");
        } catch (Exception ignored){}

        // Bound to the view lifecycle owner, so it follows this view rather than the fragment.
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity, getViewLifecycleOwner(), view);

        // Scoped to the activity, so this fragment shares the same ViewModel instance with the
        // activity.
        mViewModelMain = new ViewModelProvider(requireActivity()).get(MainActivity_VideoModel.class);

        ViewStub vstub = view.findViewById(R.id.view_stub_tabs_layout);

        mPager = view.findViewById(R.id.pager);
        // Number of pages to retain in memory before and after current page


        mPager.setOffscreenPageLimit(1);

        // Tab order is also page position: index 4, the last tab, is the page driven by
        // currentRangeTime.
        ArrayList<String> list = new ArrayList<>();

        list.add("Mattina");
        list.add("Pomeriggio");
        list.add("Sera");
        list.add("Notte");
        list.add("Ora in tv");

        mAdapter = new Fragment_FilmOggi_Adapter(this, type, list);
        mPager.setAdapter( mAdapter );

        // START FROM THE EVENING
        mPager.setCurrentItem(2, false);

        // Inflating the stub replaces it with the layout that holds the TabLayout.
        View tabView = vstub.inflate();

        TabLayout tabLayout = tabView.findViewById(R.id.extra_tab);
        // With autoRefresh set to true, the tabs are rebuilt when the adapter's data changes; each
        // tab title is its list entry, trimmed.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, mPager, true, (tab, position) -> {
            String tabTitle = list.get(position).trim();
            tab.setText(tabTitle);
        });
        // attach requires the pager to already have its adapter, which was set above.
        mediator.attach();


        // Posting this map tells observers of the shared ViewModel's menuItems to show the
        // settings item; menuItems is cast to MutableLiveData so the value can be posted.
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("show_settings", "show");
        ((MutableLiveData) mViewModelMain.menuItems).postValue(map);

        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are registered again with the next view.
        mViewModelMain.getCurrentTimeToGet().observe(getViewLifecycleOwner(), this::handleRangeChanged);
        mViewModelMain.getMenuItemsSelected().observe(getViewLifecycleOwner(), this::handleMenuSelection);
    }


    // Range Changed
    void handleRangeChanged(Date value) {

        // The check compares references, so any new Date object triggers a refresh even if it
        // holds the same instant; notifying item 4 makes the adapter ask for a new id and rebuild
        // that page.
        if (value != null) {
            try {
                if (mAdapter.currentRangeTime != value) {
                    mAdapter.currentRangeTime = value;
                    mAdapter.notifyItemChanged(4);
                }
            } catch (Exception ignored) {
            }

        }

    }

    // Menu Selected
    void handleMenuSelection(Integer id) {

        // Only id 88 opens the dialog; any other id does nothing, and a null id fails on unboxing
        // and is caught.
        try {
            // SETTINGS
            if (id == 88) {
                // CUSTOM ALERT DIALOG
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The item index becomes the which value below: 0 opens the time picker, while 1
                // and 2 set a preset time and jump to page 4.
                CharSequence[] items = {"Imposta ora", "Prima serata", "Ora in tv"};
                builder.setTitle("Seleziona");
                builder.setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            setHour();
                            break;

                        case 1:
                            // The time is set before notifyItemChanged, so getItemId already sees
                            // the new value.
                            mAdapter.currentRangeTime = _ApiUtilities.SetPrimaSerataTime(((SubApp) requireActivity().getApplication()));
                            mAdapter.notifyItemChanged(4);
                            mPager.setCurrentItem(4, false);
                            break;

                        case 2:
                            mAdapter.currentRangeTime = _ApiUtilities.getCurrentDate();
                            mAdapter.notifyItemChanged(4);
                            mPager.setCurrentItem(4, false);
                            break;
                    }
                });
                // create and show the alert dialog
                AlertDialog dialog = builder.create();

                // The reveal starts on show because the decor view has a size only once it is
                // shown; for example, an 800 by 600 window grows from its centre (400, 300) to a
                // radius of 600.
                dialog.setOnShowListener(dialog1 -> {
                    try {
                        // get the window decor view
                        View decorView = dialog.getWindow().getDecorView();

                        // get the center for the clipping circle
                        int cx = decorView.getWidth() / 2;
                        int cy = decorView.getHeight() / 2;

                        // get the final radius for the clipping circle
                        float finalRadius = decorView.getHeight();

                        // create the animator for this view
                        Animator anim = ViewAnimationUtils.createCircularReveal(decorView, cx, cy, 0, finalRadius);

                        // set the animation duration
                        anim.setDuration(200);

                        // start the animation
                        anim.start();
                    } catch (Exception ignored) {}
                });

                dialog.show();
            }

        }catch (Exception ignored){}

    }

    // Set a specific hour
    public void setHour() {
        // The picker opens at currentRangeTime, and its callback keeps that day but replaces the
        // hour and minute.
        try {
            TimePickerFragment newFragment = new TimePickerFragment(mAdapter.currentRangeTime, (timePicker, hourOfDay, minute) -> {
                try {
                    Date date = mAdapter.currentRangeTime;
                    if (date != null) {
                        // Seconds and milliseconds carry over from the old date; for example,
                        // 14:05:30 with a pick of 21:30 becomes 21:30:30 on the same day.
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        mAdapter.currentRangeTime = c.getTime();
                        mAdapter.notifyItemChanged(4);
                        mPager.setCurrentItem(4, false);
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            });
            newFragment.show(getParentFragmentManager(), "timePicker");
        }catch (Exception ignored){}

    }

    /**
     * Uppercases the first character, so "sera" becomes "Sera"; for an empty or null string the
     * call throws, and the input is returned as given.
     */
    public static String capitalizeString(String str) {
        try {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }catch (Exception e){}
        return str;
    }

}
