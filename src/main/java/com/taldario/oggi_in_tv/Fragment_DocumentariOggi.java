/*
 * Lists documentary programmes for a chosen time and lets the user move that time by whole hours
 * or jump to preset times. The selected time lives in the view model's `currentTime` LiveData. Its
 * observer resets the pending hour offset, updates the hour and day labels and reloads data for
 * that timestamp in milliseconds. The plus and minus buttons only change the local `currentAdd`
 * offset and the labels at once; a 300 ms debounce on `handlerUpdate` then commits the offset into
 * `currentTime`. Loading and data LiveData drive the shimmer, the button states, the list and the
 * no-events card, and menu selection 88 opens a dialog of time presets.
 */
package com.taldario.oggi_in_tv;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.taldario.common.AdManager_InsideActivity;

import java.util.Calendar;
import java.util.Date;

public class Fragment_DocumentariOggi extends _MainTemplate{

    RecyclerView listview;
    LinearLayoutManager mLinearLayoutManager;
    Fragment_DocumentariOggi_Adapter adapter;

    // animation effects
    ShimmerFrameLayout mShimmerViewContainer;

    // view model
    MainActivity_VideoModel mViewModelMain;

    // adv
    AdManager_InsideActivity mAdManager_InsideActivity;

    // view model
    Fragment_DocumentariOggi_ViewModel mFragment_DocumentariOggi_ViewModel;

    // handler update
    final Handler handlerUpdate = new Handler(Looper.getMainLooper());

