/*
 * Shows one page per section of a TopTvSeriesStruct, each page being a vertical inner
 * RecyclerView. The page count comes from data.size(). When a page is bound, its inner list
 * adapter is built from data.get_section(position) the first time and cached by position. Later
 * binds of the same position reuse that cached adapter, so a page keeps its adapter and row state
 * across recycling.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.oggi_in_tv.structs.TopTvSeriesStruct;

public class Fragment_TopTvSeries_PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final String TAG = "TopTvSeries_PageAdapter";

    /**
     * Inner adapters keyed by page position; this class only ever puts entries, so each one lives
     * as long as this pager adapter.
     */
    private final SparseArray<Fragment_TopTvSeries_PageAdapter_ListAdapter> listAdapters = new SparseArray<>();

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final TopTvSeriesStruct data;
    private final Activity mActivity;

    public Fragment_TopTvSeries_PageAdapter(Activity activity, Context context, TopTvSeriesStruct data) {

        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;
        this.mActivity = activity;

    }

    // total number of cells
    @Override
    public int getItemCount() {
        try {
            // Any exception here, including data being null, yields zero pages instead of a crash.
            return data.size();
        }catch (Exception e){
            return 0;
        }
    }

    // inflates the cell layout from fragment_toptvseries_singlepage.xml
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_toptvseries_singlepage, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to each ViewHolder depending on the viewType
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Any failure while binding is swallowed, so the holder keeps whatever adapter it was last
        // given.
        try {

            if (holder instanceof ViewHolder){

                ViewHolder viewHolder = (ViewHolder)  holder;

                String log = "listAdapters.get(position): " + position + " - " + listAdapters.get(position);

                // Built lazily: the first bind of page 2 creates an adapter for get_section(2) and
                // stores it under key 2, and any later bind of page 2 reuses that object.
                if (listAdapters.get(position)==null){
                    Fragment_TopTvSeries_PageAdapter_ListAdapter adapter = new Fragment_TopTvSeries_PageAdapter_ListAdapter(mActivity,mContext,data.get_section(position));

                    listAdapters.put(position,adapter);
                }

                // a recycled holder may still show another page's list
                viewHolder.listview.setAdapter(listAdapters.get(position));

            }

        }catch (Exception e){}

    }

    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public RecyclerView listview;

        public ViewHolder(View itemView) {
            super(itemView);

            listview = itemView.findViewById(R.id.listview);

            // Each page's list needs its own layout manager because a RecyclerView cannot share
            // one; the default LinearLayoutManager orientation is vertical.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            listview.setLayoutManager(layoutManager);
        }
    }


}
