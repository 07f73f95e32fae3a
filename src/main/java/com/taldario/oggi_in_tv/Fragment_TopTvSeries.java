/*
 * Shows top TV series as tabbed pages. A JSON list is fetched with OkHttp on the network executor
 * and parsed by Gson into a TopTvSeriesStruct, then on the main thread it fills a ViewPager2 whose
 * tabs are titled per section. While the request runs the loading panel is shown; on any failure a
 * retry card appears, and its button calls getData again. onCreate must obtain the executors
 * before onViewCreated calls getData.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.taldario.common.AdManager_InsideActivity;
import com.taldario.common.AppExecutors;
import com.taldario.common.Utility;
import com.taldario.oggi_in_tv.structs.TopTvSeriesStruct;

import okhttp3.Request;
import okhttp3.Response;

public class Fragment_TopTvSeries extends _MainTemplate {

    public final String TAG = "Fragment_TopTvSeries";
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    private RelativeLayout loading_panel;
    private CardView card_riprova;
    private Button riprova;
    private Fragment_TopTvSeries_PageAdapter adapter;
    private AppExecutors executors;
    /**
     * Tab i takes its title from section i of the loaded data.
     */
    private static void setTabTitle(TopTvSeriesStruct topTvSeriesStruct, TabLayout.Tab tab, int i) {
        tab.setText(topTvSeriesStruct.get_title_section(i));
    }
    public AdManager_InsideActivity mAdManager_InsideActivity;


    /**
     * Reloads the ad on rotation or other configuration changes, if the ad manager has been
     * created.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(mAdManager_InsideActivity!=null){
                mAdManager_InsideActivity.adManager.reloadAd();
            }
        }catch (Exception ignored){
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Executors are taken here so they exist before onViewCreated starts the first load.
        executors = ((SubApp) mActivity.getApplication()).getExecutors();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_toptvseries_main,container, false);
        }catch (Exception ignored){
        }
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad manager is tied to the view lifecycle owner, so it follows this view rather than
        // the fragment.
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity,getViewLifecycleOwner(),view);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tab_layout);
        loading_panel = view.findViewById(R.id.loading_panel);
        card_riprova = view.findViewById(R.id.card_riprova);
        riprova = view.findViewById(R.id.riprova);

        _Api.LogEvent(mContext,"toptvseries","view");

        getData();
    }

    /**
     * Resets the UI to the loading state, then runs loadData off the main thread.
     */
    public void getData(){
        card_riprova.setVisibility(View.GONE);
        loading_panel.setVisibility(View.VISIBLE);
        executors.networkIO().execute(this::loadData);
    }

    /**
     * Runs on the network executor, so every view update is posted to the main thread.
     */
    private void loadData() {
        boolean is_ok = false;
        try {
            Response response = FirebasePerfOkHttpClient.execute(_App.getInstance().http(mContext).newCall(new Request.Builder().url(Utility.httpPrefix()+"://api-cdn.example/app-database/oggi-in-tv/tvseries/v1-list.json").build()));
            if (response.isSuccessful()){
                // Reading the body as a string consumes it and closes the response.
                String json = response.body().string();
                TopTvSeriesStruct struct = new Gson().fromJson(json, TopTvSeriesStruct.class);
                // is_ok is set before posting, so a parse failure above still falls through to the
                // retry path.
                is_ok = true;
                executors.mainThread().execute(()->onDataLoaded(struct));
            } else {
                response.close();
            }
        }catch (Exception ex){
        }
        // A non-success status, a network error or a parse error all end up here and show the
        // retry card.
        if(!is_ok) executors.mainThread().execute(this::showRetry);
    }

    private void showRetry() {
        loading_panel.setVisibility(View.GONE);
        card_riprova.setVisibility(View.VISIBLE);
        // The listener is set every time the card appears, replacing the previous one.
        riprova.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v){
        getData();
    }

    /**
     * The adapter must be set on the ViewPager2 before TabLayoutMediator.attach(), which reads its
     * item count to create the tabs; any exception here shows the retry card instead.
     */
    private void onDataLoaded(TopTvSeriesStruct topTvSeriesStruct) {
        try{
            loading_panel.setVisibility(View.GONE);
            adapter = new Fragment_TopTvSeries_PageAdapter(this.mActivity, mContext, topTvSeriesStruct);
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.VISIBLE);
            new TabLayoutMediator(tabLayout, viewPager,
                    (tab, i) -> Fragment_TopTvSeries.setTabTitle(topTvSeriesStruct, tab, i)
            ).attach();
        }catch (Exception ignored){
            showRetry();
        }
    }
}
