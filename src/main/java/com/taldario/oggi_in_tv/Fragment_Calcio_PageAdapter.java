/*
 * Shows a set of pages, one per entry in tabs, where each page holds its own nested RecyclerView.
 * onCreateViewHolder picks one layout for all pages: a three-column grid page when
 * mCalcioStructHome is non-null, otherwise a vertical list page with swipe-to-refresh.
 * onBindViewHolder builds the inner adapter for a page lazily, caches it in this adapter's fields,
 * and reattaches it on later binds. The constructor arrays are shared with the inner adapters
 * rather than copied.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldario.oggi_in_tv.structs.CalcioStruct;
import com.taldario.oggi_in_tv.structs.CalcioStructHome;

public class Fragment_Calcio_PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Defines the page count. A null value makes getItemCount return 0, so no page is created.
     */
    private String[] tabs = null;
    /**
     * Per-position cache of list-page adapters with three slots. Any failed lookup or creation is
     * swallowed by the catch in onBindViewHolder, which leaves that page's list without an
     * adapter.
     */
    private final Fragment_Calcio_ListAdapter[] listAdapters = new Fragment_Calcio_ListAdapter[3];
    /**
     * Single grid adapter shared by every grid page, created on the first grid bind.
     */
    private Fragment_Calcio_GridAdapter listAdapters_grid = null;
    private final CalcioStructHome[] mCalcioStructHome;
    private final CalcioStructHome mCalcioStructHomeSingle;
    private final CalcioStruct[] today;

    public Fragment_Calcio_PageAdapter(Context context, String[] tabs, CalcioStructHome[] mCalcioStructHome, CalcioStructHome mCalcioStructHomeSingle, CalcioStruct[] today){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.tabs = tabs;
        this.mCalcioStructHome = mCalcioStructHome;
        this.mCalcioStructHomeSingle = mCalcioStructHomeSingle;
        this.today = today;
    }
    @Override
    public int getItemCount() {
        // A null tabs array throws a NullPointerException here, which is caught and reported as
        // zero pages.
        try{
            return tabs.length;
        }
        catch (Exception e){
            return 0;
        }
    }

    /**
     * Holds a list page: the refresh layout and the inner list, which gets a LinearLayoutManager
     * as soon as the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public SwipeRefreshLayout mSwipeRefreshLayout;
        public RecyclerView listview;

        public ViewHolder(View view){
            super(view);

            mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);

            listview = view.findViewById(R.id.listview);

            // The default LinearLayoutManager orientation is vertical, whatever the variable name
            // says.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(view.getContext());

            listview.setLayoutManager(horizontalLayoutManager);

        }
    }

    /**
     * Holds a grid page. The second constructor argument is the array whose length decides where
     * single-cell items end and full-width rows begin.
     */
    public static class ViewHolderGrid extends RecyclerView.ViewHolder{

        public RecyclerView listview;

        public ViewHolderGrid(View view, CalcioStructHome[] mCalcioStructHomeSingle, CalcioStruct[] today){
            super(view);

            listview = view.findViewById(R.id.listview);

            // Three columns, scrolling vertically, not reversed.
            GridLayoutManager manager = new GridLayoutManager(view.getContext(), 3, GridLayoutManager.VERTICAL, false);

            // Without both arrays the grid keeps the default lookup, so every item takes one of
            // the three columns.
            if(today != null && mCalcioStructHomeSingle != null){
                try {
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                // Indices inside the array take one cell and later positions take
                                // the whole row. For example, with 4 entries, positions 0 to 3
                                // fill single cells and position 4 onward each span 3 columns.
                                if (position > mCalcioStructHomeSingle.length - 1) {
                                    return manager.getSpanCount();
                                } else {
                                    return 1;
                                }
                            }
                            catch (Exception e1){
                                // Any failure while sizing an item falls back to a full-width row.
                                return manager.getSpanCount();
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            listview.setLayoutManager(manager);

        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final Fragment_Calcio_ListAdapter adapter;
            if (holder instanceof ViewHolder) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                // Only the first bind of a position creates an adapter. Every bind attaches the
                // cached adapter to the holder's list.
                if (listAdapters[position] == null) {
                    // The adapter keeps the refresh layout of the holder it was first bound with,
                    // even if a later bind of the same position uses a different holder.
                    adapter = new Fragment_Calcio_ListAdapter(mContext, tabs[position], viewHolder.mSwipeRefreshLayout,mCalcioStructHomeSingle);
                    listAdapters[position] = adapter;
                }
                viewHolder.listview.setAdapter(listAdapters[position]);
            }
            // Grid pages share one adapter built from mCalcioStructHome and today, no matter the
            // position.
            if (holder instanceof ViewHolderGrid) {
                final ViewHolderGrid viewHolder_Grid = (ViewHolderGrid) holder;
                if (listAdapters_grid == null) {
                    final Fragment_Calcio_GridAdapter mAdapter;
                    mAdapter = new Fragment_Calcio_GridAdapter(mContext,mCalcioStructHome,today);
                    listAdapters_grid = mAdapter;
                }
                viewHolder_Grid.listview.setAdapter(listAdapters_grid);
            }
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The choice ignores viewType. A non-null mCalcioStructHome makes every page a grid page.
        if(mCalcioStructHome != null) {
            View homePageView = mInflater.inflate(R.layout.fragment_calcio_singlepage_home, parent, false);
            return new ViewHolderGrid(homePageView,mCalcioStructHome,today);
        }
        else{
            View pageView = mInflater.inflate(R.layout.fragment_calcio_singlepage, parent, false);
            return new ViewHolder(pageView);
        }
    }

}
