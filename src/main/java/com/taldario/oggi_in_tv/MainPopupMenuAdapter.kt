/*
 * Builds the rows of a popup menu dialog and shows them in a RecyclerView, mixing fixed entries
 * with rows that Firebase Remote Config switches on or supplies as JSON. The list is filled once
 * in init, and its insertion order is the display order. getItemViewType picks the image cell for
 * rows with a remote image URL and the icon cell for the others. A tap routes through
 * RouteHandlerV2, falls back to RouteHandler, and then dismisses the dialog.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.taldario.common.RouteHandler
import com.taldario.common.RouteHandlerV2
import kotlinx.serialization.json.Json

/**
 * The dialog is kept so that a row tap can close it after routing, and mContext serves both
 * inflation and routing.
 */
class MainPopupMenuAdapter (var mContext: Context, var mActivity: Activity, var dialog: Dialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list = ArrayList<Items>()

    /**
     * A row sets either a drawable resource in icon or a URL in image, and a non-empty image sends
     * the row to the image cell, where icon is ignored.
     */
    data class Items(
        var title: String = "",
        var path: String = "",
        var icon: Int = 0,
        var image: String = ""
    )

    init {
        list.add(Items("Programmi in prima serata", "oggi-in-tv/view/prima-serata", R.drawable.ic_clock_icon_2))
        list.add(Items("Film in prima serata", "oggi-in-tv/view/film", R.drawable.film_icon))
        list.add(Items("Serie tv in prima serata", "oggi-in-tv/view/serie-tv", R.drawable.ic_film_icon))
        list.add(Items("Calcio", "oggi-in-tv/view/calcio", R.drawable.calcio_icon))
        // Remote Config values are read only here, at construction, so values fetched later affect
        // only a newly created adapter.
        if (FirebaseRemoteConfig.getInstance().getBoolean("oita_show_documentari_starmenu")) {
            list.add(Items("Documentari", "oggi-in-tv/view/documentari",R.drawable.documentari))
        }
        list.add(Items("Canali Sky", "oggi-in-tv/view/canali-sky",R.drawable.sky_icon))
        try {
            //current section
            val str = Firebase.remoteConfig["oggi_in_tv_current_section"].asString()
            // A missing key or malformed JSON throws, and the empty catch below simply leaves the
            // row out.
            val currentSection = Json.decodeFromString<CurrentSectionStruct>(str)
            // The image must be non-empty too, since a row without one would fall into the icon
            // cell with icon 0.
            if ( currentSection.visible && currentSection.image.count() > 0 && currentSection.title.count() > 0 && currentSection.link.count() > 0 ) {
                list.add(Items(currentSection.title,currentSection.link,0,currentSection.image))
            }
        } catch (e: Exception) {}
        list.add(Items("Dazn", "oggi-in-tv/view/dazn",R.drawable.dazn_logo))
        list.add(Items("Programmi seguiti", "oggi-in-tv/view/followed",R.drawable.event))
        var tetrisStarMenuTitle = FirebaseRemoteConfig.getInstance().getString("tetrisStarMenuTitle") ?: ""
        // An unset key yields an empty string, which falls back to the default title.
        if (tetrisStarMenuTitle.count() == 0) {
            tetrisStarMenuTitle = "Tetris"
        }
        list.add(Items(tetrisStarMenuTitle, "oggi-in-tv/view/tetris", R.drawable.tetris))
        try {
            // As with the current section, any parse error is swallowed and the extra row is
            // skipped.
            val str = FirebaseRemoteConfig.getInstance().getString("star_menu_extra")
            if (str.count() > 0) {
                val data = Json.decodeFromString<NewsData>(str)
                // The extra row is added only when data.open(null) returns true; any decoding
                // error drops it.
                if (data.open(null)) {
                    list.add(Items(data.text,data.deepLink,0,data.icon))
                }
            }
        } catch (e: Exception) {}
    }

    override fun getItemCount(): Int {
        return list.count()
    }

    class ViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.mainpopupmenu_cell,
            parent,
            false
        )
    ) {
        var title: TextView = itemView.findViewById(R.id.title) as TextView
        var icon: AppCompatImageView = itemView.findViewById(R.id.icon) as AppCompatImageView
    }

    class ViewHolderImage(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.mainpopupmenu_cell_image,
            parent,
            false
        )
    ) {
        var title: TextView = itemView.findViewById(R.id.title) as TextView
        var image: ImageView = itemView.findViewById(R.id.image) as ImageView
    }

    // Items with a remote image use the image cell (1), the others the icon cell (0)
    override fun getItemViewType(position: Int): Int {
        return try {
            // A position outside the list throws and falls back to the icon cell type 0.
            if (list[position].image != "") {1} else {0}
        } catch (e: Exception) {
            0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // This mirrors getItemViewType: 1 gives the image cell, and any other value gives the icon
        // cell.
        return if (viewType == 1) {
            ViewHolderImage(LayoutInflater.from(mContext), parent)
        } else {
            ViewHolder(LayoutInflater.from(mContext), parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderImage) {
            holder.title.text = list[position].title
            try {
                // Coil loads the URL asynchronously, and with crossfade off a recycled cell shows
                // the new image without a fade.
                holder.image.load(list[position].image) {
                    crossfade(false)
                }
            } catch (e: Exception) {}
            holder.itemView.setOnClickListener {
                try {
                    // The index is read at click time, so the path matches the row currently
                    // bound. A NO_POSITION of -1 throws, and the catch ignores that tap. When
                    // RouteHandlerV2 returns false, the older RouteHandler handles the path.
                    if (!RouteHandlerV2.Shared.open(mContext, mActivity, list[holder.bindingAdapterPosition].path)) {
                        RouteHandler.open(
                            mContext,
                            mActivity,
                            list[holder.bindingAdapterPosition].path)
                    }
                    // The dialog closes only after routing returns without throwing, and an
                    // exception leaves it open.
                    dialog.dismiss()
                } catch (e: Exception) {}
            }
        }
        if (holder is ViewHolder) {
            holder.title.text = list[position].title
            try {
                // Here icon is a drawable resource ID, which Coil loads like a URL.
                holder.icon.load(list[position].icon) {
                    crossfade(false)
                }
            } catch (e: Exception) {}
            holder.itemView.setOnClickListener {
                try {
                    // This is the same routing and fallback as the image cell.
                    if (!RouteHandlerV2.Shared.open(mContext, mActivity, list[holder.bindingAdapterPosition].path)) {
                        RouteHandler.open(
                            mContext,
                            mActivity,
                            list[holder.bindingAdapterPosition].path)
                    }
                    dialog.dismiss()
                } catch (e: Exception) {}
            }
        }

    }
}
