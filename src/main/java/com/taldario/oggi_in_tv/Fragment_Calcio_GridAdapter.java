/*
 * Lays out football competitions as tappable cells. When a remote-config flag is on and today's
 * match list is non-empty, it appends a title row and one row per match after them. getItemCount
 * decides whether the today section exists, and getItemViewType maps positions to the three holder
 * kinds by comparing them with the competition count. onBindViewHolder and the two open methods
 * turn an adapter position back into an index into the matching array. A tap copies a
 * competition's fields into a string map, serializes it with store_to_json and starts MainActivity
 * with it as the "data" extra.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.taldario.common._RemoteConfigUtilities;
import com.taldario.oggi_in_tv.structs.CalcioStruct;
import com.taldario.oggi_in_tv.structs.CalcioStructHome;
import com.taldario.oggi_in_tv.structs.nr_a_button_style_struct;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Calcio_GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;

    /**
     * Competitions always take the first mCalcioStructHome.length positions, so its length is the
     * offset that every position-to-index conversion below subtracts.
     */
    private final CalcioStructHome[] mCalcioStructHome;
    /**
     * Today's matches. On a tap, each match's type is compared with a competition's rif, and its
     * two team names build the logo URLs.
     */
    private final CalcioStruct[] today;

    public String type;

    public Fragment_Calcio_GridAdapter(Context context, CalcioStructHome[] mCalcioStructUltimateCompetitions, CalcioStruct[] today) {
        this.mContext = context;
        this.mCalcioStructHome = mCalcioStructUltimateCompetitions;
        this.today = today;
    }

    public static class ViewHolderNormal extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public ViewHolderNormal(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_gridadapter_cell, parent, false));
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }

    public static class ViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolderTitle(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_title, parent, false));
            title = itemView.findViewById(R.id.title);
        }
    }

    public static class ViewHolderClassification extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView rank;
        public ImageView img;
        public TextView note;
        public ViewHolderClassification(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_classification, parent, false));
            title = itemView.findViewById(R.id.title);
            rank = itemView.findViewById(R.id.rank);
            img = itemView.findViewById(R.id.img);
            note = itemView.findViewById(R.id.note);
        }
    }

    public static class ViewHolderMatch extends RecyclerView.ViewHolder {
        public TextView game_0;
        public TextView game_1;
        public TextView score_0;
        public TextView score_1;
        public TextView day_readable;
        public ImageView image_0;
        public ImageView image_1;
        public TextView type;

         public ViewHolderMatch(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_row_home, parent, false));
            game_0 = itemView.findViewById(R.id.game_0);
            game_1 = itemView.findViewById(R.id.game_1);
            score_0 = itemView.findViewById(R.id.score_0);
            score_1 = itemView.findViewById(R.id.score_1);
            day_readable = itemView.findViewById(R.id.day_readable);
            image_0 = itemView.findViewById(R.id.image_0);
            image_1 = itemView.findViewById(R.id.image_1);

             // set UI style to type
             type = itemView.findViewById(R.id.type);
            // The badge view is optional in the layout, so styling runs only when it was found.
            if (type != null) {
                try {
                    // default colors
                    type.setBackgroundColor(Color.parseColor("#262833"));
                    type.setTextColor(Color.parseColor("#ffffff"));

                    // custom VIEW style
                    String json = FirebaseRemoteConfig.getInstance().getString("oit_a_home_partof_view_style");
                    // map
                    Gson gson = new Gson();
                    // The style is a JSON object read from remote config and mapped by Gson. It is
                    // read once each time a holder is created, not on each bind.
                    nr_a_button_style_struct custom_fields = gson.fromJson(json, nr_a_button_style_struct.class);
                    // ui
                    _RemoteConfigUtilities.apply_style_to_text(type, custom_fields);
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Turns the tapped row back into an index into today, looks up the competition whose rif
     * equals the match's type after trimming both, and opens that competition's page. A match with
     * no such competition opens nothing.
     */
    private void openMatch (ViewHolderMatch cell, View v) {
        try {

            // index into today: skip the competitions and the title row
            int indexClickedInNews = cell.getBindingAdapterPosition() - mCalcioStructHome.length - 1;

            // create a HashMap with the competition fields to pass as arguments
            HashMap<String, String> plainArray = new HashMap<String, String>();
            // find the competition the match belongs to
            CalcioStructHome found=null;
            // If several competitions share the same rif, the first one in array order wins.
            for (CalcioStructHome c : mCalcioStructHome) if (c.rif.trim().equals(today[indexClickedInNews].type.trim())) { found = c; break; }
            if (found != null) {
                // These are the same six keys and fixed values that openNormal writes, so both
                // kinds of tap hand MainActivity the same payload shape.
                plainArray.put("back", "true");
                plainArray.put("type", "calcio");
                plainArray.put("rif", found.rif);
                plainArray.put("title", found.title);
                plainArray.put("image", found.image);
                plainArray.put("tabs", found.tabs);
                // start activity (MainActivity)
                Intent showContentPage = new Intent(mContext, MainActivity.class);
                Bundle extras = new Bundle();
                // The whole map travels as one JSON string under "data"; if store_to_json hits a
                // JSONException, an empty string is sent instead.
                extras.putString("data", store_to_json(plainArray));
                showContentPage.putExtras(extras);
                mContext.startActivity(showContentPage);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Competition cells sit at positions 0 to length - 1, so the binding position indexes
     * mCalcioStructHome directly, with no offset.
     */
    private void openNormal (ViewHolderNormal cell, View v) {
        try {
            // create a HashMap with the competition fields to pass as arguments
            HashMap<String, String> plainArray = new HashMap<String, String>();
            // set data

            plainArray.put("back", "true");
            plainArray.put("type", "calcio");
            // The position is read again for each field. If the holder is unbound it is -1, and
            // the index exception ends the method before any activity starts.
            plainArray.put("rif", mCalcioStructHome[cell.getBindingAdapterPosition()].rif);
            plainArray.put("title", mCalcioStructHome[cell.getBindingAdapterPosition()].title);
            plainArray.put("image", mCalcioStructHome[cell.getBindingAdapterPosition()].image);
            plainArray.put("tabs", mCalcioStructHome[cell.getBindingAdapterPosition()].tabs);

            // start activity (MainActivity)
            Intent showContentPage = new Intent(mContext, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putString("data", store_to_json(plainArray));
            showContentPage.putExtras(extras);
            mContext.startActivity(showContentPage);
        } catch (Exception ignored) {}
    }

    /**
     * Has three outcomes: competitions + matches + 1 title row when the flag is on and today has
     * items (5 + 3 + 1 = 9, for example), otherwise just the competition count, and 0 when
     * competitions are null.
     */
    @Override
    public int getItemCount() {
        // with today section
        try {

            // firebase remote config
            boolean favourites_enabled = FirebaseRemoteConfig.getInstance().getBoolean("oit_a_football_today_section");

            // check if today and competitions are not null
            if (mCalcioStructHome != null && today != null && favourites_enabled) {
                // An empty today list also drops the title row, so no heading appears without
                // matches under it.
                if (today.length > 0) {
                    return mCalcioStructHome.length + today.length + 1;
                }
            }
        }catch(java.lang.Exception ignored) {}

        // fallback
        try {
            // check if competitions are not null
            if (mCalcioStructHome != null) return mCalcioStructHome.length;
        }catch(java.lang.Exception ignored) {}

        return 0;
    }

    /**
     * Returns 2 for the title at index length, 1 for the matches after it and the default 0 for
     * competition cells. When the today section is off, no position reaches length, so every row
     * stays a cell; a null competition array throws here and falls back to the default.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            // position right after the competitions is the title, the following ones are matches
            if (position == mCalcioStructHome.length) return 2;
            if (position > mCalcioStructHome.length) return 1;
        } catch (Exception ignored) {}
        return super.getItemViewType(position);
    }

    /**
     * Picks a branch by holder class rather than by position, so the holder built for each view
     * type decides how the row is filled. An exception outside the inner tries leaves the row
     * partly bound. A competition's image path is appended to the image host as given, without URL
     * encoding, unlike team names.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // title holder
            if (holder instanceof ViewHolderTitle) {
                ((ViewHolderTitle) holder).title.setText(
                        FirebaseRemoteConfig.getInstance().getString("oit_a_football_today_title")
                );
            }

            // match
            if (holder instanceof ViewHolderMatch) {
                // index into today: skip the competitions and the title row
                final int current = position - mCalcioStructHome.length - 1;

                ((ViewHolderMatch) holder).day_readable.setText(today[current].day_readable);
                ((ViewHolderMatch) holder).game_0.setText(today[current].game.get(0));
                ((ViewHolderMatch) holder).game_1.setText(today[current].game.get(1));
                ((ViewHolderMatch) holder).score_0.setText(String.valueOf(today[current].result.get(0)));
                ((ViewHolderMatch) holder).score_1.setText(String.valueOf(today[current].result.get(1)));
                ((ViewHolderMatch) holder).score_0.setVisibility(View.GONE);
                ((ViewHolderMatch) holder).score_1.setVisibility(View.GONE);

                // The scores are filled in but hidden just above, so a today row shows only the
                // day, the teams and the logos. Each logo URL uses the team name URL-encoded as
                // UTF-8; an encoding or load failure is swallowed, so the other logo and the badge
                // still bind.
                try {
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode(today[current].game.get(0), "UTF8") + ".logo/get/50x0.png").into(((ViewHolderMatch) holder).image_0);
                }catch (Exception ignored) {}

                try {
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode(today[current].game.get(1), "UTF8") + ".logo/get/50x0.png").into(((ViewHolderMatch) holder).image_1);
                }catch (Exception ignored) {}

                // The badge shows partOf only when it is non-null and non-empty. Otherwise it is
                // hidden, so a recycled holder never keeps an earlier match's label.
                try {
                    String part_of = today[current].partOf;
                    TextView partOf = ((ViewHolderMatch) holder).type;
                    if (partOf != null && part_of != null && part_of.isEmpty() == false) {
                        partOf.setVisibility(View.VISIBLE);
                        partOf.setText(part_of);
                    } else if (partOf != null) {
                        partOf.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {}


                // set click on button to open single cell data
                ((ViewHolderMatch) holder).itemView.setOnClickListener(v -> {
                    // The holder's current position is read inside openMatch when the tap happens,
                    // not captured here, so the lookup follows any later shift of items.
                    openMatch((ViewHolderMatch) holder, v);
                });
            }

            // holder for the championship name and image
            if (holder instanceof ViewHolderNormal) {
                // set title
                ((ViewHolderNormal) holder).title.setText(mCalcioStructHome[position].title);

                // check image and set if there is some. Is optional
                try {
                    // set image - mCalcioStructHome[position].image
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/".concat(mCalcioStructHome[position].image).concat("/get/50x0.png")).into(((ViewHolderNormal) holder).image);
                }catch (Exception ignored) {}

                // set click on button to open single cell data
                ((ViewHolderNormal) holder).itemView.setOnClickListener(v -> {
                    // Same tap pattern as match rows: the competition is resolved from the
                    // holder's position when tapped.
                    openNormal((ViewHolderNormal) holder, v);
                });
            }
        } catch (Exception ignored) {
            ignored.getLocalizedMessage();
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 2 must agree with getItemViewType; any other value, including the default 0,
        // builds a competition cell.
        if (viewType == 1) return new Fragment_Calcio_GridAdapter.ViewHolderMatch(LayoutInflater.from(parent.getContext()), parent);
        if (viewType == 2) return new Fragment_Calcio_GridAdapter.ViewHolderTitle(LayoutInflater.from(parent.getContext()), parent);
        return new ViewHolderNormal(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * Copies each entry into a JSONObject as strings and returns an empty string on a
     * JSONException. A null key or value throws a NullPointerException from toString, which
     * escapes this method and ends in the caller's catch, so nothing is opened.
     */
    public String store_to_json (HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry)iterator.next();
                jsonObject.put(mentry.getKey().toString(), mentry.getValue().toString());
            }

        } catch (JSONException e) {
            return "";
        }

        return jsonObject.toString();
    }
}
