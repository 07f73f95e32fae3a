/*
 * Shows a single web page in a WebView with JavaScript enabled. The URL comes from the "url" field
 * of the JSON string previous_data held by the base class. The theme is chosen from the app
 * configuration before the layout is inflated. Ads are set up when the view is created and
 * reloaded on configuration changes. Back presses arrive as strings through an activity-scoped
 * MainActivity_VideoModel, and the value "back" steps back in the WebView history or finishes the
 * activity when there is none.
 */
package com.taldario.oggi_in_tv;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.taldario.common.AdManager_InsideActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Web extends _MainTemplate {

    public MainActivity_VideoModel mViewModelMain;
    public AdManager_InsideActivity mAdManager_InsideActivity;
    




    /**
     * Only the exact string "back" acts; null and any other value are ignored.
     */
    private void handleBackCommand(WebView mWebView, String url){

        try{

            if (url!=null){

                if (url.equals("back")){
                    //do a back
                    if (mWebView.canGoBack()){
                        mWebView.goBack();
                    }else{
                        mActivity.finish();//chiudo l'activity
                    }
                }
            }

        }catch (Exception e){

        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a configuration change arriving before onViewCreated has created
        // the manager.
        try {
            if (mAdManager_InsideActivity != null)
                mAdManager_InsideActivity.adManager.reloadAd();
        }catch (Exception e){}
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        on_create_view();

        //imposto il tema
        if (((SubApp) mActivity.getApplication()).currentConfiguration.tema==0){
            // A tema of 0 selects the light style and any other value selects dark; this has to be
            // applied before inflate so the layout resolves the right attributes.
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);
        }else{
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        }

        return inflater.inflate(R.layout.fragment_web_view, container, false);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Inizializzo le ads
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity, this.getViewLifecycleOwner(),view);

        // Stays empty when previous_data is blank, is not valid JSON or has no "url" key.
        String url="";

        //estraggo la url
        String pdata = previous_data.trim();

        if (!pdata.equals("")){
            try {
                // The untrimmed string is parsed, and the trimmed copy is used only for the blank
                // check; a parse error is printed and leaves url unchanged.
                JSONObject obj = new JSONObject(previous_data);

                if (obj.has("url")){
                    url = obj.getString("url");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        WebView mWebView = (WebView) view.findViewById(R.id.web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);

        //gestisco il tasto indietro
        mViewModelMain = new ViewModelProvider(requireActivity(),
                new MainActivity_VideoModelFactory(((SubApp)mActivity.getApplication()))).
                get(MainActivity_VideoModel.class);

        mViewModelMain.getBackPressedOverrider().observe(requireActivity(),(ma)->{
            handleBackCommand(mWebView,ma);
        });




    }
}
