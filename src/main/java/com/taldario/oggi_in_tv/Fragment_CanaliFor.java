/*
 * Shows a grid of channel cards loaded from a remote JSON array, picked by the `get` key, which
 * defaults to "dtt". `onCreateView` reads the theme, the cell size and an optional `get` override
 * from `previous_data` before it inflates the layout. `onViewCreated` sizes the grid from the
 * screen width and starts the first load. `ReloadData` shows the loading panel and hands
 * `loadChannels` to the network executor. That posts either `showChannels` or `showRetry` back to
 * the main thread, and the retry button hides its card and calls `ReloadData` again.
 */
package com.taldario.oggi_in_tv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.taldario.common.AdManager_InsideActivity;
import com.taldario.utilities.Canale;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_CanaliFor extends _MainTemplate {

    RecyclerView listview;
    CardView card_riprova;
    Button riprova;
    Fragment_CanaliFor_Adapter adapter;
    RelativeLayout loading_panel;

    /**
     * Screen density from the display metrics, read in `onCreateView` and passed to the adapter in
     * `onViewCreated`.
     */
    public float density = 1;
    /**
     * Cell size setting from the app configuration: 3 gives 100dp cells, 2 gives 180dp, 1 gives
     * 120dp and any other value gives 140dp.
     */
    public int cell_size_type = 0;
    /**
     * Name of the remote JSON file to fetch; `onCreateView` replaces it when `previous_data` holds
     * a "get" key.
     */
    String get = "dtt";

    // adv
    AdManager_InsideActivity mAdManager_InsideActivity;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(mAdManager_InsideActivity!=null) {
                // Reloads the ad after a configuration change; any exception is swallowed.
                mAdManager_InsideActivity.adManager.reloadAd();
            }
        }
        catch (Exception ignored) {}
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        density = getResources().getDisplayMetrics().density;
        on_create_view();

        // A `tema` of 1 selects the dark style and any other value the light one; the style is
        // applied before inflation so the inflated views pick it up.
        int tema = ((SubApp)mActivity.getApplication()).currentConfiguration.tema;
        cell_size_type = ((SubApp)mActivity.getApplication()).currentConfiguration.dimensioni_canali_;
        if (tema==1){
            mContext.getTheme().applyStyle(R.style.AppThemeDark,true);
        }
        else{
            mContext.getTheme().applyStyle(R.style.AppThemeLight,true);
        }
        view = inflater.inflate(R.layout.fragment_layout_canali,container,false);

        // `previous_data` is parsed only when it is not blank; malformed JSON leaves `get` at its
        // current value.
        if (!previous_data.trim().equals("")) {
            try {
                JSONObject jObj = new JSONObject(previous_data);
                if (jObj.has("get")) {
                    get = jObj.getString("get");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init ad manager
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity,getViewLifecycleOwner(),view);

        card_riprova = view.findViewById(R.id.card_riprova);
        riprova = view.findViewById(R.id.riprova);
        riprova.setOnClickListener(v -> {
            card_riprova.setVisibility(View.GONE);
            ReloadData();
        });

        loading_panel = view.findViewById(R.id.loading_panel);
        listview = view.findViewById(R.id.listview);

        float itemWidthDP = 140;

        if (cell_size_type==3){
            itemWidthDP = 100;
        }
        else if (cell_size_type==2){
            itemWidthDP = 180;
        }
        else if (cell_size_type==1){
            itemWidthDP = 120;
        }

        // Column count is the screen width in dp divided by the cell width, rounded down: 400dp
        // with cell type 0 gives floor(400/140) = 2 columns, and with type 3 gives floor(400/100)
        // = 4.
        int columnSize = (int) Math.floor(_Api.GetdpWidth(mActivity) / itemWidthDP);
        GridLayoutManager mGridManager = new GridLayoutManager(mContext,columnSize,RecyclerView.VERTICAL,false);
        listview.setLayoutManager(mGridManager);
        adapter = new Fragment_CanaliFor_Adapter(mContext,mActivity,cell_size_type,density);
        listview.setHasFixedSize(true);
        listview.setAdapter(adapter);

        ReloadData();
    }


    /**
     * Hides the loading panel and replaces the adapter list with a new list built from the array;
     * exceptions are swallowed.
     */
    private void showChannels(Canale[] listData){
        try {
            loading_panel.setVisibility(View.GONE);
            adapter.setList(new ArrayList<>(Arrays.asList(listData)));
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    private void showRetry(){
        try {
            loading_panel.setVisibility(View.GONE);
            card_riprova.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void ReloadData(){
        // Touches a view, so it is called on the main thread; the fetch itself runs on the network
        // executor.
        loading_panel.setVisibility(View.VISIBLE);
        ((SubApp) mActivity.getApplication()).getExecutors().networkIO().execute(() -> loadChannels());
    }

    /**
     * Runs on the network executor. On a non-success response or a null parse result, nothing is
     * posted and the loading panel stays visible. On any exception the retry card is shown.
     */
    private void loadChannels(){
        try{
            Request.Builder b = new Request.Builder();
            // The file name is `get` plus ".json", so the default fetches "dtt.json".
            b.url("https://api-cdn.tvdata.example/public/oggi-in-tv-data/"+get+".json");

            OkHttpClient mClient = _App.getInstance().http(mContext);
            Response response = FirebasePerfOkHttpClient.execute(mClient.newCall(b.build()));

            if(response.isSuccessful()){
                String body = response.body().string();
                // Gson reads the body as a top-level array of `Canale`; an empty body gives null,
                // so nothing is posted.
                Canale[] canali = new Gson().fromJson(body,Canale[].class);
                if(canali!=null){
                    // display channels
                    ((SubApp)mActivity.getApplication()).getExecutors().mainThread().execute(()->showChannels(canali));
                }
            }
            else {
                response.close();
            }
        }
        catch (Exception e){
            e.getLocalizedMessage();
            // A failure while posting the retry card to the main thread is swallowed as well.
            try {
                ((SubApp)mActivity.getApplication()).getExecutors().mainThread().execute(this::showRetry);
            } catch (Exception ignored) {
            }
        }
    }
}
