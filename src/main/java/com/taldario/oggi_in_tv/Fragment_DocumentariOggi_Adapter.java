/*
 * Binds an array of documentary records into RecyclerView card rows. The public dataObj field is
 * read directly: getItemCount uses its length, and onBindViewHolder fills one holder from the
 * entry at that holder's adapter position. Each row gets a title, an optional description,
 * readable start and end times, a progress bar, a bold-labelled info block and an image loaded
 * with Coil, which retries once with a fallback URL if the first load fails. Tapping a normal card
 * passes the whole array and the tapped position to _AppCommon.openDetailFromView, along with the
 * activity given to the constructor.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.common.Spanny;
import com.taldario.common._AppCommon;

public class Fragment_DocumentariOggi_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both are stored from the constructor: mActivity is passed to the detail opener when a card
     * is tapped, and mContext is used when holders are built.
     */
    public Context mContext;
    public Activity mActivity;
    /**
     * Backing data, read directly on every bind and count; null means an empty list, and null
     * entries bind nothing.
     */
    public Fragment_DocumentariOggi_List_Struct[] dataObj;

    public Fragment_DocumentariOggi_Adapter(Context context, Activity activity) {

        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    public int getItemCount() {
        // A null array reports zero rows, so the list can be shown before any data has been
        // assigned.
        try {
            if (dataObj != null) {
                return dataObj.length;
            }
        }catch (Exception ignored){}
        return 0;
    }

    /**
     * Holder for the placeholder card layout; it looks up the same view ids as ViewHolderNormal,
     * so the bind code is the same for both.
     */
    public  static class ViewHolderNormalLoading extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after the RecyclerView.ViewHolder constructor has stored the
         * inflated view, so itemView is already set when these lookups run.
         */
        TextView title = itemView.findViewById(R.id.title);
        ImageView image = itemView.findViewById(R.id.image);
        TextView shortDesc = itemView.findViewById(R.id.shortDesc);
        TextView info = itemView.findViewById(R.id.info);
        TextView startAt = itemView.findViewById(R.id.startAt);
        TextView endAt = itemView.findViewById(R.id.endAt);
        ProgressBar progress = itemView.findViewById(R.id.progress);
        CardView card = itemView.findViewById(R.id.card);
        TextView scopri = itemView.findViewById(R.id.scopri);

        public ViewHolderNormalLoading(LayoutInflater from, ViewGroup parent, LinearLayoutManager linearLayoutManager) {
            // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
            super(from.inflate(R.layout.card_documentaries_data_placeholder, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Any exception during binding, such as a position outside dataObj, is swallowed and
        // leaves the row as it was.
        try {
            if (holder instanceof ViewHolderNormalLoading) {
                ViewHolderNormalLoading viewHolderNormal = (ViewHolderNormalLoading) holder;
                // The position is read from the holder, not from the position argument; if it is
                // RecyclerView.NO_POSITION (-1), the index throws and the outer catch ends the
                // bind.
                Fragment_DocumentariOggi_List_Struct obj = dataObj[holder.getBindingAdapterPosition()];
                if (obj == null) {
                    return;
                }

                viewHolderNormal.title.setText(obj.title);
                viewHolderNormal.shortDesc.setText(obj.description);
                // The button label is read from Firebase Remote Config on every bind, so it
                // follows the last activated config value.
                viewHolderNormal.scopri.setText(FirebaseRemoteConfig.getInstance().getString("oita_scheda_title"));
                // Visibility is set in both branches because holders are recycled: a row hidden
                // for an empty description would otherwise stay hidden for the next item.
                if (obj.description != null && !obj.description.isEmpty()) {
                    ((ViewHolderNormalLoading) holder).shortDesc.setVisibility(View.VISIBLE);
                } else {
                    viewHolderNormal.shortDesc.setVisibility(View.GONE);
                }
                viewHolderNormal.startAt.setText(obj.startAtReadable);
                viewHolderNormal.endAt.setText(obj.endAtReadable);
                // Max is set before progress because ProgressBar clamps progress to the current
                // max; for example, with an old max of 50, setting progress 80 first would be cut
                // to 50.
                viewHolderNormal.progress.setMax(obj.progressMax);
                viewHolderNormal.progress.setProgress(obj.progressCurrent);


                // Builds three label-value lines with bold labels, each ending in a newline; with
                // ch "A", hour "21:00" and duration 90, the text reads Canale: A, Inizia alle:
                // 21:00, Durata: 90'.
                Spanny spanny = new Spanny();

                spanny.append("Canale: ", new StyleSpan(Typeface.BOLD));
                spanny.append(obj.ch);
                spanny.append("\n");
                spanny.append("Inizia alle: ", new StyleSpan(Typeface.BOLD));
                spanny.append(obj.hour);
                spanny.append("\n");
                spanny.append("Durata: ", new StyleSpan(Typeface.BOLD));
                spanny.append(obj.duration+"'");
                spanny.append("\n");

                viewHolderNormal.info.setText(spanny);
                // Image errors are caught here, so a bad URL still leaves the rest of the row
                // bound.
                try {
                    // Rows without a primary image start no request; the fallback is tried only
                    // after the primary load fails.
                    if (obj.dataImage != null && !obj.dataImage.isEmpty()) {
                         // The {SIZE} token in both URLs is replaced by 720x0 before loading; a
                         // URL without the token is used unchanged.
                         String urlImage = obj.dataImage.replace( "{SIZE}", "720x0" );
                         // fallbackImage is read here, before any request starts; if it is null,
                         // the replace throws, the catch below swallows it and no image is
                         // requested.
                         String urlImageBAK = obj.fallbackImage.replace( "{SIZE}", "720x0" );

                        // The same loader is captured by the listener, so the fallback request
                        // goes through it too.
                        ImageLoader imageLoader = Coil.imageLoader(viewHolderNormal.image.getContext());
                        ImageRequest request = new ImageRequest.Builder(viewHolderNormal.image.getContext())
                                .data(urlImage)
                                .crossfade(true)
                                .listener(new ImageRequest.Listener() {

                                    @Override
                                    public void onStart(@NonNull ImageRequest request) {

                                    }

                                    @Override
                                    public void onCancel(@NonNull ImageRequest request) {

                                    }

                                    @Override
                                    public void onError(@NonNull ImageRequest request, @NonNull ErrorResult result) {

                                        ImageRequest requestBAK = new ImageRequest.Builder(viewHolderNormal.image.getContext())
                                                .data(urlImageBAK)
                                                .target(viewHolderNormal.image)
                                                .build();
                                        imageLoader.enqueue(requestBAK);
                                    }

                                    @Override
                                    public void onSuccess(@NonNull ImageRequest request, @NonNull SuccessResult result) {

                                    }
                                })
                                .target(viewHolderNormal.image)
                                .build();
                        imageLoader.enqueue(request);
                    }

                }catch (Exception ignored){}

            }


            // Same binding as the placeholder branch, plus a click listener on the card; only this
            // branch sets one.
            if (holder instanceof ViewHolderNormal) {
                ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
                Fragment_DocumentariOggi_List_Struct obj = dataObj[holder.getBindingAdapterPosition()];
                if (obj == null) {
                    return;
                }

                viewHolderNormal.title.setText(obj.title);
                viewHolderNormal.shortDesc.setText(obj.description);
                viewHolderNormal.scopri.setText(FirebaseRemoteConfig.getInstance().getString("oita_scheda_title"));
                if (obj.description != null && !obj.description.isEmpty()) {
                    ((ViewHolderNormal) holder).shortDesc.setVisibility(View.VISIBLE);
                } else {
                    viewHolderNormal.shortDesc.setVisibility(View.GONE);
                }
                viewHolderNormal.startAt.setText(obj.startAtReadable);
                viewHolderNormal.endAt.setText(obj.endAtReadable);
                viewHolderNormal.progress.setMax(obj.progressMax);
                viewHolderNormal.progress.setProgress(obj.progressCurrent);


                Spanny spanny = new Spanny();

                spanny.append("Canale: ", new StyleSpan(Typeface.BOLD));
                spanny.append(obj.ch);
                spanny.append("\n");
                spanny.append("Inizia alle: ", new StyleSpan(Typeface.BOLD));
                spanny.append(obj.hour);
                spanny.append("\n");
                spanny.append("Durata: ", new StyleSpan(Typeface.BOLD));
                spanny.append(obj.duration+"'");
                spanny.append("\n");

                viewHolderNormal.info.setText(spanny);
                try {
                    if (obj.dataImage != null && !obj.dataImage.isEmpty()) {
                         String urlImage = obj.dataImage.replace( "{SIZE}", "720x0" );
                         String urlImageBAK = obj.fallbackImage.replace( "{SIZE}", "720x0" );

                        ImageLoader imageLoader = Coil.imageLoader(viewHolderNormal.image.getContext());
                        ImageRequest request = new ImageRequest.Builder(viewHolderNormal.image.getContext())
                                .data(urlImage)
                                .crossfade(true)
                                .listener(new ImageRequest.Listener() {

                                    @Override
                                    public void onStart(@NonNull ImageRequest request) {

                                    }

                                    @Override
                                    public void onCancel(@NonNull ImageRequest request) {

                                    }

                                    @Override
                                    public void onError(@NonNull ImageRequest request, @NonNull ErrorResult result) {

                                        ImageRequest requestBAK = new ImageRequest.Builder(viewHolderNormal.image.getContext())
                                                .data(urlImageBAK)
                                                .target(viewHolderNormal.image)
                                                .build();
                                        imageLoader.enqueue(requestBAK);
                                    }

                                    @Override
                                    public void onSuccess(@NonNull ImageRequest request, @NonNull SuccessResult result) {

                                    }
                                })
                                .target(viewHolderNormal.image)
                                .build();
                        imageLoader.enqueue(request);
                    }

                }catch (Exception ignored){}

                // CARD ACTION
                ((ViewHolderNormal) holder).card.setOnClickListener(v -> {
                    // The holder's position is read when the click happens rather than at bind
                    // time, so it stays correct after items move.
                    handleCardClick((ViewHolderNormal) holder, v);
                });

            }
        }catch (Exception ignore){}

    }


    private void handleCardClick(ViewHolderNormal holder, View v) {
        try {
            // The whole array and the tapped index are passed with a fixed event tag; any failure
            // here is swallowed and the tap does nothing.
            _AppCommon.openDetailFromView(mActivity, v.getContext(), holder.getBindingAdapterPosition(),
                    dataObj, "open-detail-from-documentaries");
        }catch (Exception ignore){}
    }


    /**
     * Holder for the card_documentaries layout; its fields are looked up the same way as in
     * ViewHolderNormalLoading.
     */
    public  static class ViewHolderNormal extends RecyclerView.ViewHolder {

        TextView title = itemView.findViewById(R.id.title);
        ImageView image = itemView.findViewById(R.id.image);
        TextView shortDesc = itemView.findViewById(R.id.shortDesc);
        TextView info = itemView.findViewById(R.id.info);
        TextView startAt = itemView.findViewById(R.id.startAt);
        TextView endAt = itemView.findViewById(R.id.endAt);
        ProgressBar progress = itemView.findViewById(R.id.progress);
        CardView card = itemView.findViewById(R.id.card);
        TextView scopri = itemView.findViewById(R.id.scopri);

        public ViewHolderNormal(LayoutInflater from, ViewGroup parent, LinearLayoutManager linearLayoutManager) {
            super(from.inflate(R.layout.card_documentaries, parent, false));
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 builds the placeholder holder; any other type builds the normal card.
        if (viewType == 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            return new ViewHolderNormalLoading(LayoutInflater.from(parent.getContext()), parent, linearLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

            return new ViewHolderNormal(LayoutInflater.from(parent.getContext()), parent, linearLayoutManager);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder always builds ViewHolderNormal.
        return 0;
    }

}
