/*
 * Shows the home channel grid, with a favourites section on top when any favourites are saved.
 * Refresh first loads the cached channel list from shared preferences on the disk executor. It
 * then asks _Api.getHomeChannels for a fresh copy, stores it, and rebuilds the list only when its
 * tag differs from the cached one. refreshPreferiti matches saved favourite names against the
 * channel list, rebuilds final_list and final_list_p on the main thread, and then notifies the
 * adapter. The column count comes from the screen width and a size setting, and a touch mode
 * switches drag-to-reorder through an ItemTouchHelper. A menu selection of 8 from the shared view
 * model opens a popup menu dialog.
 */
package com.taldario.oggi_in_tv;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.common.AdManager_InsideActivity;
import com.taldario.oggi_in_tv.helper.OnStartDragListener;
import com.taldario.oggi_in_tv.helper.SimpleItemTouchHelperCallback;
import com.taldario.utilities.Canale;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Canali extends _MainTemplate implements OnStartDragListener {
    public Fragment_Canali() {
    }
    /**
     * Tag of the cached channel list. Refresh sets it, and handleHomeChannelsResponse compares it
     * to skip rebuilding when the server returns the same tag.
     */
    private String previousTag = "";

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Reloads the ad after a configuration change, once onViewCreated has created the
            // manager.
            if (mAdManager_InsideActivity != null)
                mAdManager_InsideActivity.adManager.reloadAd();
        } catch (Exception e) {}
    }

    public RecyclerView recyclerView = null;
    public Fragment_Canali_Adapter adapter = null;
    public String data = "";
    public ArrayList<Canale> list = new ArrayList<>();
    public ArrayList<Canale> preferiti = new ArrayList<>();
    /**
     * Rows the adapter shows. With favourites: a favourites header, the favourite rows, an "all"
     * header, then every channel. Without favourites: only the channel rows.
     */
    public ArrayList<FinalList> final_list = new ArrayList<>();
    /**
     * Holds only the favourites header and the favourite rows, and is rebuilt together with
     * final_list.
     */
    public ArrayList<FinalList> final_list_p = new ArrayList<>();
    public CardView card_riprova;
    public Button riprova;
    public AdManager_InsideActivity mAdManager_InsideActivity;
    public MainActivity_VideoModel mViewModelMain;
    public float density = 1f;

    /**
     * Cell size setting from the app configuration. Values 1, 2 and 3 select cells of 120, 180 and
     * 100; any other value selects 140 (see prepare_view).
     */
    public int cell_size_type = 0;

    /**
     * One grid row. "header" rows carry no channel, while "list" rows carry a Canale. rif names
     * the section ("preferiti" or "all"), and where_in_original_list is the row's index within
     * preferiti or list for that section.
     */
    public static class FinalList {
        public FinalList(Canale obj, String type, String rif, Boolean IsStarred, int where_in_original_list) {
            this.item = obj;
            this.type = type;
            this.rif = rif;
            this.IsStarred = IsStarred;
            this.where_in_original_list = where_in_original_list;
        }

        public Canale item = null;
        public String type = "";
        public String rif = "";
        public Boolean IsStarred = false;
        public int where_in_original_list = 0;
    }

    /**
     * Kept so touch mode can switch dragging on and off through its isEnabled flag.
     */
    public SimpleItemTouchHelperCallback TouchHandler = null;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        density = getResources().getDisplayMetrics().density;
        on_create_view();

        // The theme and cell size come from the application configuration. The theme is applied to
        // the context before inflation so the layout resolves its attributes.
        int tema = ((SubApp)mActivity.getApplication()).currentConfiguration.tema;
        cell_size_type = ((SubApp)mActivity.getApplication()).currentConfiguration.dimensioni_canali_;

        if(tema == 1)
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        else
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);

        //Inflate layout
        final View v = inflater.inflate(R.layout.fragment_layout_canali, container, false);
        // Stored in the inherited view field, which prepare_view and InitializeView use to find
        // their children.
        view = v;
        card_riprova = view.findViewById(R.id.card_riprova);
        riprova = view.findViewById(R.id.riprova);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Drops the adapter's reference to this fragment. If the adapter was never created,
            // the failed access is caught.
            adapter.main = null;
        } catch (Exception e) {}
    }


    public void InitializeView() {
        try {
            prepare_view();
        } catch (Exception e) {}

        // Set before Refresh, so the retry card already responds if Refresh shows it.
        riprova.setOnClickListener(view -> refreshOnClick(view));

        Refresh();
        // Posting to the container runs the rating prompt later on the main thread instead of
        // inside view creation.
        view.findViewById(R.id.container).post(this::askForRating);
    }

    private void askForRating() {
        try {
            _Api.showRating(mContext, (SubApp) mActivity.getApplication());
        } catch (Exception e) {}
    }

    private void refreshOnClick(View view) {
        try {
            Refresh();
        } catch (Exception e) {}
    }

    /**
     * Builds a dialog with no title and a transparent background, holding a logo, a
     * MainPopupMenuAdapter list and a close button. The container starts fully transparent and
     * becomes visible, with the spin_in animation, only once the dialog is shown.
     */
    private void ShowPopupMenu() {
        try {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.main_popup_menu);

            final ImageView imageView = (ImageView)dialog.findViewById(R.id.logoHeader);
            try {
                Picasso.get().load("https://media.example/media/eyJpbnB1dCI6eyJzb3VyY2UiOiJzMyIsInZhbHVlIjoiYXBwLWRhdGFiYXNlL3B1YmxpYy9pbWFnZXMvb2dnaS1pbi10di5zdmcifSwib3V0cHV0Ijp7ImZvcm1hdCI6ImpwZyIsInJlc2l6ZSI6eyJ3aWR0aCI6MTUwLCJoZWlnaHQiOm51bGx9LCJwYXJhbSI6eyJxdWFsaXR5IjoxMDAsImNocm9tYVN1YnNhbXBsaW5nIjoiNDo0OjQiLCJwcm9ncmVzc2l2ZSI6dHJ1ZSwibW96anBlZyI6dHJ1ZX19fQ==/oggi-in-tv.jpg").into(imageView);
            } catch (Exception e) {}

            final RecyclerView recyclerView = dialog.findViewById(R.id.list);
            final MainPopupMenuAdapter adapter = new MainPopupMenuAdapter(mContext, mActivity, dialog);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            View close = dialog.findViewById(R.id.close);
            close.setOnClickListener(view -> dialog.dismiss());

            final View container = dialog.findViewById(R.id.container);
            container.setAlpha(0f);

            dialog.setOnShowListener(dialogInterface -> {
                try {
                    container.setAlpha(1f);
                    container.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.spin_in));
                } catch (Exception e) {}
            });

            dialog.show();


        } catch (Exception e) { e.getLocalizedMessage();}
    }


    /**
     * Works in two stages: the cached list is shown first, and the network result replaces it only
     * when its tag changed.
     */
    public void Refresh() {
        try {
            card_riprova.setVisibility(View.GONE);
            ((SubApp)mActivity.getApplication()).getExecutors().diskIO().execute(()-> {
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // The cache is a JSON object with a "tag" string and a "data" string. The
                    // "data" string itself holds a JSON array of channel strings, and the Canale
                    // constructor parses each one.
                    String homeList = preferences.getString("getHomeChannelsList", "");
                    // Stays true when there is no cache or the cache has no tag. It later decides
                    // whether a failed request shows the retry card.
                    boolean tagNotFound = true;

                    try {
                        if (!homeList.trim().equals("")) {
                            JSONObject jObj = new JSONObject(homeList);
                            if (jObj.has("tag")) {
                                previousTag = jObj.getString("tag");
                                tagNotFound = false;
                            }

                            if (jObj.has("data")) {
                                JSONArray ar = new JSONArray(jObj.getString("data"));
                                list.clear();
                                for (int i = 0; i < ar.length(); i++) {
                                    list.add(new Canale(ar.getString(i)));
                                }
                                // Rebuilds the displayed rows from the cached list before the
                                // network call returns.
                                refreshPreferiti();
                            }
                        }
                    } catch (Exception e) {}

                    // Copied into a final local because the lambda below needs an effectively
                    // final value.
                    final boolean noCachedTag = tagNotFound;
                    _Api.getHomeChannels(((SubApp) mActivity.getApplication()), (success, result) -> {
                        handleHomeChannelsResponse(preferences, noCachedTag, success, result);
                    });
                } catch (Exception e) {}
            });
        } catch (Exception e) {}
    }

    private void handleHomeChannelsResponse(SharedPreferences preferences, boolean tagNotFound, Boolean success, String result) {
        try {
            if (success) {
                SharedPreferences.Editor editor = preferences.edit();
                // The fresh response is cached even when its tag matches, so the next Refresh
                // starts from it.
                editor.putString("getHomeChannelsList", result);
                editor.apply();

                JSONObject jObj = new JSONObject(result);
                // For example, a cached tag "a" and a response tag "a" leave the list and rows
                // unchanged. A response tag "b" with a data field replaces the list and rebuilds
                // the rows.
                if (jObj.has("tag") && jObj.getString("tag").equals(previousTag)) {
                    // Same tag as the cached list: nothing changed
                    return;
                } else if (jObj.has("data")) {
                    JSONArray ar = new JSONArray(jObj.getString("data"));
                    list.clear();
                    for (int i = 0; i < ar.length(); i++) {
                        list.add(new Canale(ar.getString(i)));
                    }

                    refreshPreferiti();
                }
            } else if (tagNotFound) {
                card_riprova.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
    }

    public void RefreshMe() {
        try {
            SubApp app = (SubApp)mActivity.getApplication();
            // notifyDataSetChanged has to run on the main thread, so callers on other threads go
            // through RefreshMe.
            app.getExecutors().mainThread().execute(()-> {
                notifyAdapterChanged();
            });
        } catch (Exception e) {}
    }

    private void notifyAdapterChanged() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {}
    }

    /**
     * Reads the saved favourites on the disk executor, then does all list changes and the adapter
     * notification in one main-thread task.
     */
    public void refreshPreferiti() {

        try {
            ((SubApp)mActivity.getApplication()).getExecutors().diskIO().execute(()-> {
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // Comma-separated channel names, for example "A,B".
                    String p = preferences.getString("preferiti_channels", "");

                    // The lists are rebuilt on the main thread, where the adapter reads them.
                    ((SubApp)mActivity.getApplication()).getExecutors().mainThread().execute(()-> {
                    try {
                    // Cleared in the same task that refills it.
                    preferiti.clear();
                    if (!p.isEmpty()) {
                        // Outer loop over saved names, so favourites appear in saved order. Blank
                        // entries are skipped, and a name shared by two channels adds both. For
                        // example, "B, ,A" with channels A and B gives preferiti B then A.
                        String[] p_s = p.split(",");
                        for (String saved_nome : p_s) {
                            for (int i = 0; i < list.size(); i++) {
                                Canale obj = list.get(i);
                                if (!saved_nome.trim().equals("") && obj.nome.trim().equals(saved_nome.trim())) {
                                    preferiti.add(obj);
                                }
                            }
                        }
                    }

                    final_list.clear();
                    final_list_p.clear();
                    if (preferiti.size() > 0) {
                        // For example, 2 favourites and 10 channels give final_list 1 header + 2 +
                        // 1 header + 10 = 14 rows, and final_list_p 3 rows. Favourites appear
                        // again in the all section.
                        final_list.add(new FinalList(null, "header", "preferiti",false, 0));
                        final_list_p.add(new FinalList(null, "header", "preferiti",false, 0));
                        for (int i=0; i<preferiti.size(); i++) {
                            final_list.add(new FinalList(preferiti.get(i), "list", "preferiti", true, i));
                            final_list_p.add(new FinalList(preferiti.get(i), "list", "preferiti", true, i));
                        }
                        final_list.add(new FinalList(null, "header", "all",false, 0));
                        for (int i=0; i<list.size(); i++) {
                            final_list.add(new FinalList(list.get(i), "list", "all", false, i));
                        }
                    } else {
                        // Without favourites there are no headers, only one row per channel.
                        for (int i=0; i<list.size(); i++)
                            final_list.add(new FinalList(list.get(i), "list", "all", false, i));
                    }

                    // The lists were rebuilt on the main thread, and the adapter is notified in
                    // the same task.
                    notifyAdapterChanged();
                    } catch (Exception e) {}
                    });
                } catch (Exception e) {}
            });
        } catch (Exception e) {}
    }


    public void prepare_view() {
        recyclerView = view.findViewById(R.id.listview);
        adapter = new Fragment_Canali_Adapter(this);
        recyclerView.setHasFixedSize(true); // Helps performance
        recyclerView.setAdapter(adapter);

        float cell_size = 140;
        if (cell_size_type == 3)
            cell_size = 100f;
        else if (cell_size_type == 2)
            cell_size = 180f;
        else if (cell_size_type == 1)
            cell_size = 120f;

        // The column count is the screen width divided by the cell size, rounded down. For
        // example, a width of 411 gives 2 columns with the default 140, or 4 columns with 100.
        int division = (int)Math.floor(_Api.GetdpWidth(mActivity) / cell_size);
        final GridLayoutManager manager = new GridLayoutManager(mContext, division, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span every column, so each section starts on its own full-width
                // line; channel rows take one column.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(manager);

        ItemTouchHelper.Callback _callback = new SimpleItemTouchHelperCallback(adapter);
        TouchHandler = (SimpleItemTouchHelperCallback) _callback;
        mItemTouchHelper = new ItemTouchHelper(_callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // Dragging starts disabled until StartTouchMode enables it.
        TouchHandler.isEnabled = false;
    }

    public ItemTouchHelper mItemTouchHelper = null;

    public void StartTouchMode() {
        touch_mode = true;
        TouchHandler.isEnabled = true;
        // Rebinds every row so each one reflects the changed touch_mode.
        adapter.notifyDataSetChanged();
    }

    public void StopTouchMode() {
        touch_mode = false;
        TouchHandler.isEnabled = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Current drag mode. StartTouchMode and StopTouchMode set it, and ToogleTouchMode reads it.
     */
    public Boolean touch_mode = false;

    public void ToogleTouchMode() {
        if (touch_mode)
            StopTouchMode();
        else
            StartTouchMode();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Reached through OnStartDragListener. It starts a drag on the helper attached in
        // prepare_view.
        mItemTouchHelper.startDrag(viewHolder);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Given the view lifecycle owner, so the manager follows this view rather than the whole
        // fragment.
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity, getViewLifecycleOwner(), view);
        // Scoped to the activity, so every caller using requireActivity gets the same view model
        // instance.
        mViewModelMain = new ViewModelProvider(requireActivity(), new MainActivity_VideoModelFactory((SubApp) mActivity.getApplication())).get(MainActivity_VideoModel.class);

        try {
            // When the remote config flag is on, posts a show_popupmenu entry into the view
            // model's menuItems. menuItems is cast to MutableLiveData so the value can be posted.
            if (FirebaseRemoteConfig.getInstance().getBoolean("oit_showhomepopup")) {
                SimpleArrayMap<String, String> popupMenuOptions = new ArrayMap<>();
                popupMenuOptions.put("show_popupmenu", "show");
                ((MutableLiveData) mViewModelMain.menuItems).postValue(popupMenuOptions);
            }
        } catch (Exception e) {}

        // Tied to the view lifecycle, so observation stops when the view is destroyed.
        mViewModelMain.getMenuItemsSelected().observe(getViewLifecycleOwner(), integer -> onMenuItemSelected(integer));

        // Needs the view set in onCreateView, and runs Refresh, so loading starts each time the
        // view is created.
        InitializeView();
    }

    private void onMenuItemSelected(Integer integer) {
        try {
            if (integer != null) {
                // Only selection 8 opens the popup; null and every other value are ignored.
                if (integer == 8)
                    ShowPopupMenu();
            }
        } catch (Exception e) {}
    }


}
