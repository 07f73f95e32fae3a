/*
 * Holds the current time as LiveData, created on first use by either method. setCurrentTime uses
 * postValue, so it can be called from any thread, and observers receive the value on the main
 * thread.
 */
package com.taldario.oggi_in_tv;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Date;

public class Fragment_FilmOggi_ViewModel extends ViewModel {
    private final SubApp application;
    public MutableLiveData<Date> currentTime;

    public Fragment_FilmOggi_ViewModel(SubApp application){
        this.application = application;
    }

    public LiveData<Date> getCurrentTime(){
        if(currentTime==null) currentTime = new MutableLiveData<Date>();
        return currentTime;
    }

    public void setCurrentTime(Date time){
        if(currentTime==null) currentTime = new MutableLiveData<Date>();
        currentTime.postValue(time);
    }


}
