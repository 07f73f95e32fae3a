/*
 * Shows a fixed popup menu with two rows, films and TV series, in a RecyclerView. Each row
 * displays a title and an icon. onCreateViewHolder gives every holder a click callback that turns
 * the tapped position into the row's rif string and passes it to the onClick set in init.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

class TopMoviesTvPopupAdapter(
    mContext: Context,
    mActivity: Activity,
    dialog: Dialog,
    struct: TopMoviesTvStruct?,
    onClick: ((String) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rif string is the value handed to onClick, so tapping the second row passes "tv". Row
     * order here is also display order.
     */
    var items: List<TopMoviesTvPopupAdapterItems> = listOf(
        TopMoviesTvPopupAdapterItems(
            title = "Film",
            rif = "movie",
            icon = R.drawable.ic_clock_icon_2
        ),
        TopMoviesTvPopupAdapterItems(title = "Serie TV",
                                     rif = "tv",
                                     icon = R.drawable.ic_clock_icon_2)
    )

    /**
     * Starts as a no-op so the property is never uninitialised. init then replaces it with the
     * constructor lambda.
     */
    var onClick: ((String) -> Unit) = {}

    init {
        this.onClick = onClick
    }




    /**
     * Inflates the cell with attachToRoot false because RecyclerView attaches the view itself. A
     * click reports the holder's current adapter position, not the item.
     */
    class ViewHolder(inflater: LayoutInflater, group: ViewGroup?,onClick: ((Int) -> Unit)
    ) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.mainpopupmenu_cell, group,
                false
            )
        ) {

        lateinit var title: TextView
        lateinit var icon: AppCompatImageView

        init {

            this.title = itemView.findViewById<TextView>(R.id.title)
            this.icon = itemView.findViewById<AppCompatImageView>(R.id.icon)

            this.itemView.setOnClickListener {

                onClick(bindingAdapterPosition)

            }

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

        // Only this adapter's ViewHolder type is filled in. Any other holder is left untouched.
        when (holder) {
            is ViewHolder -> {

                holder.title.text = items[i].title
                holder.icon.setImageResource(items[i].icon)

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var inflater = LayoutInflater.from(parent.context)

        // Position is mapped back to items at click time. For example, index 0 sends "movie".
        return ViewHolder(inflater,parent) { index ->
            val view = items[index]
            onClick(view.rif)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
