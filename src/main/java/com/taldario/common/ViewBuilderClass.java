/*
 * Builds a detail screen at runtime inside a given vertical LinearLayout from a
 * DetailViewerStruct. Each data row becomes views according to its type: styled text, wrapped tag
 * chips, season episode lists, spacers, a horizontal actor strip or an image. viewBuilder walks
 * the rows in order and reads the theme preference once to pick text and divider colours. It hands
 * per-view tweaks to styleText and styleImage, which parse a "key:value;key:value" parameter
 * string. The view each row produces then gets a uniform 10dp margin, and exceptions are caught
 * per row and per style parameter, so a bad row or parameter is skipped while the rest still
 * render.
 */
package com.taldario.common;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.taldario.oggi_in_tv.R;
import com.taldario.oggi_in_tv._CloudImage;
import com.taldario.oggi_in_tv.structs.DetailViewerStruct;
import com.taldario.oggi_in_tv.structs.nr_a_button_style_struct;
import com.squareup.picasso.Picasso;

/**
 * Holds only static helpers and keeps no state between calls, so each result depends only on the
 * arguments, the display density and the stored theme preference.
 */
public class ViewBuilderClass {

    /**
     * Creates and attaches views, so it belongs on the UI thread; the container's context is used
     * for every new view and for the inflater, and rows appear in the order of data_struct.data.
     */
    public static void viewBuilder(LinearLayout linear_container_el, DetailViewerStruct data_struct)
    {
        // Old children are removed first, so calling this again with new data replaces the content
        // instead of appending below it.
        try
        {
            //clear
            if(linear_container_el.getChildCount() > 0)
                linear_container_el.removeAllViews();

            //tema
            SharedPreferences pref_tema = PreferenceManager.getDefaultSharedPreferences(linear_container_el.getContext());
            // A stored value of 1 selects the dark palette; any other value, including the default
            // 0 when the key is missing, selects light.
            String tema = (pref_tema.getInt("_tema_", 0) == 1) ? "dark" : "light";

            // Density converts dp to pixels throughout; at density 2.0 the 10dp margin below
            // becomes 20px, and every int cast truncates the fraction.
            float px_dentity      = linear_container_el.getResources().getDisplayMetrics().density;

            //margin
            int margin_dp_int = (int) (10.0 * px_dentity);

            // A null data list throws here and is swallowed by the outer catch, leaving the
            // container empty.
            for(DetailViewerStruct.DetailViewerStructRow block : data_struct.data){
                // This per-row try means one failing row, such as one whose value field is null,
                // does not stop the rows after it.
                try
                {
                    // Stays null when a row adds nothing, which tells the margin step after the
                    // switch to skip it.
                    View       view = null;
                    switch (block.type) {
                        case "text":
                            // An empty string adds no view; a null string_value throws and the row
                            // is skipped by the per-row catch.
                            if (!block.string_value.isEmpty()) {
                                TextView tv_view = new TextView(linear_container_el.getContext());
                                view = tv_view;

                                tv_view.setText(block.string_value);

                                // The colour is set before styleText runs, and styleText only
                                // changes line spacing, gravity, typeface and size, so the theme
                                // colour is kept.
                                if (tema.equals("light"))
                                    tv_view.setTextColor(Color.parseColor("#454545"));
                                else
                                    tv_view.setTextColor(Color.parseColor("#ffffff"));

                                //stile
                                styleText(tv_view, block.param);

                                // Attaching with LinearLayout params here is what the final margin
                                // step relies on when it casts getLayoutParams to
                                // LinearLayout.LayoutParams.
                                linear_container_el.addView(view, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                            }
                            break;
                        case "tag":
                            // This branch checks for null, so a missing tag list adds nothing
                            // instead of throwing.
                            if (block.array_value != null && block.array_value.size() > 0) {
                                double margina = 3.0 * px_dentity;
                                FlexboxLayout flexboxLayout = new FlexboxLayout(linear_container_el.getContext());
                                LinearLayout.LayoutParams flexboxParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                flexboxLayout.setLayoutParams(flexboxParams);
                                // Wrapping lets chips flow onto new lines when a line runs out of
                                // width, with items centred within each line and the lines centred
                                // as a group.
                                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                                flexboxLayout.setAlignItems(AlignItems.CENTER);
                                flexboxLayout.setAlignContent(AlignContent.CENTER);

                                view = flexboxLayout;
                                // Added without explicit params, so the flexboxParams set above
                                // are the ones the margin step later casts and adjusts.
                                linear_container_el.addView(view);

                                for (int j = 0; j < block.array_value.size(); j++) {
                                    TextView tv_view = new TextView(linear_container_el.getContext());
                                    // The chip is added before its params are read because
                                    // FlexboxLayout supplies FlexboxLayout.LayoutParams on
                                    // addView; the cast below depends on that order.
                                    flexboxLayout.addView(tv_view);

                                    //dati
                                    tv_view.setText(block.array_value.get(j));

                                    //layout
                                    FlexboxLayout.LayoutParams tv_view_layout = (FlexboxLayout.LayoutParams) tv_view.getLayoutParams();
                                    // At density 2.0 this gives 6px margins and 6px vertical
                                    // padding with 14px horizontal padding, so each chip has more
                                    // room at its sides than above and below its text.
                                    int margin_px = (int) (margina);
                                    int padding_px = (int) (7.0 * px_dentity);
                                    tv_view_layout.setMargins(margin_px, margin_px, margin_px, margin_px);
                                    tv_view.setPadding(padding_px, margin_px, padding_px, margin_px);
                                    tv_view.setLayoutParams(tv_view_layout);

                                    //getting the style
                                    String remote_style = FirebaseRemoteConfig.getInstance().getString("oit_a_genres_tag");
                                    //parsing it into the style struct
                                    Gson gson_open_send = new Gson();
                                    // The chip style is read from the remote config key and parsed
                                    // with Gson for each chip; an exception here ends this tag row
                                    // through the per-row catch, leaving the chips already added
                                    // in place.
                                    nr_a_button_style_struct style_buttons = gson_open_send.fromJson(remote_style, nr_a_button_style_struct.class);
                                    //styling it
                                    _RemoteConfigUtilities.apply_style_to_text(tv_view, style_buttons);
                                }
                            }
                            break;
                        case "season":
                            // season_value is not null-checked, so a null list throws and the row
                            // is skipped.
                            if (block.season_value.size() > 0) {
                                //precostruisco il mio model
                                LinearLayout cursor_seasons = new LinearLayout(linear_container_el.getContext());
                                // One vertical column holds, for each season, a bold title
                                // followed by every episode row, each with a thin divider under
                                // it.
                                view = cursor_seasons;
                                cursor_seasons.setOrientation(LinearLayout.VERTICAL);

                                //aggiungo la view
                                linear_container_el.addView(view, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                                for (DetailViewerStruct.SeasonValueBlock season_value : block.season_value) {
                                    TextView tv_view = new TextView(linear_container_el.getContext());

                                    tv_view.setText(season_value.title);

                                    if (tema.equals("light"))
                                        tv_view.setTextColor(Color.parseColor("#454545"));
                                    else
                                        tv_view.setTextColor(Color.parseColor("#ffffff"));
                                    tv_view.setTypeface(null, Typeface.BOLD);
                                    // Titles use 18sp bold while episode texts below use 15sp
                                    // regular.
                                    tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                                    // 5dp floored, e.g. 7px at density 1.5, used as both padding
                                    // and margin around the title.
                                    int margin_px = (int) Math.floor(5 * px_dentity);
                                    tv_view.setPadding(margin_px, margin_px, margin_px, margin_px);
                                    lp.setMargins(margin_px, margin_px, margin_px,
                                            margin_px);

                                    cursor_seasons.addView(tv_view, lp);

                                    //faccio i vari elementi
                                    for (DetailViewerStruct.SeasonValueBlock.SeasonValueRow episodio : season_value.data) {
                                        LinearLayout single_episode_layout = new LinearLayout(linear_container_el.getContext());
                                        single_episode_layout.setOrientation(LinearLayout.HORIZONTAL);
                                        LinearLayout.LayoutParams lp_t = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                                        int margin_px_full = (int) Math.floor(5 * px_dentity);
                                        single_episode_layout.setPadding(margin_px_full, margin_px_full, margin_px_full, margin_px_full);
                                        lp_t.setMargins(margin_px_full, margin_px_full, margin_px_full,
                                                margin_px_full);

                                        // Episode rows go into the season column, not the outer
                                        // container, so the outer margin step only adjusts the
                                        // column itself.
                                        cursor_seasons.addView(single_episode_layout, lp_t);

                                        //il divisore
                                        FrameLayout divisore = new FrameLayout(linear_container_el.getContext());
                                        // The divider is 1dp floored in height, e.g. 2px at
                                        // density 2.0 and 1px at density 1.5, and spans the full
                                        // width.
                                        int margin_px_5 = (int) Math.floor(1 * px_dentity);
                                        LinearLayout.LayoutParams separatore_params = new LinearLayout.LayoutParams(MATCH_PARENT, margin_px_5);
                                        cursor_seasons.addView(divisore, separatore_params);

                                        if (tema.equals("light"))
                                            divisore.setBackgroundColor(Color.parseColor("#454545"));
                                        else
                                            divisore.setBackgroundColor(Color.parseColor("#ffffff"));
                                        // The alpha fades the theme colour so the line reads as a
                                        // light separator in both palettes.
                                        divisore.setAlpha(0.2f);

                                        //adesso setto i testi
                                        TextView tv_view_data = new TextView(linear_container_el.getContext());

                                        tv_view_data.setText(episodio.when_str);

                                        if (tema.equals("light"))
                                            tv_view_data.setTextColor(Color.parseColor("#454545"));
                                        else
                                            tv_view_data.setTextColor(Color.parseColor("#ffffff"));
                                        // The date text goes into a fixed 140dp column (280px at
                                        // density 2.0), so titles of successive episodes start at
                                        // the same x position.
                                        tv_view_data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                                        //aggiungo il testo
                                        single_episode_layout.addView(tv_view_data, new LinearLayout.LayoutParams((int) Math.floor(140.0 * px_dentity), WRAP_CONTENT));

                                        // The title takes MATCH_PARENT and so fills whatever width
                                        // the row has left after the date column.
                                        TextView tv_view_name = new TextView(linear_container_el.getContext());

                                        tv_view_name.setText(episodio.title);

                                        if (tema.equals("light"))
                                            tv_view_name.setTextColor(Color.parseColor("#454545"));
                                        else
                                            tv_view_name.setTextColor(Color.parseColor("#ffffff"));
                                        tv_view_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                                        //aggiungo il testo
                                        single_episode_layout.addView(tv_view_name, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                                    }
                                }
                            }
                            break;
                        case "spacer":
                            FrameLayout view_spacer = new FrameLayout(linear_container_el.getContext());
                            view = view_spacer;

                            // param is a height in dp as a decimal string; "12" at density 2.0
                            // gives 24px. A null or non-numeric param throws before addView, so no
                            // spacer is added.
                            linear_container_el.addView(view, new LinearLayout.LayoutParams(MATCH_PARENT, (int) Math.floor(Float.parseFloat(block.param) * px_dentity)));
                            break;
                        case "actors":
                            // actors_value is not null-checked, so a null list throws and the row
                            // is skipped.
                            if (block.actors_value.size() > 0) {
                                //la scrollview orizzontale
                                HorizontalScrollView scroll_view_h = new HorizontalScrollView(linear_container_el.getContext());
                                view = scroll_view_h;

                                // The scroll view wraps its content and lets the horizontal row
                                // scroll when the cells together are wider than the screen.
                                linear_container_el.addView(view, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

                                //faccio la riga
                                LinearLayout row = new LinearLayout(linear_container_el.getContext());
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                scroll_view_h.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                                for (DetailViewerStruct.ActorsValue single_a_struct : block.actors_value) {
                                    //preparo l'xml
                                    LayoutInflater inflater = LayoutInflater.from(linear_container_el.getContext());
                                    // Inflated with a null parent, so the cell has no layout
                                    // params until addView below supplies the fixed-size ones.
                                    View view_actor = inflater.inflate(R.layout.detail_actors_cell, null);

                                    //add come linear layout params
                                    int width = (int) Math.floor(190 * px_dentity);
                                    // Each cell is 190 by 260 dp with 7dp on every side; at
                                    // density 2.0 that is 380x520px with 14px margins.
                                    int height = (int) Math.floor(260 * px_dentity);
                                    int extra_margin = (int) Math.floor(7 * px_dentity);
                                    LinearLayout.LayoutParams lp_view_actor = new LinearLayout.LayoutParams(width, height);
                                    lp_view_actor.setMargins(extra_margin, extra_margin, extra_margin, extra_margin);
                                    row.addView(view_actor, lp_view_actor);

                                    //url
                                    String meta_web_url = _CloudImage.build("300x0", "webp", _CloudImage.get("meta_web", single_a_struct.href));

                                    //traduco i parametri
                                    ImageView imageViewActor = view_actor.findViewById(androidx.preference.R.id.image);
                                    // The cell's views are looked up by id in the inflated layout;
                                    // if one is absent the lookup yields null, setText below
                                    // throws and the remaining actors of this row are skipped.
                                    TextView textViewActorName = view_actor.findViewById(R.id.name);
                                    TextView textViewActorCharacter = view_actor.findViewById(R.id.alias);

                                    //settilo
                                    textViewActorName.setText(single_a_struct.name);
                                    textViewActorCharacter.setText(single_a_struct.character);

                                    try {
                                        // Picasso loads asynchronously: RGB_565 uses 2 bytes per
                                        // pixel, fit waits for the view's measured size,
                                        // centerCrop(Gravity.TOP) keeps the top of the photo, and
                                        // the placeholder shows until the load finishes. The catch
                                        // covers only setting up the request, not the later
                                        // download.
                                        Picasso.get()
                                                .load(meta_web_url)
                                                .config(Bitmap.Config.RGB_565)
                                                .fit()
                                                .centerCrop(Gravity.TOP)
                                                .placeholder(R.drawable.placeholder_person)
                                                .into(imageViewActor);
                                    } catch (Exception ir) {
                                        //se c'è caricamento incompleto quello è!
                                    }
                                }
                            }
                            break;
                        // This type adds no view, so view stays null and no margin is applied.
                        case "three":
                            break;
                        case "image":
                            try {
                                // This case has its own try, so failures here end inside the case
                                // and never reach the per-row catch; a null string_value leaves
                                // nothing added.
                                if (!block.string_value.isEmpty()) {
                                    ImageView iv_view = new ImageView(linear_container_el.getContext());
                                    // These default params are set first so that, whether or not
                                    // styleImage replaces them, the margin step finds LinearLayout
                                    // params.
                                    iv_view.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                                    view = iv_view;
                                    // Styling runs before the image is added, so a size parameter
                                    // sets the dimensions the view is first laid out with.
                                    styleImage(iv_view, block.param);

                                    linear_container_el.addView(view);

                                    //setto il path con la lib
                                    try {
                                        // Unlike the actor photos, this image is cropped around
                                        // its centre to fill its bounds.
                                        String server_url = _CloudImage.build("300x0", "webp", _CloudImage.get("web_base64", block.string_value));
                                        Picasso.get()
                                                .load(server_url)
                                                .config(Bitmap.Config.RGB_565)
                                                .fit()
                                                .centerCrop()
                                                .into(iv_view);
                                    } catch (Exception ir) {
                                        //se c'è caricamento incompleto quello è!
                                        ir.getLocalizedMessage();
                                    }
                                }
                            } catch (Exception ig) {
                                ig.getLocalizedMessage();
                            }
                            break;
                        default:
                            // Unknown types only print to standard output and add no view.
                            System.out.println("no match");

                    }

                    //adesso setto l'add
                    if(view != null) {
                        // Each branch that sets view has attached it with LinearLayout params or
                        // set them beforehand, so this cast holds; the 10dp margin replaces any
                        // margins those params had, while a width, height and gravity set by
                        // styleImage are kept.
                        LinearLayout.LayoutParams l_l_parameters = (LinearLayout.LayoutParams) view.getLayoutParams();
                        l_l_parameters.setMargins(margin_dp_int, margin_dp_int, margin_dp_int, margin_dp_int);
                        view.setLayoutParams(l_l_parameters);
                    }

                }catch (Exception i){ i.getLocalizedMessage();}
            }
        }catch (Exception e){ e.getLocalizedMessage();}
    }

    //FUNZIONI DI STILE
    /**
     * La funzione per lo stile delle immagini
     * */
    public static void styleImage(View view, String stile)
    {
        //setting the resources
        float px_dentity      = view.getResources().getDisplayMetrics().density;

        // Splits stile into semicolon-separated "key:value" pairs and applies the recognised ones
        // in order; size sets layout params, while fitCenter and centerCrop set the scale type and
        // expect an ImageView. A null stile throws here and leaves the view unchanged.
        try
        {
            //control
            if(!stile.isEmpty())
            {
                String[] params = stile.split(";");

                //for each
                for(String single_param : params)
                {
                    try
                    {
                        //splitting the params
                        String[] classe_param = single_param.split(":");
                        switch (classe_param[0])
                        {
                            case "size":
                                //splitto il secondo parametro: larghezza x altezza
                                String[] px_param = classe_param[1].split("x");

                                int width = 0;
                                // A leading "!" caps the width at the screen width; reading the
                                // screen requires the view's context to be an Activity, otherwise
                                // the cast throws and only this pair is skipped.
                                if(px_param[0].indexOf("!") == 0)
                                {
                                    //getting the real params
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    ((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    // Example: "size:!400x200" at density 2.0 on a 720px-wide
                                    // screen requests 800px, so the width becomes 720px and the
                                    // height 400px.
                                    int width_screen = metrics.widthPixels;

                                    //getting the imposed px
                                    int width_imposto = (int) Math.floor(Float.parseFloat(px_param[0].replace("!", "")) * px_dentity);

                                    //uso la minore tra larghezza schermo e larghezza imposta
                                    width = (width_screen < width_imposto) ? width_screen : width_imposto;
                                }
                                else
                                    //giving the classic value
                                    width = (int) Math.floor(Float.parseFloat(px_param[0]) * px_dentity);

                                // The height is always a dp number; a value without "x" leaves
                                // px_param with one element, the index throws and the pair is
                                // skipped. A width of 0, from "0x150" or "!0x150", becomes
                                // MATCH_PARENT, giving full width and 300px height at density 2.0.
                                int height = (int) Math.floor(Float.parseFloat(px_param[1]) * px_dentity);

                                //getting the layout params
                                LinearLayout.LayoutParams layout_image = (width == 0) ? new LinearLayout.LayoutParams(MATCH_PARENT, height) : new LinearLayout.LayoutParams(width, height);
                                // Centre gravity places an image narrower than the container in
                                // the middle horizontally.
                                layout_image.gravity = Gravity.CENTER;

                                //applying
                                view.setLayoutParams(layout_image);
                                break;

                            // Pairs run in order, so with duplicate keys the last scale type or
                            // size wins.
                            case "fitCenter":
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                                break;

                            case "centerCrop":
                                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                break;
                        }
                    }catch (Exception ignored){ignored.getLocalizedMessage();}
                }
            }
        }catch (Exception e){ e.getLocalizedMessage();}
    }

    /**
     * la funzione dedicata all'interpretazione in stringa dei caratteri da inserire
     * */
    public static void styleText(View view, String stile)
    {
        // Uses the same format as styleImage: "align:center;style:bold;size:16;linespacing:1.2"
        // centres the text, makes it bold, sets 16sp and multiplies line height by 1.2. Unknown
        // keys and values are ignored, a missing value throws and skips only its pair, and a null
        // stile leaves the view unchanged.
        try
        {
            //control
            if(!stile.isEmpty())
            {
                String[] params = stile.split(";");

                //for each
                for(String single_param : params)
                {
                    try
                    {
                        //splitting the params
                        String[] classe_param = single_param.split(":");
                        switch (classe_param[0])
                        {
                            // The value is a line-height multiplier with no extra fixed spacing
                            // added.
                            case "linespacing":
                                ((TextView) view).setLineSpacing(0.0F, Float.parseFloat(classe_param[1]));
                                break;

                            case "align":
                                switch (classe_param[1]){
                                    case "center":
                                        ((TextView) view).setGravity(Gravity.CENTER);
                                        break;
                                    // LEFT and RIGHT are absolute gravities, so they do not flip
                                    // in right-to-left layouts.
                                    case "left":
                                        ((TextView) view).setGravity(Gravity.LEFT);
                                        break;
                                    case "right":
                                        ((TextView) view).setGravity(Gravity.RIGHT);
                                        break;
                                }
                                break;

                            case "style":
                                switch (classe_param[1])
                                {
                                    // Passing a null typeface keeps the default family and applies
                                    // only the chosen style.
                                    case "bold":
                                        ((TextView) view).setTypeface(null, Typeface.BOLD);
                                        break;
                                    case "italic":
                                        ((TextView) view).setTypeface(null, Typeface.ITALIC);
                                        break;
                                    case "bold_italic":
                                        ((TextView) view).setTypeface(null, Typeface.BOLD_ITALIC);
                                        break;
                                }
                                break;
                            // The value is in sp, so the resulting size also follows the user's
                            // font scale setting.
                            case "size":

                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(classe_param[1]));
                                break;
                        }
                    }catch (Exception ignored){ignored.getLocalizedMessage();}
                }
            }
        }catch (Exception e){ e.getLocalizedMessage();}
    }
}
