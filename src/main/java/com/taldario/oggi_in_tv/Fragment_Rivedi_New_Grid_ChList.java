/*
 * Shows the replay channels as a grid and hands the tapped channel on to the next screen.
 * onCreateView applies the light or dark theme style, inflates the layout and calls initialize.
 * initialize builds the grid through prepare_view and then requests the channel list. Results
 * arrive either through the callback in refreshData as a bare JSON array, or through get_data as
 * an object with a "data" array. Both paths refill list_ch in place and notify adapter_Ch. The
 * adapter and its view holders read list_ch through their parent_class reference. A tap packs the
 * whole list and the tapped position into open_activity.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.taldario.common.AdManager_InsideActivity;
import com.taldario.utilities.DataMessageStructList;
import com.taldario.utilities.DataRequest;
import com.taldario.utilities.RivediChStruct;
import com.taldario.utilities.dataRequestProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Rivedi_New_Grid_ChList extends _MainTemplate implements dataRequestProtocol {

    /**
     * Owned by the fragment but read directly by ContentChAdapter and ViewHolderCh through
     * parent_class, so it is always cleared and refilled rather than replaced.
     */
    public List<RivediChStruct> list_ch = new ArrayList<>();

    // adapters
    public ContentChAdapter adapter_Ch = null;

    public RecyclerView recyclerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // The ad manager exists only after onViewCreated, so an earlier configuration change
            // skips the reload; any error from the reload is swallowed.
            if (mAdManager_InsideActivity != null) {
                mAdManager_InsideActivity.adManager.reloadAd();
            }
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        on_create_view();
        //refresh layout
        if (((SubApp) mActivity.getApplication()).currentConfiguration.tema == 0) {
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);
        } else {
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        }
        //refresh layout

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_rivedi_main_new_chlist, container, false);

        // Both steps share one try, so an exception in process_previous_data also skips initialize
        // and leaves the bare layout.
        try {
            process_previous_data();
            initialize();
        } catch (Exception e) {
        }
        return view;
    }

    public void initialize() {

        try {
            // prepare_view runs before refreshData so that adapter_Ch exists when a result calls
            // notifyDataSetChanged; if it throws, the request is still sent.
            prepare_view();
        } catch (Exception e) {
        }

        refreshData();

    }

    public void process_previous_data() {
    }

    AdManager_InsideActivity mAdManager_InsideActivity;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it needs getViewLifecycleOwner, which is available only once the view
        // has been created.
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity, getViewLifecycleOwner(), view);
    }

    //DATA API RECALL
    private void refreshData(){
        // The loading element stays up until handleRefreshResult hides it, whether or not the call
        // succeeded.
        showLoadingElement();
        _Api.RivediGetCh(mContext, (success, data) -> handleRefreshResult(success, data));
    }

    private void handleRefreshResult(Boolean success, String data){
        hideLoadingElement();

        if (success) {
            try {
                // A malformed payload throws here, before clear, so the previously shown channels
                // stay on screen.
                JSONArray jArray = new JSONArray(data);

                list_ch.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    list_ch.add(new RivediChStruct(jArray.getString(i)));
                }

                adapter_Ch.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }
    //DATA API RECALL

    //DATA UPDATE RESULT
    @Override
    public void get_data(DataRequest dataRequest) {
        hideLoadingElement();

        // Only 200 responses tagged GetCh are handled. The list is cleared before parsing, so a
        // body with no data key or a parse error ends with an empty or partial grid that is still
        // redrawn.
        if (dataRequest.rif.trim().equals("GetCh") && dataRequest.response_code == 200) {
            if (dataRequest.rif.trim().equals("GetCh") && dataRequest.response_code == 200) {
                list_ch.clear();
                try {
                    JSONObject _current_data = new JSONObject(dataRequest.data);
                    if (_current_data.has("data")) {

                        JSONArray jArray = new JSONArray(_current_data.getString("data"));

                        for (int i = 0; i < jArray.length(); i++) {
                            list_ch.add(new RivediChStruct(jArray.getString(i)));
                        }
                    }
                } catch (Exception e) {
                }

                adapter_Ch.notifyDataSetChanged();
            }
        }
    }

    public void prepare_view() {

        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        //adapters
        adapter_Ch = new ContentChAdapter(mContext, this);
        //adapters
        recyclerView.setAdapter(adapter_Ch);
        //splitter
        int mNoOfColumns = (int) Math.floor(_Api.GetdpWidth(mActivity) / 110.0f);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mNoOfColumns, RecyclerView.VERTICAL, false);
        // Every cell takes exactly one column, so channels fill each row left to right.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        //splitter
    }

    public static class ContentChAdapter extends RecyclerView.Adapter<ViewHolderCh> {

        public Fragment_Rivedi_New_Grid_ChList parent_class;
        public Context context = null;

        public ContentChAdapter(Context context, Fragment_Rivedi_New_Grid_ChList fragment) {
            this.context = context;

            parent_class = fragment;
        }

        @NonNull
        @Override
        public ViewHolderCh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ViewHolderCh(inflater, parent, this);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderCh holder, int position) {

            holder.ch_title.setText(parent_class.list_ch.get(position).name);

            // The bitmap is cleared so that a recycled holder does not keep the previous channel's
            // picture while the new one loads or when this channel has none.
            holder.ch_image.setImageBitmap(null);
            holder.ch_image.setTag(String.valueOf(position));

            String image = parent_class.list_ch.get(position).image;

            // A blank or whitespace-only image string leaves the cell without a picture.
            if (!image.trim().equals("")) {
                try {
                    //build the image url
                    if (((SubApp) context.getApplicationContext()).currentConfiguration.tema == 1 && image.contains("https://images.example/channel-image/")){
                        image += "&dark=ok";
                    }
                    //build the image url

                    ImageLoader imageLoader = Coil.imageLoader(holder.ch_image.getContext());
                    ImageRequest request = new ImageRequest.Builder(holder.ch_image.getContext())
                            .data(image)
                            .crossfade(true)
                            .target(holder.ch_image)
                            .build();
                    // The load runs asynchronously and crossfades into the ImageView once it
                    // finishes.
                    imageLoader.enqueue(request);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public int getItemCount() {
            return parent_class.list_ch.size();
        }
    }

    public static class ViewHolderCh extends RecyclerView.ViewHolder {

        public TextView ch_title = null;
        public ImageView ch_image = null;


        public ViewHolderCh(LayoutInflater inflater, ViewGroup parent, ContentChAdapter adapter) {
            super(inflater.inflate(R.layout.fragment_rivedi_ch_select_filter, parent, false));

            ch_title = itemView.findViewById(R.id.title);
            ch_image = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(v -> openChannel(adapter, v));
        }

        /**
         * Every channel is sent, not only the tapped one, so the next screen can page through all
         * of them. The tapped position goes under open_channel, the key that
         * Fragment_Rivedi_New_Single parses as its starting page.
         */
        private void openChannel(ContentChAdapter adapter, View view) {

            //prepare

            ArrayList<DataMessageStructList> list = new ArrayList<>();
            for (int i = 0; i < adapter.parent_class.list_ch.size(); i++) {
                DataMessageStructList dataObiettivo = new DataMessageStructList(adapter.parent_class.list_ch.get(i).display, adapter.parent_class.list_ch.get(i).name, adapter.parent_class.list_ch.get(i).number, adapter.parent_class.list_ch.get(i).image);
                list.add(dataObiettivo);
            }
            //prepare


            //start source activity

            HashMap<String, String> previous_data = new HashMap<>();
            previous_data.put("back", "true");
            // If the holder is no longer bound, getBindingAdapterPosition returns NO_POSITION, and
            // the string "-1" is sent.
            previous_data.put("open_channel", String.valueOf(getBindingAdapterPosition()));
            previous_data.put("type", "programmi_rivedi_single");

            adapter.parent_class.open_activity(adapter.parent_class.store_to_json(previous_data), list);

            //start source activity

        }
    }

}
