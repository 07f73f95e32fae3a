/*
 * Loads one competition's list for a given tab from the server and shows it in a RecyclerView.
 * Each item's view field picks one of four layouts: title, plain row, standings entry or match.
 * Constructing the adapter wires swipe-to-refresh, starts the first download and logs a view
 * event. reloadData shows the spinner and requests calcio/list/v1/<rif>/<type> in the background.
 * onDataReceived parses the JSON and computes how many games each entry trails the highest played
 * count, then on the UI thread swaps dataObj and notifies; until the first response arrives the
 * list is empty.
 */
package com.taldario.oggi_in_tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.taldario.oggi_in_tv.structs.CalcioStruct;
import com.taldario.oggi_in_tv.structs.CalcioStructHome;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

public class Fragment_Calcio_ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Null until the first successful response. Each reload replaces it as a whole; this adapter
     * only ever assigns it inside the UI-thread runnable in onDataReceived.
     */
    public CalcioStruct[] dataObj;

    /**
     * Supplies rif for the request path and for the logged event. It must be non-null, because the
     * constructor reads it outside any try.
     */
    private final CalcioStructHome mCalcioStructHomeSingle;

    /**
     * Tab name appended to the request path; the value "Partite" also hides scores on plain rows.
     */
    public String type;

    /**
     * The refresh listener is attached before the first load, and mSwipeRefreshLayout is used here
     * without a guard, so it must be non-null. Because reloadData runs inside the constructor, the
     * request is already in flight when the adapter is attached.
     */
    public Fragment_Calcio_ListAdapter(Context context, String type, SwipeRefreshLayout mSwipeRefreshLayout, CalcioStructHome mCalcioStructHomeSingle) {
        this.mContext = context;
        this.type = type;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mCalcioStructHomeSingle = mCalcioStructHomeSingle;

        // set swipe refresh
        this.mSwipeRefreshLayout.setOnRefreshListener(this::reloadOnRefresh);

        // load data
        reloadData();

        // log the VIEW
        _Api.LogEvent(this.mContext, "calcio-detail/".concat(mCalcioStructHomeSingle.rif).concat("/").concat(type), "view");
    }

    /**
     * Swipe handler. Any exception from starting the request is swallowed so the gesture callback
     * does not crash.
     */
    private void reloadOnRefresh() {
        // reload data
        try {
            reloadData();
        } catch (Exception ignored) {}
    }

    public static class ViewHolderNormal extends RecyclerView.ViewHolder {

        public TextView game_0;
        public TextView game_1;
        public TextView score_0;
        public TextView score_1;
        public TextView day_readable;
        public ImageView image_0;
        public ImageView image_1;

        public ViewHolderNormal(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_row, parent, false));
            game_0 = itemView.findViewById(R.id.game_0);
            game_1 = itemView.findViewById(R.id.game_1);
            score_0 = itemView.findViewById(R.id.score_0);
            score_1 = itemView.findViewById(R.id.score_1);
            day_readable = itemView.findViewById(R.id.day_readable);
            image_0 = itemView.findViewById(R.id.image_0);
            image_1 = itemView.findViewById(R.id.image_1);
        }
    }

    /**
     * Match items use their own layout. The bind fills teams, logos and scores but never
     * day_readable.
     */
    public static class ViewHolderMatch extends RecyclerView.ViewHolder {

        public TextView game_0;
        public TextView game_1;
        public TextView score_0;
        public TextView score_1;
        public TextView day_readable;
        public ImageView image_0;
        public ImageView image_1;

        public ViewHolderMatch(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_match, parent, false));
            game_0 = itemView.findViewById(R.id.game_0);
            game_1 = itemView.findViewById(R.id.game_1);
            score_0 = itemView.findViewById(R.id.score_0);
            score_1 = itemView.findViewById(R.id.score_1);
            day_readable = itemView.findViewById(R.id.day_readable);
            image_0 = itemView.findViewById(R.id.image_0);
            image_1 = itemView.findViewById(R.id.image_1);
        }
    }

    public static class ViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolderTitle(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_title, parent, false));
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Standings entries. Points and games played are optional lines, shown or cleared per item on
     * each bind.
     */
    public static class ViewHolderClassification extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView rank;
        public TextView points;
        public ImageView img;
        public TextView note;
        public TextView partiteGiocate;

        public ViewHolderClassification(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_calcio_list_adapter_classification, parent, false));
            title = itemView.findViewById(R.id.title);
            rank = itemView.findViewById(R.id.rank);
            img = itemView.findViewById(R.id.img);
            note = itemView.findViewById(R.id.note);
            points = itemView.findViewById(R.id.points);
            partiteGiocate = itemView.findViewById(R.id.partiteGiocate);
        }
    }

    /**
     * Returns 0 both before any data arrives and after a response that parsed to null.
     */
    @Override
    public int getItemCount() {
        try {
            // default (fallback)
            if (dataObj != null) {
                return dataObj.length;
            }
        }catch(java.lang.Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Values are trimmed before comparison. Unknown values fall to 0 and render as a title, and a
     * null item or view throws and also ends at the default 0. onCreateViewHolder has no case for
     * 1, so "row" items reach its fallback plain holder.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            // the view type comes from the "view" field of the item
            if (dataObj[position].view.trim().equals("title"))  return 0;
            if (dataObj[position].view.trim().equals("row"))  return 1;

            if (dataObj[position].view.trim().equals("classification"))  return 2;
            if (dataObj[position].view.trim().equals("match"))  return 3;

            return 0;
        } catch (Exception ignored) {}

        return super.getItemViewType(position);
    }

    /**
     * Branches by holder class, so each view type's holder decides what gets bound. Optional
     * fields each have their own try, so one missing field does not stop the others; a null note,
     * for example, leaves the note hidden. An exception outside those tries, such as a game list
     * with fewer than two names, leaves the row partly filled.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {

            // title row
            if (holder instanceof ViewHolderTitle) {
                ((ViewHolderTitle) holder).title.setText(dataObj[position].title);
            }

            // classification
            if (holder instanceof ViewHolderClassification) {
                ((ViewHolderClassification) holder).title.setText(dataObj[position].title);
                ((ViewHolderClassification) holder).rank.setText(dataObj[position].value);

                // image icon
                try {
                    // Standings logos are looked up by the entry's title, URL-encoded as UTF-8,
                    // under the same image path used for team names.
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode(dataObj[position].title, "UTF8") + ".logo/get/50x0.png").into(((ViewHolderClassification) holder).img);
                }catch (Exception ignored) {}

                // you won points
                try {
                    ((ViewHolderClassification) holder).points.setText("");
                    ((ViewHolderClassification) holder).points.setVisibility(View.GONE);
                    // Points are cleared and hidden first, then shown only when present, so a
                    // recycled holder never keeps another team's points.
                    if (dataObj[position].points != null) {
                        String points = "Punti: " + dataObj[position].points;
                        ((ViewHolderClassification) holder).points.setText(points);
                        ((ViewHolderClassification) holder).points.setVisibility(View.VISIBLE);
                    }
                }catch (Exception ignored) {}

                // you played some matches
                try {
                    ((ViewHolderClassification) holder).partiteGiocate.setText("");
                    ((ViewHolderClassification) holder).partiteGiocate.setVisibility(View.GONE);
                    // Unlike points, this line is always made visible, with empty text when
                    // partiteGiocate is null. For example, 18 games played with
                    // partiteGiocateMissing 2 gives "Partite giocate: 18" and then "* 2 partite di
                    // meno" on the next line. Exactly 1 uses the singular wording, and 0 adds
                    // nothing.
                    String partiteGiocate = "";
                    if (dataObj[position].partiteGiocate != null) {
                        partiteGiocate = "Partite giocate: " + dataObj[position].partiteGiocate;

                        // add missing
                        if (dataObj[position].partiteGiocateMissing > 0) {
                            if (dataObj[position].partiteGiocateMissing == 1) {
                                partiteGiocate += "\n* 1 partita di meno";
                            }else{
                                String partiteGiocateMissing = "* " + dataObj[position].partiteGiocateMissing + " partite di meno";
                                partiteGiocate += "\n" + partiteGiocateMissing;
                            }
                        }
                    }
                    ((ViewHolderClassification) holder).partiteGiocate.setText(partiteGiocate);
                    ((ViewHolderClassification) holder).partiteGiocate.setVisibility(View.VISIBLE);
                }catch (Exception ignored) {}


                // set notes
                try {
                    ((ViewHolderClassification) holder).note.setVisibility(View.GONE);
                    // check if note is not empty
                    if (dataObj[position].note.isEmpty() == false) {
                        ((ViewHolderClassification) holder).note.setVisibility(View.VISIBLE);
                        ((ViewHolderClassification) holder).note.setText(dataObj[position].note);
                    }
                }catch (Exception ignored) {}
            }

            // match row
            if (holder instanceof ViewHolderMatch) {
                ((ViewHolderMatch) holder).game_0.setText(dataObj[position].game.get(0));
                ((ViewHolderMatch) holder).game_1.setText(dataObj[position].game.get(1));

                // Each logo load has its own try, so one failure does not skip the other logo or
                // the scores.
                try {
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode(dataObj[position].game.get(0), "UTF8") + ".logo/get/50x0.png").into(((ViewHolderMatch) holder).image_0);
                }catch (Exception ignored) {}

                try {
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode(dataObj[position].game.get(1), "UTF8") + ".logo/get/50x0.png").into(((ViewHolderMatch) holder).image_1);
                }catch (Exception ignored) {}

                // Scores are optional. A null or short result list is swallowed here, so the match
                // row still shows its teams and logos.
                try {
                    ((ViewHolderMatch) holder).score_0.setText(String.valueOf(dataObj[position].result.get(0)));
                    ((ViewHolderMatch) holder).score_1.setText(String.valueOf(dataObj[position].result.get(1)));
                }catch (Exception ignored) {}
            }

            // default row with day, teams and score
            if (holder instanceof ViewHolderNormal) {
                // day
                ((ViewHolderNormal) holder).day_readable.setText(dataObj[position].day_readable);

                // game
                ((ViewHolderNormal) holder).game_0.setText(dataObj[position].game.get(0));
                ((ViewHolderNormal) holder).game_1.setText(dataObj[position].game.get(1));

                // score
                try {
                    ((ViewHolderNormal) holder).score_0.setText(String.valueOf(dataObj[position].result.get(0)));
                    ((ViewHolderNormal) holder).score_1.setText(String.valueOf(dataObj[position].result.get(1)));
                }catch (Exception ignored) {}

                // Scores are hidden on the "Partite" tab. Since type is fixed for the adapter's
                // life, every plain row of one adapter gets the same choice, and recycling cannot
                // mix hidden and shown scores.
                if (type.trim().equals("Partite")) {
                    ((ViewHolderNormal) holder).score_0.setVisibility(View.GONE);
                    ((ViewHolderNormal) holder).score_1.setVisibility(View.GONE);
                }

                // image
                try {
                    Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode(dataObj[position].game.get(0), "UTF8") + ".logo/get/50x0.png").into(((ViewHolderNormal) holder).image_0);
                }catch (Exception ignored) {}

                // This logo has no try of its own, so a failure lands in the outer catch; nothing
                // follows it in the method.
                Picasso.get().load("https://cloudimage.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + URLEncoder.encode( dataObj[position].game.get(1), "UTF8") + ".logo/get/50x0.png").into((( ViewHolderNormal) holder).image_1);
            }
        } catch (Exception ignored) {}
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must mirror getItemViewType: 0 is a title, 2 a standings entry and 3 a match; 1 and any
        // other value build the plain row holder.
        if (viewType == 0) return new ViewHolderTitle(LayoutInflater.from(parent.getContext()), parent);
        if (viewType == 2) return new ViewHolderClassification(LayoutInflater.from(parent.getContext()), parent);
        if (viewType == 3) return new ViewHolderMatch(LayoutInflater.from(parent.getContext()), parent);

        return new ViewHolderNormal(LayoutInflater.from(parent.getContext()), parent);
    }


    public void reloadData() {
        // start the reload of the data
        try {
            // The spinner is turned on here, so a reload started from code, not only by a swipe,
            // also shows progress. onDataReceived turns it off on both success and failure.
            mSwipeRefreshLayout.setRefreshing(true);
        }catch(Exception ignored) {}

        // The URL is server base + calcio/list/v1/ + rif + / + type. onDataReceived receives the
        // outcome and posts its UI work through runOnUiThread.
        _ApiHttpMethods.getBackground(mContext, _ApiHttpMethods.getServer().concat("calcio/list/v1/").concat(mCalcioStructHomeSingle.rif).concat("/").concat(type), this::onDataReceived);
    }

    /**
     * Parsing and the gap computation happen on the callback's thread. Only the swap of dataObj
     * and the notify run on the UI thread, together.
     */
    private void onDataReceived (Boolean success, String data) {
        // read the data
        try {
            // download completed
            if (success) {
                // parse data
                Gson gson = new Gson();
                CalcioStruct[] parsed = gson.fromJson(data, CalcioStruct[].class);
                try {
                    // Finds the highest partiteGiocate across all items, then stores each item's
                    // gap to it. For example, 20, 19, 20 gives a max of 20 and gaps of 0, 1, 0. If
                    // any value is null or not an integer, or parsing yielded null, the first loop
                    // throws and no gaps are written; a max of 0 skips the second pass.
                    int max_partite_giocate = 0;
                    for (CalcioStruct struct : parsed) {
                        max_partite_giocate = Math.max(max_partite_giocate, Integer.parseInt(struct.partiteGiocate));
                    }
                    // set missings
                    if (max_partite_giocate > 0) {
                        for (CalcioStruct struct : parsed) {
                            // is Integer
                            struct.partiteGiocateMissing = max_partite_giocate - Integer.parseInt(struct.partiteGiocate);
                        }
                    }
                }catch (Exception ignored) {}

                // stop the refreshing
                _ApiHttpMethods.runOnUiThread(() -> {
                    // dataObj is assigned inside the runnable rather than before it, so binding
                    // never reads the new array ahead of notifyDataSetChanged.
                    dataObj = parsed;
                    finishRefreshAndNotify();
                });
            }else {
                // action to perform on bad download
                _ApiHttpMethods.runOnUiThread(() -> {
                    // A failed download only stops the spinner, and the earlier dataObj stays on
                    // screen.
                    stopRefreshing();
                });
            }
        } catch (Exception ignored) {}
    }

    private void handleAction(int action) {
        try {

        } catch (Exception ignored) {}
    }


    /**
     * Each step has its own try, so a failure while stopping the spinner does not block the
     * notify.
     */
    private void finishRefreshAndNotify() {
        // stop the refreshing since is downloaded
        try {
            mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception ignored) {}

        // add the data to the dataset
        try {
            notifyDataSetChanged();
        }catch(Exception ignored) {}
    }

    private void stopRefreshing() {
        // stop the refreshing
        try {
            mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception ignored) {}
    }
}
