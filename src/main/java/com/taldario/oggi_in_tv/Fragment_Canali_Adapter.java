/*
 * Fills a RecyclerView of channel cards split by section headers, taking its rows from the owning
 * Fragment_Canali: final_list normally, and final_list_p while main.touch_mode is on and channels
 * are being reordered. Rows of type "header" use ViewHolderHeader, and rows of type "list" use
 * ViewHolder, which shows a channel's name, number and logo. Tapping a card opens that channel's
 * schedule, and a long press offers to toggle it as a favourite or to open the schedule.
 * Favourites are kept as one string under "preferiti_channels" in the default SharedPreferences,
 * with each name written as a space, the name and a comma. Every write is followed by
 * main.refreshPreferiti(). Dragging swaps entries in final_list_p, and the header's OK button
 * saves that order.
 */
package com.taldario.oggi_in_tv;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldario.common.Interstitial;
import com.taldario.oggi_in_tv.helper.ItemTouchHelperAdapter;
import com.taldario.oggi_in_tv.helper.OnStartDragListener;
import com.taldario.utilities.Canale;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Fragment_Canali_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    public Fragment_Canali main = null;
    /**
     * The fragment itself is the drag-start listener, and this adapter only keeps the reference.
     */
    private final OnStartDragListener mDragStartListener;

    /**
     * Theme index from the app configuration, passed to _Api.getChannelImage with each logo; it
     * stays 0 if the lookup throws.
     */
    public int tema = 0;
    /**
     * Only when this is 0 does binding write the channel number into the number view.
     */
    public int numero_canali_v2 = 0;

    /**
     * Channel card. Clicks read getBindingAdapterPosition at click time, so they act on the row
     * the holder is showing now, even after moves.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView number;
        public TextView title;
        public ImageView image;
        public CardView card_view;
        public RelativeLayout container;


        public ViewHolder(LayoutInflater inflater, ViewGroup parent, Fragment_Canali main) {
            super(inflater.inflate(R.layout.fragment_layout_canali_cell, parent, false));
            number = itemView.findViewById(R.id.number);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            card_view = itemView.findViewById(R.id.card_view);
            container = itemView.findViewById(R.id.container);

            // cell_size_type 1, 2 and 3 resize the card in dp scaled by main.density; for example
            // density 2.0 with type 2 gives a 360px card and a 100px image bottom margin. Any
            // other value keeps the layout defaults, and an exception stops the adjustments where
            // it happened.
            try {
                /* Opzioni per le impostazioni di visualizzazione come: griglia o lista o grande */
                if (main.cell_size_type == 1) {
                    ViewGroup.MarginLayoutParams image_params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
                    image_params.setMargins(0, 0, 0, (int) (main.density * 20));
                    image.setLayoutParams(image_params);
                }
                if (main.cell_size_type == 2) {
                    ViewGroup.MarginLayoutParams card_params = (ViewGroup.MarginLayoutParams) card_view.getLayoutParams();
                    card_params.height = (int) (main.density * 180);
                    card_view.setLayoutParams(card_params);

                    ViewGroup.MarginLayoutParams image_params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
                    image_params.setMargins(0, 0, 0, (int) (main.density * 50));
                    image.setLayoutParams(image_params);
                }
                // Type 3 is the compact cell: 120dp card, 40dp square logo and 14sp title.
                if (main.cell_size_type == 3) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
                    ViewGroup.MarginLayoutParams card_params = (ViewGroup.MarginLayoutParams) card_view.getLayoutParams();
                    card_params.height = (int) (main.density * 120);
                    card_view.setLayoutParams(card_params);

                    ViewGroup.MarginLayoutParams image_params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
                    image_params.height = (int) (40 * main.density);
                    image_params.width = (int) (40 * main.density);
                    image_params.bottomMargin = (int) (10 * main.density);
                    image.setLayoutParams(image_params);
                }
            } catch (Exception ignored) {
            }

            /* Carico l'activity canale quando clicco un elemento + menu con aggiunti ai preferiti (solo se non siamo in modalità spostamento )*/

            itemView.setOnLongClickListener(v -> {
                try {
                    // In touch mode a long press does nothing, but the listener still returns
                    // true, so the event is consumed and the tap listener does not also fire.
                    if (main.touch_mode == false) {

                        /* Aggiunti ai preferiti  */

                        List<String> o = new ArrayList<String>();

                        // The match uses trimmed, Italian-locale lowercased names, so "Rai 1 "
                        // matches "rai 1"; any exception leaves this false and the dialog offers
                        // to add.
                        boolean IsInPreferiti = false;
                        try {
                            for (int i = 0; i < main.preferiti.size(); i++) {
                                if (main.preferiti.get(i).nome.trim().toLowerCase(Locale.ITALIAN).equals(main.final_list.get(getBindingAdapterPosition()).item.nome.trim().toLowerCase(Locale.ITALIAN))) {
                                    IsInPreferiti = true;
                                    break;
                                }
                            }
                        } catch (Exception ignored) {
                        }

                        if (IsInPreferiti) {
                            o.add("Rimuovi dai preferiti");
                        } else {
                            o.add("Aggiungi ai preferiti");
                        }

                        // Option 0 toggles the favourite and option 1 opens the schedule; the
                        // handler below depends on this order.
                        o.add("Vai alla programmazione");
                        // ArrayAdapter takes an array here, so the list is copied into one.
                        String[] objects = new String[o.size()];
                        for (int i = 0; i < objects.length; i++) {
                            objects[i] = o.get(i);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(main.mActivity);
                        View v1 = main.mActivity.getLayoutInflater().inflate(R.layout.list, null);
                        builder.setView(v1);
                        ListView lv = v1.findViewById(R.id.lv);
                        lv.setAdapter(new ArrayAdapter<String>(main.mContext, android.R.layout.simple_list_item_1, objects));
                        AlertDialog dialog = builder.show();

                        lv.setOnItemClickListener((adapterView, view, i, l) -> {
                            try {
                                switch (i) {
                                    case 0:
                                        /* Aggiunti ai preferiti */
                                        try {
                                            // Membership is checked again at tap time rather than
                                            // reusing IsInPreferiti from when the dialog opened.
                                            boolean c_in_preferiti = false;
                                            for (int y = 0; y < main.preferiti.size(); y++) {
                                                if (main.preferiti.get(y).nome.trim().toLowerCase(Locale.ITALIAN).equals(main.final_list.get(getBindingAdapterPosition()).item.nome.trim().toLowerCase(Locale.ITALIAN))) {
                                                    c_in_preferiti = true;
                                                    break;
                                                }
                                            }
                                            boolean finalC_in_preferiti2 = c_in_preferiti;
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main.mContext);
                                            String text = "";
                                            text = prefs.getString("preferiti_channels", "");

                                            String finalText1 = text;
                                            // Removal deletes the " name," substring exactly as
                                            // stored, and adding appends one. For example, " Rai
                                            // 1, Canale 5," plus "Italia 1" becomes " Rai 1,
                                            // Canale 5, Italia 1,", and removing "Rai 1" from the
                                            // first string leaves " Canale 5,".
                                            if (finalC_in_preferiti2) {
                                                finalText1 = finalText1.replace(" " + main.final_list.get(getBindingAdapterPosition()).item.nome + ",", "");
                                            }else{
                                                finalText1 = finalText1 + " " + main.final_list.get(getBindingAdapterPosition()).item.nome + ",";
                                            }
                                            String finalText = finalText1;


                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("preferiti_channels", finalText);
                                            editor.apply();

                                            main.refreshPreferiti();

                                        } catch (Exception ignored) {
                                        }
                                        break;
                                }
                                // The index is checked again in a second switch, and both options
                                // reach dismiss() unless opening the schedule throws.
                                try {
                                    switch (i) {
                                        case 1:
                                            HashMap<String, String> data = new HashMap<>();
                                            // IsStarred decides which source list is handed over:
                                            // preferiti for starred rows, list otherwise.
                                            // open_channel carries the row's
                                            // where_in_original_list as text.
                                            if (main.final_list.get(getBindingAdapterPosition()).IsStarred == false) {
                                                data.put("back", "true");
                                                data.put("canali", "");
                                                data.put("open_channel", String.valueOf(main.final_list.get(getBindingAdapterPosition()).where_in_original_list));
                                                data.put("type", "programmi_canale");
                                                main.open_activityFromCh(main.list, main.store_to_json(data));

                                            } else {
                                                data.put("back", "true");
                                                data.put("canali", "");
                                                data.put("open_channel", String.valueOf(main.final_list.get(getBindingAdapterPosition()).where_in_original_list));
                                                data.put("type", "programmi_canale");
                                                main.open_activityFromCh(main.preferiti, main.store_to_json(data));
                                            }
                                            break;
                                    }

                                    dialog.dismiss();
                                } catch (Exception ignored) {
                                }
                            } catch (Exception ignored) {
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
                return true;
            });

            // A short tap opens the schedule directly, with no dialog.
            itemView.setOnClickListener(v -> openChannel(main, v));

        }

        /**
         * Builds the same payload as dialog option 1, turns it into JSON with store_to_json and
         * hands it to open_activityFromCh together with the matching source list.
         */
        private void openChannel(Fragment_Canali main, View v) {
            try {
                HashMap<String, String> data = new HashMap<>();
                if (main.final_list.get(getBindingAdapterPosition()).IsStarred == false) {
                    data.put("back", "true");
                    data.put("canali", "");
                    data.put("open_channel", String.valueOf(main.final_list.get(getBindingAdapterPosition()).where_in_original_list));
                    data.put("type", "programmi_canale");
                    main.open_activityFromCh(main.list, main.store_to_json(data));

                } else {
                    data.put("back", "true");
                    data.put("canali", "");
                    data.put("open_channel", String.valueOf(main.final_list.get(getBindingAdapterPosition()).where_in_original_list));
                    data.put("type", "programmi_canale");
                    main.open_activityFromCh(main.preferiti, main.store_to_json(data));
                }

            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }


    }

    /**
     * Section header row with a title and three buttons: time view, start reorder and confirm
     * reorder.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageButton ic_sort_starred;
        public ImageButton ic_time;
        public ImageButton ic_icon_ok;

        public ViewHolderHeader(LayoutInflater inflater, ViewGroup parent, Fragment_Canali main) {
            super(inflater.inflate(R.layout.fragment_layout_canali_cell_header, parent, false));
            title = itemView.findViewById(R.id.title);
            ic_sort_starred = itemView.findViewById(R.id.ic_sort_starred);
            ic_icon_ok = itemView.findViewById(R.id.ic_icon_ok);
            ic_time = itemView.findViewById(R.id.ic_time);
            ic_time.setOnClickListener(v -> onTimeClick(main, v));
            ic_sort_starred.setOnClickListener(v -> {
                startTouchMode(main, v);
            });

            ic_icon_ok.setOnClickListener(v1 -> saveTouchOrder(main, v1));
        }

        /**
         * Passes the map through store_to_json to open_activity, and any exception is swallowed.
         */
        private static void openMapFirst(Fragment_Canali main, HashMap data) {
            try {
                main.open_activity(main.store_to_json(data));
            } catch (Exception ignored) {
            }
        }

        private static void openMapSecond(Fragment_Canali main, HashMap data) {
            try {
                main.open_activity(main.store_to_json(data));
            } catch (Exception ignored) {
            }
        }

        /**
         * The header at adapter position 0 opens the "time_starred" view, and any other header
         * opens "time". The opening runs as the callback given to Interstitial's TriggerNewView.
         */
        private void onTimeClick(Fragment_Canali main, View v) {
            try {
                if (getBindingAdapterPosition() == 0) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("back", "true");
                    data.put("type", "time_starred");
                    Interstitial.getInstance(main.mContext).TriggerNewView(main.mActivity, false, false, () -> openMapFirst(main, data));
                } else {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("back", "true");
                    data.put("type", "time");
                    Interstitial.getInstance(main.mContext).TriggerNewView(main.mActivity, false, false, () -> openMapSecond(main, data));
                }

            } catch (Exception ignored) {
            }
        }

        private static void startTouchMode(Fragment_Canali main, View v) {
            main.StartTouchMode();
        }

        /**
         * Rebuilds the favourites string from the "list" rows of final_list_p in their current
         * on-screen order, using the same " name," format and skipping headers. For example, rows
         * header, Canale 5, Rai 1 give " Canale 5, Rai 1,". The string is then saved, followed by
         * refreshPreferiti and StopTouchMode.
         */
        private static void saveTouchOrder(Fragment_Canali main, View v1) {
            try {
                String new_preferiti = "";
                for (int i = 0; i < main.final_list_p.size(); i++) {
                    if (main.final_list_p.get(i).type.trim().equals("list")) {
                        new_preferiti = new_preferiti.concat(" ").concat(main.final_list_p.get(i).item.nome).concat(",");
                    }
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main.mContext);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("preferiti_channels", new_preferiti);
                editor.apply();
                main.refreshPreferiti();
                main.StopTouchMode();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * tema and numero_canali_v2 are read once from the SubApp configuration, each in its own try,
     * so if one lookup fails the other is still read and the failed field stays 0.
     */
    public Fragment_Canali_Adapter(Fragment_Canali context) {
        mDragStartListener = context;
        main = context;
        try {
            tema = ((SubApp) context.mActivity.getApplication()).currentConfiguration.tema;
        } catch (Exception ignored) {
        }
        try {
            numero_canali_v2 = ((SubApp) context.mActivity.getApplication()).currentConfiguration.numero_canali_v2;
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the header and every other type is a channel card, which matches
        // getItemViewType.
        if (viewType == 0) {
            return new ViewHolderHeader(LayoutInflater.from(parent.getContext()), parent, main);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()), parent, main);
    }

    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    /**
     * Checks final_list; an out-of-range position or a null type is caught and returns false,
     * which gives a channel card.
     */
    public boolean isHeader(int position) {
        try {
            String type = main.final_list.get(position).type;
            return type.trim().equals("header");
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            String type = null;
            String rif = null;
            Canale item = null;
            // The list read here must be the same one getItemCount counts, otherwise positions
            // would not line up in touch mode.
            if (main.touch_mode == true) {
                type = main.final_list_p.get(position).type;
                rif = main.final_list_p.get(position).rif;
                item = main.final_list_p.get(position).item;
            } else {
                type = main.final_list.get(position).type;
                rif = main.final_list.get(position).rif;
                item = main.final_list.get(position).item;
            }

            if (type.trim().equals("header")) {
                final ViewHolderHeader h = (ViewHolderHeader) holder;
                // In touch mode the header shows only the OK button and the drag instruction.
                if (main.touch_mode == true) {

                    h.ic_icon_ok.setVisibility(View.VISIBLE);
                    h.ic_sort_starred.setVisibility(View.GONE);
                    h.ic_time.setVisibility(View.GONE);
                    h.title.setText("Tieni premuto a lungo il canale e trascina");
                } else {
                    h.ic_time.setVisibility(View.VISIBLE);
                    h.ic_icon_ok.setVisibility(View.GONE);
                    // "preferiti" headers get the sort button; for "all" headers only the title is
                    // set.
                    if (rif.trim().equals("preferiti")) {
                        h.title.setText("Preferiti");
                        h.ic_sort_starred.setVisibility(View.VISIBLE);
                    }
                    if (rif.trim().equals("all")) {
                        h.title.setText("Canali");
                    }
                }

            }

            if (type.trim().equals("list")) {
                ViewHolder h = (ViewHolder) holder;
                Canale el = item;
                if (el != null) {
                    // The "(DTT)" marker is removed and the name trimmed before display.
                    String _nome = el.nome.replace("(DTT)", "").trim();
                    h.title.setText(_nome);

                    if (numero_canali_v2 == 0) {
                        h.number.setText(el.number);
                    }
                    String icon_from_provider = null;


                    icon_from_provider = _Api.getChannelImage(el.logo, tema);

                    // When there is no icon URL, Picasso is skipped and the image view is left as
                    // it is. RGB_565 uses 2 bytes per pixel instead of 4, and noFade shows the
                    // logo without a fade-in.
                    if (!icon_from_provider.isEmpty()) {
                        Picasso.get().load(icon_from_provider).config(Bitmap.Config.RGB_565).noFade().into(h.image);
                    }
                }
            }

        } catch (Exception ignored) {

        }
    }


    /**
     * The count follows touch mode in the same way as binding, and falls back to 0 if the list
     * access throws.
     */
    @Override
    public int getItemCount() {
        try {
            if (main.touch_mode == true) return main.final_list_p.size();
            return main.final_list.size();
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Only final_list_p is reordered, one swap per move callback; the order is saved only when
     * saveTouchOrder runs.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(main.final_list_p, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }


}
