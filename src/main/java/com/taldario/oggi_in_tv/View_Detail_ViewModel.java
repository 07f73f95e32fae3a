/*
 * Fetches extra data for one item over HTTP and exposes it as LiveData. getMoreData clears the
 * detail value, posts a DataStatus built from true, and submits two ViewDetailModelRunnable jobs,
 * indexed 0 and 1, to the networkIO executor, so their finishing order is up to that executor. The
 * private loaders run the blocking calls, and fetchDetail and fetchSchedule are static ways to
 * reach them. The loaders use postValue because they run off the main thread, and of the two only
 * loadDetail updates status.
 */
package com.taldario.oggi_in_tv;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.taldario.oggi_in_tv.structs.DataStatus;
import com.taldario.oggi_in_tv.structs.DetailData;
import com.taldario.oggi_in_tv.structs.DetailDataMoreScheduleStruct;
import com.taldario.oggi_in_tv.structs.DetailDataMoreStruct;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Viewmodel Detail view.
 **/

public class View_Detail_ViewModel extends AndroidViewModel {
    public MutableLiveData<DetailDataMoreStruct> moreDetailData;
    public MutableLiveData<DetailDataMoreScheduleStruct[]> scheduleData;
    public MutableLiveData<DataStatus> status;

    public View_Detail_ViewModel(@NonNull Application application) {
        super(application);
        moreDetailData = new MutableLiveData<>();
        scheduleData = new MutableLiveData<>();
        status = new MutableLiveData<>();
    }

    /**
     * The id is URL-encoded as UTF-8 so reserved characters stay inside one path segment; execute
     * blocks until the response arrives.
     */
    private void loadDetail(SubApp subApp, DetailData comeFromData){
        try{
            Request request = new Request.Builder()
                    .url("https://cdn.tvguide.example/detail/get/" + URLEncoder.encode(comeFromData._id, StandardCharsets.UTF_8.toString()))
                    .build();

            Response response = FirebasePerfOkHttpClient.execute(_App.getInstance().http(subApp).newCall(request));
            // isSuccessful means a 2xx code; body().string() reads and closes the body, so only
            // the failure branch closes the response itself.
            if(response.isSuccessful()) {
                Gson gson = new Gson();
                DetailDataMoreStruct mDetailData = gson.fromJson(response.body().string(), DetailDataMoreStruct.class);
                moreDetailData.postValue(mDetailData);
                status.postValue(new DataStatus(false));
            }
            else
            {
                response.close();
                status.postValue(new DataStatus(404));
            }
        }catch (Exception e){
            e.getLocalizedMessage();
            // Encoding, network and Gson parsing errors all end here, posting the same DataStatus
            // as a non-2xx reply.
            status.postValue(new DataStatus(404));
        }
    }

    //Chiamo l'api per ottenere il palinsesto del programma
    private void loadSchedule(SubApp subApp, DetailData comeFromData){
        // Unlike loadDetail, a failed reply or exception posts nothing, so scheduleData keeps its
        // earlier value and status is untouched.
        try{
            Request request = new Request.Builder()
                    .url("https://cdn.tvguide.example/detail/schedule/" + URLEncoder.encode(comeFromData._id, StandardCharsets.UTF_8.toString()))
                    .build();
            Response response = FirebasePerfOkHttpClient.execute(_App.getInstance().http(subApp).newCall(request));
            if(response.isSuccessful()) {
                Gson gson = new Gson();
                DetailDataMoreScheduleStruct[] mDetailData = gson.fromJson(response.body().string(), DetailDataMoreScheduleStruct[].class);
                scheduleData.postValue(mDetailData);
            } else {
                response.close();
            }
        }catch (Exception e){
            e.getLocalizedMessage();
        }
    }

    public void getMoreData(DetailData comeFromData){
        // Clearing the detail first means observers stop seeing the previous item's data while the
        // new one loads.
        moreDetailData.postValue(null);
        status.postValue(new DataStatus(true));
        SubApp subApp = (SubApp)this.getApplication();

        subApp.getExecutors().networkIO().execute(new ViewDetailModelRunnable(this, subApp, comeFromData, 0));
        subApp.getExecutors().networkIO().execute(new ViewDetailModelRunnable(this, subApp, comeFromData, 1));
    }

    /**
     * The constructor already creates each LiveData, so these null checks act only if a public
     * field was set to null.
     */
    public LiveData<DetailDataMoreStruct> getMoreDetailData(){
        if (moreDetailData == null) {
            moreDetailData = new MutableLiveData<>();
        }
        return moreDetailData;
    }
    public LiveData<DetailDataMoreScheduleStruct[]> getScheduleData(){
        if (scheduleData == null) {
            scheduleData = new MutableLiveData<>();
        }
        return scheduleData;
    }

    public LiveData<DataStatus> getStatus(){
        if (status == null) {
            status = new MutableLiveData<>();
        }
        return status;
    }

    public static void fetchDetail(View_Detail_ViewModel viewmodel, SubApp subApp, DetailData comeFromData) {
        viewmodel.loadDetail(subApp, comeFromData);
    }

    public static void fetchSchedule(View_Detail_ViewModel viewmodel, SubApp subApp, DetailData comeFromData) {
        viewmodel.loadSchedule(subApp, comeFromData);
    }
}
