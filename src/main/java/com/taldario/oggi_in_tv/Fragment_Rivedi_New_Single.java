/*
 * Pages through a list of channels and shows the replay programmes for each one. The channel list
 * comes from the activity intent's data_as_list extra and the starting page from open_channel, and
 * each swipe posts the current channel name to the shared view model. MyAdapter creates one
 * ArrayListFragment per entry. Each page loads its programmes in update, either directly when its
 * filter is "all" or after first fetching the available days and using the first day. Loaded items
 * appear in a vertical list, and a placeholder card replaces the list when it is empty. Tapping an
 * item opens its url.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.google.gson.Gson;
import com.taldario.oggi_in_tv.structs.DaysStruct;
import com.taldario.utilities.DataMessageStructList;
import com.taldario.utilities.DataRequest;
import com.taldario.utilities.Rivedi;
import com.taldario.utilities.TemplateChoosingButtonExtraLong;
import com.taldario.utilities.dataRequestProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Rivedi_New_Single extends _MainTemplate implements dataRequestProtocol {

    ViewPager mPager;
    MyAdapter mAdapter;
    /**
     * Index of the page to open. It is set from open_channel in process_previous_data and applied
     * in onViewCreated once the list is present.
     */
    public int selected_page = 0;
    public int selected_day = 1;

    /**
     * Activity-scoped view model; the name of the channel on screen is posted to its mainTitle.
     */
    MainActivity_VideoModel mViewModelMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to requireActivity, so every fragment of the host activity gets the same
        // instance.
        mViewModelMain = new ViewModelProvider(requireActivity()).get(MainActivity_VideoModel.class);

        on_create_view();
        //refresh layout
        if (((SubApp) mActivity.getApplication()).currentConfiguration.tema == 0) {
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);
        } else {
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        }
        //refresh layout

        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_rivedi_main_new_single, container, false);
        // prepare_view has to run here, before onViewCreated calls mAdapter.notifyDataSetChanged.
        prepare_view();

        // This runs after prepare_view but before onViewCreated, so selected_page is already set
        // when the pager is moved.
        process_previous_data();

        return view;
    }

    /**
     * The list starts empty, so the pager has no pages until onViewCreated swaps in the intent's
     * list.
     */
    ArrayList<DataMessageStructList> list = new ArrayList<>();
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list object is replaced, so the pager must be notified: ViewPager requires
        // notifyDataSetChanged whenever its adapter's count changes. The intent must carry
        // data_as_list, and selected_page must index into it.
        list = mActivity.getIntent().getParcelableArrayListExtra("data_as_list");
        mAdapter.notifyDataSetChanged();

        mViewModelMain.mainTitle.postValue(list.get(selected_page).name);
        // Jumps to the channel that was tapped on the grid.
        mPager.setCurrentItem(selected_page);
    }

    public void prepare_view() {
        //creating swipe fragments
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        //creating swipe fragments

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                //send changed title
                try{
                    // The name comes from the page's entry in list; an index outside the list is
                    // ignored.
                    mViewModelMain.mainTitle.postValue(list.get(position).name);
                }catch (Exception e){}
                //send changed title
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    public void process_previous_data() {

        try {
            JSONObject previous_data_json = new JSONObject(previous_data);
            if (previous_data_json.has("open_channel")) {
                // The value is stored as a string, so "2" opens the third channel. A missing key
                // or a non-numeric value leaves selected_page at 0.
                selected_page = Integer.parseInt(previous_data_json.getString("open_channel"));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void get_data(DataRequest dataRequest) {
        hideLoadingElement();

        // Only entries with both date and i become buttons, numbered consecutively. For example,
        // with three entries where the second lacks i, buttons 0 and 1 get the first and third
        // entries' values.
        if (dataRequest.rif.trim().equals("GetAvailableDays")) {

            day_button.resetAll();
            try {

                JSONObject _current_data = new JSONObject(dataRequest.data);

                if (_current_data.has("data")) {

                    JSONArray jArray = new JSONArray(_current_data.getString("data"));
                    int counter = 0;
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObject = new JSONObject(jArray.getString(i));

                        if (jObject.has("date") && jObject.has("i")) {

                            // Only the first valid entry is marked selected.
                            if (counter == 0)
                                day_button.SetSelected(counter);

                            day_button.setTextButton(counter, jObject.getString("date"), jObject.getInt("i"));
                            counter++;
                        }
                    }

                }


            } catch (Exception e) {

            }
        }

    }

    public TemplateChoosingButtonExtraLong day_button;

    //MyAdapter
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {

            // ViewPager calls this for each live page after notifyDataSetChanged, so every
            // existing page reloads its data.
            ArrayListFragment artistFragment = (ArrayListFragment) object;
            if (artistFragment != null) {
                artistFragment.update();
            }

            // The inherited result is POSITION_UNCHANGED, so existing page fragments are kept and
            // refreshed rather than rebuilt.
            return super.getItemPosition(object);

        }

        @Override
        public int getCount() {
            // Reads the field on every call, so the count follows the list swapped in by
            // onViewCreated.
            return list.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page receives its index plus the entry's rif and name; newInstance shows how
            // these map to argument keys.
            return ArrayListFragment.newInstance(position, list.get(position).rif, list.get(position).name);
        }
    }

    /**
     * One pager page showing a channel's replay items. Its state comes from arguments read in
     * onCreateView, and update is reached on first creation, on swipe-to-refresh and from
     * MyAdapter.getItemPosition.
     */
    public static class ArrayListFragment extends Fragment implements dataRequestProtocol {

        // context
        private Context mContext;

        //push-to-refresh
        public SwipeRefreshLayout swipeContainer;

        // interface elements
        public List<Rivedi> list;
        public int inCorso = -1;
        public RecyclerView recyclerView = null;
        public View view = null;
        int mNum;
        String _rif = "";
        String _name = "";
        // interface elements

        // adapters
        public ContentAdapter adapter = null;
        public CardView cardview = null;
        // adapters

        String filter = "";
        /**
         * filter, rif and param are the three values sent to RivediGetData; param holds the rif of
         * the chosen day.
         */
        String rif = "";
        String param = "";

        public ArrayListFragment() {
            list = new ArrayList<Rivedi>();
        }

        /**
         * The argument names are crossed: _filter is stored under "rif" and _rif under "name".
         * Since MyAdapter passes the entry's rif and name in that order, "rif" holds the entry's
         * rif and "name" holds its name.
         */
        public static ArrayListFragment newInstance(int num, String _filter, String _rif) {

            ArrayListFragment fragment = new ArrayListFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            args.putString("rif", _filter);
            args.putString("name", _rif);

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            try {
                // Inflate the layout for this fragment
                view = inflater.inflate(R.layout.fragment_layout_rivedi_programmi_canali_single_page, container, false);

                // Without arguments, the page falls back to index 0 and empty strings.
                mNum = getArguments() != null ? getArguments().getInt("num") : 0;

                _rif = getArguments() != null ? getArguments().getString("rif") : "";
                _name = getArguments() != null ? getArguments().getString("name") : "";

                cardview = view.findViewById(R.id.cardview);
                recyclerView = (RecyclerView) view.findViewById(R.id.listview);

                //adapters
                adapter = new ContentAdapter(getContext(), this);
                //adapters
                recyclerView.setAdapter(adapter);
                //LAYOUT MANAGER
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(llm);
                //LAYOUT MANAGER

                //on scroll
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    }
                });
                //on scroll

                //push-to-refresh
                swipeContainer = view.findViewById(R.id.swipeContainer);
                // Swipe-to-refresh reruns the same load path as first creation.
                swipeContainer.setOnRefreshListener(() -> onSwipeRefresh());
                //push-to-refresh

                update();

                return view;
            } catch (Exception e) {
                // Any failure while building the page returns null, which leaves the fragment with
                // no view.
                return null;
            }
        }

        public void update() {

            inCorso = -1;

            // The entry's rif becomes filter and its name becomes rif, so a page whose entry rif
            // is "all" skips the days lookup.
            filter = _rif;
            rif = _name;
            param = "";

            // The check is case-sensitive and ignores surrounding spaces. "all" loads at once with
            // an empty param; any other value fetches the days first, and handleDaysResult then
            // sets param.
            if (filter.trim().equals("all")) {
                GetSingleData();
            } else {
                // this is passed explicitly so handleDaysResult can hand the page to the days
                // adapter.
                _Api.RivediGetDays(mContext, rif, (success, data) -> handleDaysResult(this, success, data));
            }
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // mContext is kept only while the page is attached and is cleared in onDetach; API
            // calls pass it along.
            mContext = context;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mContext = null;
        }

        //RECALL SWIPE REFRESHING
        private void onSwipeRefresh(){
            //dopo swipe to refresh ripreno
            swipeContainer.setRefreshing(false);
            update();
        }
        //RECALL SWIPE REFRESHING

        //API RECALL

        public void GetSingleData() {
            // The placeholder is hidden before each request so a previous empty result does not
            // linger while loading.
            cardview.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            showLoadingElement();
            _Api.RivediGetData(mContext, rif, filter, param, (success, data) -> handleSingleData(success, data));
        }

        private void handleSingleData(Boolean success, String data) {
            hideLoadingElement();

            if (success) {
                try {
                    // A malformed payload throws before clear, so the old items stay on screen and
                    // the visibility check below uses them.
                    JSONArray jArray = new JSONArray(data);

                    list.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        list.add(new Rivedi(jArray.getString(i)));
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

                //visibilità errore
                if (list.size() == 0) {
                    cardview.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    cardview.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                //visibilità errore
            }
        }
        //API RECALL

        public DaysStruct[] days = null;

        private void handleDaysResult(ArrayListFragment parent, Boolean success, String data){
            if(success) {
                // Gson maps the whole payload to an array of DaysStruct; the days adapter gets
                // this page as parent.
                days = new Gson().fromJson(data, DaysStruct[].class);

                //ADAPTER DAYS
                try {
                    RecyclerView daysRecyclerview = view.findViewById(R.id.daysSwitcher);
                    daysRecyclerview.setVisibility(View.VISIBLE);
                    Fragment_Rivedi_New_Single_Adapter daysAdapters = new  Fragment_Rivedi_New_Single_Adapter(getContext(), parent);
                    daysRecyclerview.setHasFixedSize(true);
                    daysRecyclerview.setAdapter(daysAdapters);
                    daysRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                } catch (Exception e) {
                }
                //ADAPTER DAYS

                try {
                    // The first day is the default. An empty or null array throws here and is
                    // caught, so no data is loaded.
                    param = days[0].rif;

                    GetSingleData();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void get_data(DataRequest dataRequest) {
            // Handles 200 responses tagged GetRivediNew. The list is replaced only when the body
            // has a data key, but the placeholder check runs either way.
            _ApiUtilities.HideShowConnectionError(view);

            hideLoadingElement();
            if (dataRequest.rif.trim().equals("GetRivediNew") && dataRequest.response_code == 200) {

                try {
                    JSONObject _current_data = new JSONObject(dataRequest.data);
                    if (_current_data.has("data")) {

                        JSONArray jArray = new JSONArray(_current_data.getString("data"));

                        list.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            list.add(new Rivedi(jArray.getString(i)));
                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

                //visibilità errore
                if (list.size() == 0) {
                    cardview.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    cardview.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                //visibilità errore
            }
        }

        public void showLoadingElement() {
            // view is null before inflation or after onCreateView failed, so the panel is touched
            // only when it exists.
            if (view != null)
                ((RelativeLayout) view.findViewById(R.id.loading_panel)).setVisibility(View.VISIBLE);
        }

        public void hideLoadingElement() {
            if (view != null)
                ((RelativeLayout) view.findViewById(R.id.loading_panel)).setVisibility(View.GONE);
        }

        // CREATO VIEW HOLDER
        public static class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            public Context context = null;
            public ArrayListFragment parent = null;
            public int selected = -1;

            // Costruttore
            public ContentAdapter(Context context, ArrayListFragment fragment) {

                parent = fragment;
                this.context = context;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeData) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new ViewHolderNormal(inflater, parent);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                try {

                    // The cast always holds because onCreateViewHolder creates only
                    // ViewHolderNormal.
                    ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;

                    // immagine del canasle segnalazione
                    viewHolderNormal.image.setImageBitmap(null);
                    String image = parent.list.get(position).image;

                    // A blank image hides the ImageView, so the text takes its space; otherwise
                    // the view is made visible again, since a recycled holder may have hidden it.
                    if (!image.trim().equals("")) {
                        viewHolderNormal.image.setVisibility(View.VISIBLE);
                        try {
                            // The source image is passed through _CloudImage with a 300x200 size
                            // and webp format before loading.
                            String cloudImageBuilt = _CloudImage.build("300x200", "webp", _CloudImage.get( "web", image));

                            ImageLoader imageLoader = Coil.imageLoader(viewHolderNormal.image.getContext());
                            ImageRequest request = new ImageRequest.Builder(viewHolderNormal.image.getContext())
                                .data(cloudImageBuilt)
                                .crossfade(true)
                                .target(viewHolderNormal.image)
                                .build();
                            imageLoader.enqueue(request);
                        } catch (Exception e) {
                        }
                    } else {
                        viewHolderNormal.image.setVisibility(View.GONE);
                    }
                    // immagine del canasle segnalazione

                    viewHolderNormal.title.setText(parent.list.get(position).name);

                    viewHolderNormal.when.setText(parent.list.get(position).time);

                    // click su semelemento
                    holder.itemView.setOnClickListener(v -> openItemUrl(holder, v));
                    // click su semelemento
                } catch (Exception e) {
                }
            }

            @Override
            public int getItemCount() {
                return parent.list.size();
            }

            private void openItemUrl(RecyclerView.ViewHolder holder, View view) {
                try {
                    Context context = view.getContext();

                    // The position is taken at click time so it matches the current list. A failed
                    // lookup, a bad URL or no app to handle ACTION_VIEW is swallowed.
                    String url = parent.list.get(holder.getBindingAdapterPosition()).url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                }
            }

        }

        public static class ViewHolderNormal extends RecyclerView.ViewHolder {

            // data
            public ImageView image = null;
            public TextView title = null;
            public TextView when = null;
            public TextView date = null;
            // data

            // card view
            public RelativeLayout card_view = null;
            // card view

            // Costruttore.
            public ViewHolderNormal(LayoutInflater inflater, ViewGroup parent) {
                // Inflates one row per item; only image, title and when are bound.
                super(inflater.inflate(R.layout.fragment_programmi_canale_singola_cella_rivedi, parent, false));

                // data
                image = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
                when = itemView.findViewById(R.id.when);
                // data
            }
        }
        // CREATO VIEW HOLDER fine
    }
}
