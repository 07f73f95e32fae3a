/*
 * Loads the day's documentaries and exposes them as LiveData, together with a loading status and a
 * time value. All three holders are created lazily by their getters, so getLoading and getDataList
 * must be called before ReloadData or setLoading. ReloadData posts a loading status, asks
 * _Repository for JSON for the given id, and parses it into the struct array on the main-thread
 * executor. Any failure is posted as status 404.
 */
package com.taldario.oggi_in_tv;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.taldario.oggi_in_tv.repository._Repository;
import com.taldario.oggi_in_tv.structs.DataStatus;

import java.util.Date;

public class Fragment_DocumentariOggi_ViewModel extends AndroidViewModel {

    private MutableLiveData<Fragment_DocumentariOggi_List_Struct[]> dataList;
    private MutableLiveData<DataStatus> loading;
    public MutableLiveData<Date> currentTime;

    public Fragment_DocumentariOggi_ViewModel(@NonNull Application application) {
        super(application);
    }

    public void setLoading(DataStatus status){
        loading.postValue(status);
    }


    public void  ReloadData(String id) {

        // The status switches to loading before the request starts, so observers can show progress
        // at once.
        loading.postValue(new DataStatus(true));


        SubApp app = ((SubApp) getApplication());

        ListenableFuture<String> resp = _Repository.getDocumentaries(app, id);
        // The listener runs once the future completes, on the app's main-thread executor, so
        // resp.get() below returns without waiting.
        resp.addListener(() -> {
            handleReloadResult(resp);
        }, app.getExecutors().mainThread());
    }
    private void handleReloadResult(ListenableFuture<String> resp) {
        try {
            // A failed future throws from get, which lands in the catch.
            String jsonData = resp.get();

            Gson gson = new Gson();
            // Gson fills each struct by matching JSON keys to field names; keys with no matching
            // field are skipped.
            Fragment_DocumentariOggi_List_Struct[] results = gson.fromJson(jsonData, Fragment_DocumentariOggi_List_Struct[].class);

            // postValue also works off the main thread; the data is posted before the loading flag
            // is cleared.
            dataList.postValue(results);
            loading.postValue(new DataStatus(false));



        }catch (Exception e){
            // Any failure, whether from the network, from parsing or from a dataList holder that
            // was never created, is reported as DataStatus(404).
            loading.postValue(new DataStatus(404));
        }
    }

    public LiveData<Date> getCurrentTime() {
        if (currentTime == null) {
            currentTime = new MutableLiveData<Date>();
        }
        return currentTime;
    }

    public LiveData<Fragment_DocumentariOggi_List_Struct[]> getDataList() {
        if (dataList == null) {
            dataList = new MutableLiveData<Fragment_DocumentariOggi_List_Struct[]>();
        }
        return dataList;
    }

    public LiveData<DataStatus> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<DataStatus>();
        }
        return loading;
    }

    /**
     * Dates are dropped until getCurrentTime has created the holder.
     */
    public void setCurrentTime(Date date) {
        if (currentTime != null )
            currentTime.postValue(date);
    }


}
