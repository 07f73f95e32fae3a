/*
 * RecyclerView adapter that shows programme records in a single card layout: title, plot, channel
 * name and number, times, progress, image and first genre. The theme is read from the application
 * configuration once, in the constructor. Tapping a card or its info button opens a detail view, a
 * long press offers detail, calendar or share in a dialog, and separate buttons confirm and save
 * to the calendar or share. Each action looks up its record by the holder's binding position at
 * click time.
 */
package com.taldario.oggi_in_tv;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.request.ImageRequest;
import coil.util.CoilUtils;

import com.taldario.common._AppCommon;
import com.taldario.utilities.CanaleListaProgrammi;

import java.util.List;

public class Fragment_FilmOggi_SinglePage_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setData; getItemCount treats that as zero rows.
     */
    public List<CanaleListaProgrammi> list;
    public Activity mActivity;
    int numero_canali;
    /**
     * Any non-zero value switches the channel, number and genre labels to white text.
     */
    public int theme_to_apply;
    public Context context;

    public static class ViewHolderNormal extends RecyclerView.ViewHolder {
        public TextView titolo;
        public TextView shortDesc;
        public RelativeLayout container;
        public RelativeLayout card_view;
        public ImageButton calendar_button;
        public ImageButton share_button;
        public ImageButton more_info_button;
        public ImageView image;
        TextView startAt;
        TextView endAt;
        ProgressBar progress;
        TextView gridCh;
        TextView gridChNumber;
        TextView gridGenre;

        public ViewHolderNormal(final LayoutInflater inflater, final ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_programmi_film_v2, parent, false));
            titolo = itemView.findViewById(R.id.titolo);
            shortDesc = itemView.findViewById(R.id.shortDesc);
            card_view = itemView.findViewById(R.id.card_view);
            calendar_button = itemView.findViewById(R.id.calendar_button);
            share_button = itemView.findViewById(R.id.share_button);
            image = itemView.findViewById(R.id.image);
            more_info_button = itemView.findViewById(R.id.more_info_button);
            startAt = itemView.findViewById(R.id.startAt);
            endAt = itemView.findViewById(R.id.endAt);
            progress = itemView.findViewById(R.id.progress);
            gridCh = itemView.findViewById(R.id.gridCh);
            gridChNumber = itemView.findViewById(R.id.gridChNumber);
            gridGenre = itemView.findViewById(R.id.gridGenre);
        }
    }

    /**
     * @param activity Main Activity
     * @param context Context
     */
    public Fragment_FilmOggi_SinglePage_Adapter(final Activity activity, final Context context) {
        this.context = context;
        this.mActivity = activity;
        // Configuration values are read once, so later changes do not reach an existing adapter.
        this.numero_canali = ((SubApp) activity.getApplication()).currentConfiguration.numero_canali_v2;
        this.theme_to_apply = ((SubApp) activity.getApplication()).currentConfiguration.tema;
    }

    public void setData(final List<CanaleListaProgrammi> list) {
        // The reference is kept as is, so the caller's list is the one indexed by every click
        // handler.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        try {
            // A null list throws here and is reported as 0 rows.
            return list.size();
        } catch (final Exception e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType) {
        // There is one view type, so viewType is ignored.
        return new ViewHolderNormal(LayoutInflater.from(parent.getContext()), parent);
    }


    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolderNormal) {
            final ViewHolderNormal vh = (ViewHolderNormal) holder;
            vh.titolo.setText(list.get(position).Titolo);
            vh.shortDesc.setText(list.get(position).Trama);

            // Grid ch
            vh.gridCh.setText(list.get(position).canale.replace("(DTT)", "").trim());
            vh.gridChNumber.setText("Numero: " + list.get(position).numero_canale);
            if (theme_to_apply != 0) {
                vh.gridCh.setTextColor(Color.WHITE);
                vh.gridChNumber.setTextColor(Color.WHITE);
                vh.gridGenre.setTextColor(Color.WHITE);
            }
            try {
                // Without a readable start time both times are cleared and progress set to 0; the
                // previous progress maximum is left in place.
                if (list.get(position).startAtReadable != null) {
                    vh.startAt.setText(list.get(position).startAtReadable);
                    vh.endAt.setText(list.get(position).endAtReadable);
                    vh.progress.setMax(list.get(position).progressMax);
                    vh.progress.setProgress(list.get(position).progressCurrent);
                } else {
                    vh.startAt.setText("");
                    vh.endAt.setText("");
                    vh.progress.setProgress(0);
                }
            } catch (final Exception ignored) {
            }
            // Cancels any image load still running for this recycled holder and clears the old
            // picture, so another row's image cannot appear here.
            CoilUtils.dispose(vh.image);
            vh.image.setImageDrawable(null);
            try {
                String image_final = "";
                // There are three sources in order: a "wiki@" name becomes a 400x0 webp URL,
                // otherwise dataImage with {SIZE} set to 400x0, otherwise a URL built by
                // _CloudImage.
                if (list.get(position).image.contains("wiki@")) {
                    image_final = "https://cloudimage.example/wikipedia/oggi_in_tv/" + list.get(position).image.replace("wiki@", "") + "/400x0.webp";
                } else {
                    if (!list.get(position).dataImage.isEmpty()) {
                        image_final = list.get(position).dataImage.replace("{SIZE}", "400x0");
                    } else {
                        image_final = _CloudImage.build("400x0", "webp", _CloudImage.get("web", list.get(position).image));
                    }
                }
                // A blank URL skips loading and leaves the image cleared from above.
                if (!image_final.trim().isEmpty()) {
                    Coil.imageLoader(vh.image.getContext())
                            .enqueue(new ImageRequest.Builder(vh.image.getContext())
                                    .data(image_final)
                                    .crossfade(true)
                                    .target(vh.image)
                                    .build());
                }
            } catch (final Exception ignored) {
            }

            // Grid Genre
            try {
                // Hidden first so a recycled holder cannot keep an earlier genre; only the first
                // genre is shown, and only when there is one.
                vh.gridGenre.setVisibility(View.GONE);
                if(list.get(position).allGenres.size() > 0) {
                    vh.gridGenre.setText(list.get(position).allGenres.get(0));
                    vh.gridGenre.setVisibility(View.VISIBLE);
                }
            } catch (final Exception ignored) {
            }

            // Listeners are set again on each bind and resolve the position when clicked, so they
            // follow the row even after the list shifts.
            vh.calendar_button.setOnClickListener(v -> onCalendarClick(holder, v));
            vh.share_button.setOnClickListener(v -> onShareClick(holder, v));
            vh.more_info_button.setOnClickListener(v -> onInfoClick(vh, v));
            vh.itemView.setOnLongClickListener(item -> onItemLongClick(vh, holder, item));
            vh.itemView.setOnClickListener(item -> onDetailClick(vh,item));

        }
    }

    private void onInfoClick(final ViewHolderNormal vh, final View v) {
        try {
            // Passes the whole list with the position and the "open-detail-from-film" tag; the
            // card click below uses openDetail without a tag.
            _AppCommon.openDetailFromView(mActivity, v.getContext(), vh.getBindingAdapterPosition(), list, "open-detail-from-film");
        } catch (final Exception e) {
        }
    }
    private void onDetailClick(final ViewHolderNormal vh,final View v) {
        try {
            _AppCommon.openDetail(mActivity, context, vh.getBindingAdapterPosition(), list);
        } catch (final Exception e) {
        }
    }

    /**
     * Returns true to consume the long press, so the normal click does not also fire.
     */
    private boolean onItemLongClick(final ViewHolderNormal vh, final RecyclerView.ViewHolder holder, final View v) {
        final Context context = v.getContext();
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The order of the items sets the which indices 0, 1 and 2 handled in
            // onMoreOptionSelected.
            final CharSequence[] items = {"Pi\u00f9 informazioni", "Salva nel calendario", "Condividi"};
            builder
                    .setTitle("Seleziona")
                    .setItems(items, (dialog, which) -> onMoreOptionSelected(context, vh, holder, dialog, which));
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(Fragment_FilmOggi_SinglePage_Adapter::onDialogShown);
            dialog.show();
        } catch (final Exception e) {
        }
        return true;
    }

    /**
     * Runs a 200 ms circular reveal from the dialog centre, growing from radius 0 to the view
     * height; any failure just skips the animation.
     */
    private static void onDialogShown(final DialogInterface v) {
        try {
            final View view = ((AlertDialog) v).getWindow().getDecorView();
            final Animator anim = ViewAnimationUtils.createCircularReveal(
                    view,
                    view.getWidth() / 2,
                    view.getHeight() / 2,
                    0,
                    view.getHeight());
            anim.setDuration(200);
            anim.start();
        } catch (final Exception e) {
        }
    }

    private void onMoreOptionSelected(final Context context, final ViewHolderNormal vh, final RecyclerView.ViewHolder holder, final DialogInterface dialog, final int which) {
        // vh and holder are the same holder object, so every option resolves the same position.
        if (which == 0) {
            try {
                _AppCommon.openDetail(mActivity,context, vh.getBindingAdapterPosition(), list);
            } catch (final Exception e) {
            }
        }
        if (which == 1) {
            try {
                _ApiUtilities.StoreinCalendar(context, list.get(holder.getBindingAdapterPosition()));
            } catch (final Exception ignored) {
            }
        }

        if (which == 2) {
            try {
                final CanaleListaProgrammi record = list.get(holder.getBindingAdapterPosition());
                // The share call gets the record's channel name and 0, as in onShareClick.
                _ApiUtilities.do_share(context, record, record.canale, 0);
            } catch (final Exception ignored) {
            }
        }
    }

    private void onShareClick(final RecyclerView.ViewHolder holder, final View v) {
        try {
            final CanaleListaProgrammi record = list.get(holder.getBindingAdapterPosition());
            _ApiUtilities.do_share(context, record, record.canale, 0);
        } catch (final Exception ignored) {
        }
    }

    private final String positive = "Si";
    private final String negative = "No";

    private void onCalendarClick(final RecyclerView.ViewHolder holder, final View v) {
        // Unlike the other handlers this has no try block; saving happens only after the positive
        // button in onCalendarConfirmed.
        new AlertDialog.Builder(v.getContext())
                .setTitle("Calendario")
                .setMessage("Vuoi salvare il programma nel calendario?")
                .setPositiveButton(positive, (dialog, which) -> onCalendarConfirmed(holder, dialog, which))
                .setNegativeButton(negative, null)
                .show();
    }

    private void onCalendarConfirmed(final RecyclerView.ViewHolder holder, final DialogInterface dialog, final int which) {
        try {
            final CanaleListaProgrammi record = list.get(holder.getBindingAdapterPosition());
            _ApiUtilities.StoreinCalendar(context, record);
        } catch (final Exception e) {
            e.getLocalizedMessage();
        }
    }


}
