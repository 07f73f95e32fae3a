/*
 * Loads and shows one detail entry, identified by a string value passed in the fragment arguments.
 * onViewCreated binds the views and calls getData, which shows the loading panel and runs
 * fetchData on the network executor. fetchData requests the entry by appending the value to a
 * fixed API path and parses the JSON with Gson into a DetailViewerStruct. It then switches to the
 * main executor either to fill the_content or to show the retry card. The retry button calls
 * getData again, repeating the same cycle.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.taldario.common.AppExecutors;
import com.taldario.common.Utility;
import com.taldario.common.ViewBuilderClass;
import com.taldario.oggi_in_tv.structs.DetailViewerStruct;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DetailViewer_Single extends Fragment {
    public final String TAG = "DetailViewer_Single";
    /**
     * Bundle key under which newInstance stores the value and onCreate reads it back.
     */
    private static final String ARG_VALUE = "value";
    private String value;
    private LinearLayout the_content;
    private RelativeLayout loading_panel;
    private CardView card_riprova;
    private Button riprova;
    private Context mContext;
    private AppExecutors executors;

    public DetailViewer_Single() {
        // Required empty public constructor
    }


    /**
     * Passing the value through setArguments lets the system recreate the fragment with its empty
     * constructor and still find the value in onCreate.
     */
    public static DetailViewer_Single newInstance(String value) {
        DetailViewer_Single fragment = new DetailViewer_Single();
        Bundle args = new Bundle();
        args.putString(ARG_VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    public void getData() {
        // Hides the retry card left by an earlier failure before the new attempt starts.
        card_riprova.setVisibility(View.GONE);
        loading_panel.setVisibility(View.VISIBLE);

        executors.networkIO().execute(() -> {
            fetchData();
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // getData needs this executor set. It stays null when the context is not an Activity.
            executors = ((SubApp) ((Activity) context).getApplication()).getExecutors();
        }
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            value = getArguments().getString(ARG_VALUE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.activity_detail_viewer__single, container, false);
        } catch (Exception e) {}
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // fetchData reads mContext to build the HTTP client, so after detaching it gets null
            // here.
            mContext = null;
        } catch (Exception e) {}
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        the_content = (LinearLayout) view.findViewById(R.id.the_content);
        loading_panel = (RelativeLayout) view.findViewById(R.id.loading_panel);
        card_riprova = (CardView) view.findViewById(R.id.card_riprova);
        riprova = (Button) view.findViewById(R.id.riprova);

        // The content is fetched again each time the fragment's view is created.
        getData();
    }

    private void fetchData() {
        // Becomes true only after a successful response has been parsed. Any non-success status or
        // any exception therefore ends in showRetry.
        boolean done = false;
        try {
            OkHttpClient client = _App.getInstance().http(mContext);
            // The value is appended unchanged to the path, and the scheme comes from
            // Utility.httpPrefix. For example, value "abc" requests .../tv-series/get/abc.
            Request request = new Request.Builder()
                    .url(Utility.httpPrefix().concat("://api-cdn.example/oggi-in-tv/tv-series/get/").concat(value))
                    .build();

            // Runs synchronously on the network thread. The Firebase wrapper executes the call
            // while recording it for performance monitoring.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            String data = responseBody.string();
            DetailViewerStruct obj = new Gson().fromJson(data, DetailViewerStruct.class);
            done = true;

            executors.mainThread().execute(() -> {
                postContent(obj);
            });
        }
        // Reached for both success and non-success statuses, but skipped when reading or parsing
        // throws.
        response.close();
        } catch (Exception e) { e.getLocalizedMessage();}

        if (!done) {
            executors.mainThread().execute(this::showRetry);
        }
    }

    private void postContent(DetailViewerStruct obj) {
        try {
            // Queues showContent on the view's handler instead of running it immediately.
            the_content.post(() -> showContent(obj));
        } catch (Exception e) {}
    }

    private void showContent(DetailViewerStruct obj) {
        try {
            loading_panel.setVisibility(View.GONE);
            // ViewBuilderClass fills the_content from the parsed struct.
            ViewBuilderClass.viewBuilder(the_content, obj);
        } catch (Exception e) {}
    }

    private void showRetry() {
        loading_panel.setVisibility(View.GONE);
        card_riprova.setVisibility(View.VISIBLE);
        // Each failure sets the listener again, replacing the previous one.
        riprova.setOnClickListener(view-> retryClicked(view));
    }

    private void retryClicked(View view) {
        getData();
    }
}
