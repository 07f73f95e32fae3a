/*
 * Base fragment that holds its host context and activity while it has a view, reads a
 * previous_data string from its arguments, and offers helpers to toggle a loading panel and to
 * launch MainActivity with data extras. The loading helpers act on view, which stays null until
 * code outside this class assigns it. get_action_parameters runs only when on_create_view is
 * called. Both lifecycle teardown callbacks clear the context references, so mContext and
 * mActivity are null from onDestroyView onward.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.taldario.common.Interstitial;
import com.taldario.utilities.Canale;
import com.taldario.utilities.DataMessageStructList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class _MainTemplate extends Fragment {
    // Riferimento al contesto attività
    public Context mContext;
    public Activity mActivity;
    public View view = null;
    /**
     * Stays "" when there are no arguments or the previous_data key is absent.
     */
    public String previous_data = "";

    public void on_create_view()
    {
        this.get_action_parameters();
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // mActivity is set only when the attached context is an Activity; otherwise it stays null.
        if(mContext instanceof Activity){
            mActivity =(Activity) mContext;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
        this.mContext = null;
    }
    @Override
    public void onDestroyView()
    {
        // The references are cleared here as well, so between onDestroyView and onDetach, for
        // example while the fragment sits on the back stack, they read null even though the
        // fragment is still attached.
        this.mActivity = null;
        this.mContext = null;
        super.onDestroyView();
    }

    public void get_action_parameters()
    {
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
            this.previous_data = bundle.getString(
                    "previous_data",
                    "");
        }
    }
    public String store_to_json(HashMap<String, String> map)
    {
        JSONObject j = new JSONObject();
        String data = "";

        for (Map.Entry<String, String> e : map.entrySet())
        {
            try {
                // Keys and values are copied as strings. A null key or value throws
                // NullPointerException, which is not caught here, while a JSONException returns ""
                // and drops every entry.
                j.put(e.getKey().toString(), e.getValue().toString());
            } catch (JSONException jsonException) {
                return data;
            }
        }
        data = j.toString();
        return data;
    }

    // set element hidden
    public void hideLoadingElement()
    {
        if(this.view == null) return;
        // The layout held in view must contain loading_panel as a RelativeLayout; a missing or
        // differently typed panel throws here, whereas showLoadingElement swallows that failure.
        RelativeLayout rl = (RelativeLayout) this.view.findViewById(R.id.loading_panel);
        rl.setVisibility(View.GONE);
    }

    // set element visible
    public void showLoadingElement()
    {
        if(this.view == null) return;
        try
        {
            RelativeLayout rl = (RelativeLayout) this.view.findViewById(R.id.loading_panel);
            rl.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {}
    }

    public static void startActivityDeferred(_MainTemplate mainTemplate, Intent intent) {
        // Static entry used by the deferred lambda in open_activityFromCh. startActivitySafely
        // swallows launch failures, such as the IllegalStateException thrown when the fragment is
        // no longer attached by the time the callback runs.
        mainTemplate.startActivitySafely(intent);
    }
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception ignored) {}
    }

    // open activity
    public void open_activity(String data, ArrayList<DataMessageStructList> results)
    {
        // The results list travels as a parcelable extra under data_as_list next to the data
        // string. This launch calls startActivity directly, with no interstitial and no catch, so
        // the fragment must be attached.
        Intent intent = new Intent(this.getActivity(), MainActivity.class);
        Bundle extras = new Bundle();
        extras.putString( "data", data);
        intent.putParcelableArrayListExtra ("data_as_list", results);
        intent.putExtras(extras);
        startActivity(intent);
    }

    // open activity from channels
    public void open_activityFromCh(ArrayList<Canale> results, String data)
    {
        // Uses the same two keys as open_activity, data and data_as_list, but here the list holds
        // Canale items.
        Intent intent = new Intent(this.getActivity(), MainActivity.class);
        Bundle extras = new Bundle();
        extras.putString( "data", data);
        intent.putParcelableArrayListExtra ("data_as_list", results);
        intent.putExtras(extras);
        // The launch is handed to Interstitial as a callback instead of being started here.
        // The context and activity are read from the fragment at call time, so it must be attached.
        Interstitial.getInstance(this.getContext()).TriggerNewView(this.getActivity(), false, false,
                () -> startActivityDeferred(this, intent));
    }

    public void open_activity(String data)
    {
        // String-only variant: no data_as_list extra is set, so MainActivity's intent has no list
        // extra.
        Intent intent = new Intent(this.getActivity(), MainActivity.class);
        Bundle extras = new Bundle();
        extras.putString( "data", data);
        intent.putExtras(extras);
        startActivity(intent);
    }


}