    // tag
    private static final String TAG = "DocumentariOggi";

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(mAdManager_InsideActivity!=null) {
                mAdManager_InsideActivity.adManager.reloadAd();
            }
        }
        catch (Exception ignored) {}
    }

    // click listener for hour container
    private void onHourClicked(View view) {
        setHour();
    }

    /**
     * Hours added to the stored time but not yet committed; the `currentTime` observer resets it
     * to 0, so each offset is applied to the stored time once.
     */
    int currentAdd = 0;
    TextView currentHour, currentDay;
    ImageButton menoButton;
    ImageButton piuButton;
    LinearLayout currentHourContainer;
    CardView noEvents;

    /**
     * Commits the pending offset: with a stored time of 20:00 and three quick plus presses,
     * `currentAdd` is 3 and the time becomes 23:00. The observer then zeroes the offset and
     * reloads; exceptions are ignored.
     */
    private void advanceTime() {
        try {
            // fix data
            Date timeNew = _ApiUtilities.addHourWithoutCheck(
                    mFragment_DocumentariOggi_ViewModel.getCurrentTime().getValue(), currentAdd);
            mFragment_DocumentariOggi_ViewModel.setCurrentTime(timeNew);
        } catch (Exception ignored) {}
    }

    // touch listener for piu
    private boolean onPiuTouch(View view, MotionEvent motionEvent) {
        // `performClick` runs for every touch event this listener receives, before the action is
        // checked.
        view.performClick();
        switch (motionEvent.getAction()) {
            // Only `ACTION_DOWN` changes the offset, so each press adds one hour however long it
            // is held; the labels preview the time that is not yet committed.
            case MotionEvent.ACTION_DOWN:
                currentAdd++;
                // fix data
                Date timeNew = _ApiUtilities.addHourWithoutCheck(
                        mFragment_DocumentariOggi_ViewModel.getCurrentTime().getValue(), currentAdd);
                currentHour.setText(_ApiUtilities.formatTime(timeNew, "HH:mm"));
                currentDay.setText(_ApiUtilities.formatTime(timeNew, "dd EEEE"));
                UpdateWithDeelay();
                return true;
            // `ACTION_UP` is consumed with no effect; every other action returns false.
            case MotionEvent.ACTION_UP:
                return true;
        }
        return false;
    }

    // touch listener for meno
    private boolean onMenoTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Mirror of the plus handler: each press removes one hour from the pending offset
                // and previews it.
                currentAdd -= 1;
                // fix data
                Date timeNew = _ApiUtilities.addHourWithoutCheck(
                        mFragment_DocumentariOggi_ViewModel.getCurrentTime().getValue(), currentAdd);
                currentHour.setText(_ApiUtilities.formatTime(timeNew, "HH:mm"));
                currentDay.setText(_ApiUtilities.formatTime(timeNew, "dd EEEE"));
                UpdateWithDeelay();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return false;
    }

    // update current
    public void UpdateWithDeelay(){
        // Clearing pending posts before posting again makes this a debounce: only the last press
        // within 300 ms triggers `advanceTime`.
        handlerUpdate.removeCallbacksAndMessages(null);
        handlerUpdate.postDelayed(() -> advanceTime(),300);
    }

    /**
     * Touch listeners are kept as final fields and attached in `onViewCreated`.
     */
    private final View.OnTouchListener piu_click = (view, motionEvent) -> onPiuTouch(view,motionEvent);
    private final View.OnTouchListener meno_click = (view, motionEvent) -> onMenoTouch(view,motionEvent);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        on_create_view();
        int tema = ((SubApp)mActivity.getApplication()).currentConfiguration.tema;
        // Here a `tema` of 0 selects the light style and any other value the dark one.
        if (tema==0){
            mContext.getTheme().applyStyle(R.style.AppThemeLight,true);
        }
        else{
            mContext.getTheme().applyStyle(R.style.AppThemeDark,true);
        }
        view = inflater.inflate(R.layout.fragment_documentari,container,false);
        // Logs a "documentari" view event each time the view is created.
        _Api.LogEvent(mContext,"documentari", "view");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init view model
        mViewModelMain = new ViewModelProvider(requireActivity()).get(MainActivity_VideoModel.class);

        // init ad manager
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity,getViewLifecycleOwner(),view);

        mShimmerViewContainer = view.findViewById(R.id.mShimmerViewContainer);
        listview = view.findViewById(R.id.listview);

        currentHour = view.findViewById(R.id.currentHourDoc);
        currentDay = view.findViewById(R.id.currentDayDoc);
        menoButton = view.findViewById(R.id.menoButtonDoc);
        piuButton = view.findViewById(R.id.piuButtonDoc);
        currentHourContainer = view.findViewById(R.id.currentHourContainer);
        noEvents = view.findViewById(R.id.noEvents);
        adapter = new Fragment_DocumentariOggi_Adapter(mContext,mActivity);

        listview.setHasFixedSize(true);
        listview.setAdapter(adapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        listview.setLayoutManager(mLinearLayoutManager);

        // view model
        mFragment_DocumentariOggi_ViewModel = new ViewModelProvider(this, new Fragment_DocumentariOggi_ViewModel_Factory((SubApp) mActivity.getApplication())).get(Fragment_DocumentariOggi_ViewModel.class);

        // observer
        mFragment_DocumentariOggi_ViewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            try {
                // While loading, both buttons are dimmed to 0.3 and disabled, so the offset cannot
                // change until the data arrives.
                if (loading.loading) {
                    // start animation
                    mShimmerViewContainer.setVisibility(View.VISIBLE);
                    mShimmerViewContainer.startShimmer();
                    // update ui
                    menoButton.setAlpha(0.3f);
                    piuButton.setAlpha(0.3f);
                    menoButton.setEnabled(false);
                    piuButton.setEnabled(false);
                } else {
                    // stop animation
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mShimmerViewContainer.stopShimmer();
                    // update ui
                    menoButton.setAlpha(1f);
                    piuButton.setAlpha(1f);
                    menoButton.setEnabled(true);
                    piuButton.setEnabled(true);
                }
            } catch (Exception ignored) {}
        });

        // update ui
        mFragment_DocumentariOggi_ViewModel.getDataList().observe(getViewLifecycleOwner(), dataObj -> {
            try {
                // A null array is ignored; the list scrolls back to the top and hides the
                // no-events card before the new data is shown.
                if(dataObj!=null){
                    // scroll up 0 position
                    mLinearLayoutManager.scrollToPositionWithOffset(0, 0);

                    // autmatically hide
                    noEvents.setVisibility(View.GONE);

                    // set data
                    adapter.dataObj = dataObj;
                    adapter.notifyDataSetChanged();

                    // display no data message if needed
                    if(dataObj.length == 0) noEvents.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {}
        });

        // update ui and reload data for the new time
        mFragment_DocumentariOggi_ViewModel.getCurrentTime().observe(getViewLifecycleOwner(), timeNew -> {
            try {
                // The offset must return to 0 here because the new time already includes it;
                // leaving it would apply it twice on the next press.
                currentAdd = 0;
                currentHour.setText(_ApiUtilities.formatTime(timeNew, "HH:mm"));
                currentDay.setText(_ApiUtilities.formatTime(timeNew, "dd EEEE"));
                mFragment_DocumentariOggi_ViewModel.ReloadData(String.valueOf(timeNew.getTime()));
            } catch (Exception ignored) {}
        });

        // set current ts
        mFragment_DocumentariOggi_ViewModel.setCurrentTime( _ApiUtilities.getCurrentDate() );

        // setup click
        menoButton.setOnTouchListener(meno_click);
        piuButton.setOnTouchListener(piu_click);
        currentHourContainer.setOnClickListener(this::onHourClicked);

        // set top menu
        SimpleArrayMap<String, String> option = new ArrayMap<>();
        option.put("show_settings", "show");
        ((MutableLiveData) mViewModelMain.menuItems).postValue(option);

        // menu click
        mViewModelMain.getMenuItemsSelected().observe(getViewLifecycleOwner(), menuSelected -> {
            try {
                // Only selection code 88 opens the time dialog; other values are ignored.
                if (menuSelected == 88) {
                    try {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                        CharSequence[] items = {"Imposta ora","Prima serata","Ora in tv","Aggiorna"};
                        mBuilder.setTitle("Seleziona");
                        mBuilder.setItems(items, (mdialog, position) -> {
                                // Positions follow the items array. Case 3 sets the same time
                                // again, which makes the observer reload without moving the time.
                                switch(position){
                                    case 0:
                                        // set time
                                        setHour();
                                        break;
                                    case 1:
                                        // set time
                                        mFragment_DocumentariOggi_ViewModel.setCurrentTime(
                                                _ApiUtilities.SetPrimaSerataTime(
                                                        (SubApp) requireActivity().getApplication()));
                                        break;
                                    case 2:
                                        // set time
                                        mFragment_DocumentariOggi_ViewModel.setCurrentTime(
                                                _ApiUtilities.getCurrentDate());
                                        break;
                                    case 3:
                                        // set time
                                        mFragment_DocumentariOggi_ViewModel.setCurrentTime(
                                                mFragment_DocumentariOggi_ViewModel.currentTime.getValue());
                                        break;
                                }
                        });
                        AlertDialog mDialog = mBuilder.create();
                        mDialog.setOnShowListener(dialog -> {
                            try {
                                View v = mDialog.getWindow().getDecorView();
                                // Circular reveal from the dialog centre, growing from radius 0 to
                                // the dialog height over 200 ms.
                                Animator a = ViewAnimationUtils.createCircularReveal(v,
                                        v.getWidth() / 2, v.getHeight() / 2, 0, v.getHeight());
                                a.setDuration(200);
                                a.start();
                            } catch (Exception ignored) {}
                        });
                        mDialog.show();
                    } catch (Exception ignored) {}
                }
            } catch (Exception ignored) {}
        });
    }


    /**
     * Opens a time picker seeded with the current time. The chosen hour and minute are applied to
     * the value held when the picker returns, so the day is kept; if that value is null, nothing
     * changes.
     */
    public void setHour() {
        try {
            Date timeNew = mFragment_DocumentariOggi_ViewModel.currentTime.getValue();
            TimePickerFragment mTimePickerFragment = new TimePickerFragment(timeNew, (view1, hourOfDay, minute) -> {
                try {
                    Date timeNewSet = mFragment_DocumentariOggi_ViewModel.currentTime.getValue();
                    if (timeNewSet != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(timeNewSet);
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        mFragment_DocumentariOggi_ViewModel.setCurrentTime(c.getTime());
                    }
                } catch (Exception ignored) {}
            });
            mTimePickerFragment.show(getParentFragmentManager(), "timePicker");
        } catch (Exception ignored) {}
    }

    // on pause animation
    @Override
    public void onPause() {
        // stop animation
        mShimmerViewContainer.stopShimmer();
        // After a pause the shimmer stays hidden until onResume shows it again for a load still
        // running.
        mShimmerViewContainer.setVisibility(View.GONE);
        super.onPause();
    }

    // on resume animation
    @Override
    public void onResume() {
        super.onResume();
        // The shimmer is shown again only if the view model still reports a load in progress, and
        // it is started whenever it ends up visible.
        if(mFragment_DocumentariOggi_ViewModel.getLoading().getValue() != null
                && mFragment_DocumentariOggi_ViewModel.getLoading().getValue().loading){
            mShimmerViewContainer.setVisibility(View.VISIBLE);
        }
        if(mShimmerViewContainer.getVisibility() == View.VISIBLE){
            mShimmerViewContainer.startShimmer();
        }
    }

}
