/*
 * Lets the user pick channels to hide from a plain ListView, saving the choice as a
 * comma-separated name string under the canali_to_hide preference. On view creation it applies the
 * light or dark theme, inflates the layout, wires the list and its adapter, and then asks _Api for
 * the channel names. The reply rebuilds the list and restores the hidden marks from the saved
 * string. Hidden state lives in the selected map, keyed by list position, and each tap rewrites
 * the whole saved string from that map. An ad manager is attached once the view exists and reloads
 * its ad on configuration changes.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldario.common.AdManager_InsideActivity;
import com.taldario.utilities.Canale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_NascondiCanali extends _MainTemplate{

    public static String selected_channels = "";
    public static String selected_packets = "";

    /**
     * Only the presence of a key matters: a position is hidden when it is in the map, and the
     * stored value is always true.
     */
    public HashMap<Integer, Boolean> selected = new HashMap<>();        // i canali sono hidden o no
    public ArrayList<Canale> list = new ArrayList<>();                  // canali dal server
    public String canali_to_hide = "";
    private ListView impostazioni;
    public SelezionaCanaliOraInTv_Adapter adapter;                      // questo è l'adapter per visualizzare i canali
    AdManager_InsideActivity mAdManager_InsideActivity;

    /**
     * The reply is a JSON object whose data field holds the array as a string, which is why it is
     * read with getString and parsed again. Both collections are cleared first so that positions
     * match the new list. A parse error is swallowed, leaving whatever was built so far and no
     * redraw.
     */
    private void onChannelsLoaded(Boolean status, String response)
    {
        if(status){
            try{
                JSONObject jObj = new JSONObject(response);
                JSONArray array = new JSONArray(jObj.getString("data"));
                list.clear();       // pulisco la lista
                selected.clear();
                for (int i = 0; i < array.length(); i++)
                    list.add(new Canale(array.getString(i)));

                // A channel is marked hidden when its whole name, between ", " separators, appears in
                // the saved string. Matching is by name, so saved choices map onto the new positions.
                for (int i = 0; i < list.size(); i++)
                    if ((", " + PreferenceManager.getDefaultSharedPreferences(mContext).getString("canali_to_hide","")).contains(", " + list.get(i).nome + ", "))
                        selected.put(i, true);

                // Example: a saved "A, B C, " becomes ", A, B C, ", which contains ", B C, " but
                // not ", B, ", so a channel named B C is marked and one named B is not.
                adapter.notifyDataSetChanged();
            }catch (Exception e){}

        }
    }

    /**
     * prepare_view must run first because it creates the adapter that onChannelsLoaded notifies;
     * if it fails, the download is still requested.
     */
    public void initialize() {
        // inizializzo la view
        try{
            prepare_view();
        }catch (Exception e){}
        // scarico i canali
        _Api.getToHideChannels(mContext, this::onChannelsLoaded);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            if(mAdManager_InsideActivity != null)
                mAdManager_InsideActivity.adManager.reloadAd();
        }catch (Exception e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.on_create_view();
        // mActivity and mContext must already be set here. The theme is applied to the context
        // before inflating, so the inflated views take the chosen style.
        if(((SubApp)mActivity.getApplication()).currentConfiguration.tema == 0)  // se il tema è chiaro
            mContext.getTheme().applyStyle(R.style.AppThemeLight, true);
        else
            mContext.getTheme().applyStyle(R.style.AppThemeDark, true);
        view = inflater.inflate(R.layout.fragment_impostazioni_seleziona_canali, container, false);
        this.initialize();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it needs the view lifecycle owner, which exists only once the view
        // has been created.
        mAdManager_InsideActivity = new AdManager_InsideActivity(mActivity, getViewLifecycleOwner(), view);
    }

    public void prepare_view() {

        impostazioni = view.findViewById(R.id.impostazioni);        // mi vado a prendere la listview delle impostazioni

        // codice x la listview
        adapter = new Fragment_NascondiCanali.SelezionaCanaliOraInTv_Adapter(this);

        impostazioni.setAdapter(adapter);

        // The saved string is rebuilt from the whole map on every tap rather than edited, each
        // name followed by ", ", which is the format the load step matches against. Tapping a
        // hidden row removes its key, so it is left out of the rebuilt string.
        impostazioni.setOnItemClickListener((parent, itemView, position, id) -> {
            // aggiungo canale o li rimuovo se li ha già aggiunti
            if (selected.get(position) == null) {
                selected.put(position, true);
            } else {
                selected.remove(position);
            }

            // aggiorno la stringa canali
            String canalisalvati = "";
            for (Map.Entry<Integer, Boolean> entry : selected.entrySet()) {
                int selectedposition = entry.getKey();
                canalisalvati = canalisalvati +  list.get(selectedposition).nome + ", ";
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            editor.putString("canali_to_hide", canalisalvati);
            editor.apply();
            adapter.notifyDataSetChanged();

        });
    }

    // ------------------------------------------------------------------------------------------------------- ADAPTER LISTVIEW -------------------------------------------------------------------------------------------------------
    public class SelezionaCanaliOraInTv_Adapter extends BaseAdapter {
        Fragment_NascondiCanali main;

        public SelezionaCanaliOraInTv_Adapter(Fragment_NascondiCanali _main) {
            main = _main;
        }

        /**
         * The row count follows main.list, which the load step refills before notifying.
         */
        @Override
        public int getCount() {
            if (main.list == null)
                return 0;
            return main.list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderItem viewHolder;

            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.addchannel_list_element, null);
                viewHolder = new ViewHolderItem();
                viewHolder.nome = (TextView) convertView.findViewById(R.id.nome);
                viewHolder.stato = (ImageView) convertView.findViewById(R.id.stato);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            convertView.clearAnimation();
            viewHolder.nome.setText(main.list.get(position).nome);

            // The status icon is always hidden and hidden channels are shown by colour instead;
            // both branches set the background and the text colour because a recycled row may
            // still carry the other state's colours.
            viewHolder.stato.setVisibility(View.GONE);

            // sfondo scuro e testo grigio se selezionato
            if (main.selected.get(position) != null) {
                viewHolder.container.setBackgroundColor(Color.parseColor("#50464646"));
                viewHolder.nome.setTextColor(Color.parseColor("#969696"));
            } else {
                viewHolder.nome.setTextColor(Color.parseColor("#000000"));
                viewHolder.container.setBackgroundColor(Color.parseColor("#80d5d2d2"));
            }

            return convertView;
        }

        public class ViewHolderItem {
            TextView nome;
            ImageView stato;
            RelativeLayout container;
        }
    }
}
