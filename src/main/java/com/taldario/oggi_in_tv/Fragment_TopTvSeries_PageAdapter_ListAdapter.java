/*
 * Fills the inner list of one section with rows showing a title, a note, up to three genre tags
 * and a cover image loaded by Picasso. Tapping a row either opens the detail screen directly or
 * first shows an interstitial, depending on a Firebase Remote Config string. The detail screen
 * receives an encoded DetailViewer_Pages_Struct that holds the value of every row in the section
 * plus the tapped index. The genre tag style is read from Remote Config JSON and applied when each
 * holder is created.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.taldario.common.Interstitial;
import com.taldario.common._RemoteConfigUtilities;
import com.taldario.oggi_in_tv.structs.DetailViewer_Pages_Struct;
import com.taldario.oggi_in_tv.structs.TopTvSeriesStruct;
import com.taldario.oggi_in_tv.structs.nr_a_button_style_struct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Fragment_TopTvSeries_PageAdapter_ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never assigned inside this class, so it must be set from outside before reloadData can show
     * the spinner.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public final String TAG = "TopTvSeries_ListAdapter";

    public Context mContext;
    public TopTvSeriesStruct.TopTvSeriesStructSection data;
    public Activity mActivity;



    public Fragment_TopTvSeries_PageAdapter_ListAdapter(Activity activity, Context context, TopTvSeriesStruct.TopTvSeriesStructSection data) {

        this.mContext = context;
        this.data = data;
        this.mActivity = activity;



    }

    // total number of cells
    @Override
    public int getItemCount() {
        try {
            // A null section or a null row list reports zero rows.
            return data.data.size();
        }catch (Exception e){
            return 0;
        }
    }

    // inflates the cell layout from fragment_toptvseries_list_row.xml
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderNormal(LayoutInflater.from(parent.getContext()), parent);
    }




    // binds the data to each ViewHolder depending on the viewType
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {

            if (holder instanceof ViewHolderNormal){

                ViewHolderNormal viewHolder = (ViewHolderNormal)  holder;

                viewHolder.titolo.setText(data.data.get(position).title);
                viewHolder.note.setText(data.data.get(position).note);

                // All three tags are hidden first because holders are recycled, and tags left over
                // from a previous row would otherwise stay visible.
                viewHolder.genre_1.setVisibility(View.GONE);
                viewHolder.genre_2.setVisibility(View.GONE);
                viewHolder.genre_3.setVisibility(View.GONE);

                // Each tag has its own try, so a short or null genres list only stops that tag;
                // with two genres, get(2) throws and genre_3 stays GONE. A null entry also leaves
                // its tag hidden.
                try {
                    if (data.data.get(position).genres.get(0)!=null) {
                        viewHolder.genre_1.setText(data.data.get(position).genres.get(0));
                        viewHolder.genre_1.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){}
                try {
                    if (data.data.get(position).genres.get(1)!=null){
                        viewHolder.genre_2.setText(data.data.get(position).genres.get(1));
                        viewHolder.genre_2.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){}
                try {
                    if (data.data.get(position).genres.get(2)!=null){
                        viewHolder.genre_3.setText(data.data.get(position).genres.get(2));
                        viewHolder.genre_3.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){}


                // The URL is built by _CloudImage from the row image with "300x200" and "webp".
                // RGB_565 uses 2 bytes per pixel instead of 4, fit() resizes to the ImageView's
                // measured size and centerCrop fills it. Failures are ignored.
                try {
                    // Load the cover image
                    String url = _CloudImage.build("300x200","webp",_CloudImage.get("web_base64", data.data.get(position).image));
                    Picasso.get().load(url).config(Bitmap.Config.RGB_565).fit().centerCrop().into(viewHolder.image);
                }catch (Exception e){
                }

                // The holder is captured rather than the position, so the index is read at click
                // time through getBindingAdapterPosition.
                viewHolder.itemView.setOnClickListener((View v) -> openDetailWithAd(viewHolder, v));

            }

        }catch (Exception e){}

    }

    private void openDetailViewer(ViewHolderNormal holder, View v){

        try {

            ArrayList<String> values = new ArrayList<>();

            // Values are added in row order, so the index passed to open() points at the tapped
            // row inside this list.
            for (TopTvSeriesStruct.TopTvSeriesStructSection.TopTvSeriesStructRow d : data.data){
                values.add(d.value);
            }

            DetailViewer_Pages_Struct d = new DetailViewer_Pages_Struct.Builder()
                    .type("tv-series-detail")
                    .values(values)
                    .open(holder.getBindingAdapterPosition())
                    .build();

            String title_for_channel = data.data.get(holder.getBindingAdapterPosition()).title;

            Intent intent = new Intent(v.getContext(),DetailViewer_Pages.class);
            Bundle b = new Bundle();
            // The struct is serialized to bytes by its ADAPTER and stored under the key "dataObj",
            // which a reader of this Intent must use.
            b.putByteArray("dataObj", DetailViewer_Pages_Struct.ADAPTER.encode(d));
            intent.putExtras(b);
            v.getContext().startActivity(intent);

        }catch (Exception e){

        }

    }
    private void openDetailWithAd(ViewHolderNormal holder, View v){

        try {

            // This is a substring test, so the config string can name several placements; without
            // the "open-detail-from-toptvseries" token the detail opens right away.
            if (FirebaseRemoteConfig.getInstance().getString("oita_int_at").contains("open-detail-from-toptvseries")) {
                // the detail opens once the interstitial is done
                Interstitial.getInstance(mContext).TriggerNewView(mActivity, false, false, () -> openDetailViewer(holder, v));
            } else {
                openDetailViewer(holder, v);
            }

        }catch (Exception e){}

    }


    /**
     * Only turns the refresh spinner on; any failure, such as the layout not being set, is
     * swallowed.
     */
    public void reloadData(){

        try{
            mSwipeRefreshLayout.setRefreshing(true);
        }catch (Exception e){}


    }


    private void handleAction(int position){

    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolderNormal extends RecyclerView.ViewHolder  {

        /**
         * Field initializers run after the super constructor call, so itemView already holds the
         * inflated row when these lookups run.
         */
        public TextView titolo = itemView.findViewById(R.id.titolo);;
        public TextView note = itemView.findViewById(R.id.note);;

        public RelativeLayout container;

        public RelativeLayout card_view = itemView.findViewById(R.id.card_view);

        public ImageView image = itemView.findViewById(R.id.image);
        public TextView genre_1,genre_2,genre_3;

        public ViewHolderNormal(LayoutInflater mInflater, ViewGroup parent) {
            super(mInflater.inflate(R.layout.fragment_toptvseries_list_row, parent, false));

            genre_1 = itemView.findViewById(R.id.genre_1);
            genre_2 = itemView.findViewById(R.id.genre_2);
            genre_3 = itemView.findViewById(R.id.genre_3);

            // The style JSON under "oit_a_genres_tag" is parsed with Gson once per new holder, and
            // the same style object is applied to all three tags.
            String style_string = FirebaseRemoteConfig.getInstance().getString("oit_a_genres_tag");
            nr_a_button_style_struct b = new Gson().fromJson(style_string, nr_a_button_style_struct.class);

            _RemoteConfigUtilities.apply_style_to_text(genre_1,b);
            _RemoteConfigUtilities.apply_style_to_text(genre_2,b);
            _RemoteConfigUtilities.apply_style_to_text(genre_3,b);

        }
    }
}
