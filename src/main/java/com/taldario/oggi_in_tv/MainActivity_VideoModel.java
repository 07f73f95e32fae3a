/*
 * Holds the main activity's shared UI state as LiveData fields. Each getter creates its holder if
 * it is null and returns it typed as read-only LiveData. Most holders are created with the object;
 * tvGuideAvailableDays, backPressedOverrider, navigation and status start null, and the first
 * getTvGuideAvailableDays call both creates that holder and fills it with the day list.
 */
package com.taldario.oggi_in_tv;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taldario.common.GetAvailableDaysStruct;
import com.taldario.common.NavigationData;
import com.taldario.common.getAvailableDaysStructMain;
import com.taldario.oggi_in_tv.structs.DataStatus;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity_VideoModel extends ViewModel {

    public MutableLiveData<String> mainTitle = new MutableLiveData<>();
    public MutableLiveData<GetAvailableDaysStruct> currentSelected = new MutableLiveData<>();
    /**
     * When Refresh_tvGuideAvailableDays runs before the getter, this is still null; the
     * NullPointerException from postValue is caught and nothing is posted.
     */
    public MutableLiveData<getAvailableDaysStructMain> tvGuideAvailableDays;
    public MutableLiveData<Date> currentTimeToGet = new MutableLiveData<>();
    public MutableLiveData<String> currentSection = new MutableLiveData<>();
    public MutableLiveData<ArrayMap<String, String>> menuItems = new MutableLiveData<>();
    public MutableLiveData<Integer> menuItemsSelected = new MutableLiveData<>();
    /**
     * Stays null until getBackPressedOverrider runs, as does navigation until getNavigation, so
     * reading these public fields directly before that gives null.
     */
    public MutableLiveData<String> backPressedOverrider = null;
    public MutableLiveData<String> actionHandler = new MutableLiveData<>();
    public MutableLiveData<NavigationData> navigation = null;

    private MutableLiveData<DataStatus> status;
    private String tvGuideAvailableDaysData = "";

    public void Refresh_tvGuideAvailableDays() {
        try {
            // Seven entries are built from the integer arguments -1 to 5 in ascending order; what
            // each number means is decided by GetAvailableDaysStruct.
            getAvailableDaysStructMain daysSupport = new getAvailableDaysStructMain();
            daysSupport.data = new ArrayList<>();
            daysSupport.data.add( new GetAvailableDaysStruct( -1 ) );
            daysSupport.data.add( new GetAvailableDaysStruct(  0 ) );
            daysSupport.data.add( new GetAvailableDaysStruct(  1 ) );
            daysSupport.data.add( new GetAvailableDaysStruct(  2 ) );
            daysSupport.data.add( new GetAvailableDaysStruct(  3 ) );
            daysSupport.data.add( new GetAvailableDaysStruct(  4 ) );
            daysSupport.data.add( new GetAvailableDaysStruct(  5 ) );

            // postValue hands the value to the main thread, so this method can run on any thread
            // and observers see the list only after that dispatch.
            tvGuideAvailableDays.postValue(daysSupport);

        } catch ( Exception e ) {
            e.getLocalizedMessage();
        }
    }

    public LiveData<String> getActionHandler() {
        if (actionHandler == null){
            actionHandler = new MutableLiveData<>();
        }
        return actionHandler;
    }

    public LiveData<String> getBackPressedOverrider() {
        if (backPressedOverrider == null){
            backPressedOverrider = new MutableLiveData<>();
        }
        return backPressedOverrider;
    }

    public LiveData<String> getCurrentSection() {
        if (currentSection == null){
            currentSection = new MutableLiveData<>();
        }
        return currentSection;
    }

    public LiveData<GetAvailableDaysStruct> getCurrentSelected() {
        if (currentSelected == null){
            currentSelected = new MutableLiveData<>();
        }
        return currentSelected;
    }

    public LiveData<Date> getCurrentTimeToGet() {
        if (currentTimeToGet == null){
            currentTimeToGet = new MutableLiveData<>();
        }
        return currentTimeToGet;
    }

    public LiveData<String> getMainTitle() {
        if (mainTitle == null){
            mainTitle = new MutableLiveData<>();
        }
        return mainTitle;
    }

    public LiveData<ArrayMap<String, String>> getMenuItems() {
        if (menuItems == null){
            menuItems = new MutableLiveData<>();
        }
        return menuItems;
    }

    public LiveData<Integer> getMenuItemsSelected() {
        if (menuItemsSelected == null){
            menuItemsSelected = new MutableLiveData<>();
        }
        return menuItemsSelected;
    }

    public LiveData<NavigationData> getNavigation() {
        if (navigation == null){
            navigation = new MutableLiveData<>();
        }
        return navigation;
    }

    public LiveData<DataStatus> getStatus() {
        if (status == null){
            status = new MutableLiveData<>();
        }
        return status;
    }

    /**
     * The list is built only on the call that creates the holder; later calls return the same
     * holder without rebuilding, and Refresh_tvGuideAvailableDays has to be called to post a new
     * list.
     */
    public LiveData<getAvailableDaysStructMain> getTvGuideAvailableDays() {
        if (tvGuideAvailableDays == null){
            tvGuideAvailableDays = new MutableLiveData<>();
            Refresh_tvGuideAvailableDays();
        }
        return tvGuideAvailableDays;
    }

    /**
     * Creates the holder if needed and posts asynchronously, so getCurrentTimeToGet().getValue()
     * right after this call may still return the previous date.
     */
    public void setCurrentTime(Date currentTime) {
        if (currentTimeToGet == null){
            currentTimeToGet = new MutableLiveData<>();
        }
        currentTimeToGet.postValue(currentTime);
    }

}
