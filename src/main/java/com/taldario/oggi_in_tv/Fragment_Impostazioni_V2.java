/*
 * Settings screen built on _MainTemplate. It applies the light or dark style chosen by the
 * configured theme before inflating the layout, then fills a list through
 * Fragment_Impostazioni_V2_Adapter. It also creates an ad manager for the view, which reloads its
 * ad when the configuration changes.
 */
package com.taldario.oggi_in_tv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.common.AdManager_InsideActivity;

public class Fragment_Impostazioni_V2 extends _MainTemplate {
    public RecyclerView listview;
    public Fragment_Impostazioni_V2_Adapter adapter;
    AdManager_InsideActivity mAdManager_InsideActivity;
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The ad manager exists only after onViewCreated, so configuration changes before that
            // are skipped.
            if (mAdManager_InsideActivity != null) {
                mAdManager_InsideActivity.adManager.reloadAd();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // on_create_view from _MainTemplate runs first; the theme code below uses mActivity and
        // mContext.
        on_create_view();
        // apply the configured theme
        if (((SubApp) mActivity.getApplication()).currentConfiguration.tema == 0) {
            // The style must be applied before inflate for the new views to use it: theme 0 gives
            // light, any other value dark.
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);
        } else {
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        }
        // The inflated view is also kept in the inherited view field.
        view = inflater.inflate(R.layout.fragment_impostazioni, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity,getViewLifecycleOwner(), view);

        final RecyclerView recyclerView = view.findViewById(R.id.listview);
        adapter = new Fragment_Impostazioni_V2_Adapter(mContext);
        // Changes to the items do not change the list's own size, so the RecyclerView can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }
}
