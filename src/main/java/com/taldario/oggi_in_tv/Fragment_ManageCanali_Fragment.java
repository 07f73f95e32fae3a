/*
 * Shows one page of channels in a RecyclerView, chosen by the rif string passed through
 * newInstance. When the view is created it builds the list adapter, reads rif from the arguments
 * and asks _Api for that page's channels. The callback parses the JSON reply into ChannelStruct
 * entries, hands them to the adapter and refreshes it with the same rif. The adapter must exist
 * before GetData runs, because the callback writes into it.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taldario.oggi_in_tv.structs.ChannelStruct;

import java.util.ArrayList;
import java.util.Arrays;

public class Fragment_ManageCanali_Fragment extends Fragment {

    Context mContext;
    Activity mActivity;
    View view;
    RecyclerView listview;
    Fragment_ManageCanali_Fragment_ListAdapter adapter;

    String rif = "";

    /**
     * A failed call changes nothing; Gson returns null for an empty body, which the null check
     * covers, so the list keeps its old content.
     */
    private void onChannelsLoaded(Boolean status, String response)
    {
        if(status){
            Gson gson = new Gson();
            ChannelStruct[] items = gson.fromJson(response, ChannelStruct[].class);
            if(items != null)
            {
                this.adapter.SetList(new ArrayList<>(Arrays.asList(items)));
                this.adapter.Refresh(this.rif);
            }
        }
    }


    /**
     * rif travels in the arguments Bundle so that it survives the system recreating the fragment,
     * which uses the no-argument constructor.
     */
    public static Fragment_ManageCanali_Fragment newInstance(String rif) {
        Fragment_ManageCanali_Fragment f = new Fragment_ManageCanali_Fragment();
        Bundle args = new Bundle();
        args.putString("rif", rif);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_layout_programmi_canali_single_page, container, false);
            listview = view.findViewById(R.id.listview);
            // The page lives in the channel manager's pager, whose fragment the rows act on.
            adapter = new Fragment_ManageCanali_Fragment_ListAdapter(mContext, (Fragment_ManageCanali) requireParentFragment());
            listview.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
            listview.setLayoutManager(llm);
            listview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

            // estraggo il parametro rif
            rif = getArguments() != null ? getArguments().getString("rif") : "";

            // ottengo i dati
            this.GetData();
            // Any failure while building the page is swallowed and null is returned, so the page
            // shows no content.
            return view;
        }catch (Exception e){
            return null;
        }

    }

    public void GetData()
    {
        // Sends this.rif, so it must run after rif has been read from the arguments;
        // requireActivity throws if the fragment is not attached, and the application object must
        // be a SubApp.
        _Api.getmanageChannelsBy((SubApp)requireActivity().getApplication(), this.rif, this::onChannelsLoaded);
    }

}
