/*
 * Shows the Sanremo home screen as a vertical list whose rows come from data, with each row drawn
 * as a clickable image card or as a titled horizontal slideshow, chosen by the row's type string.
 * Slideshow rows take their items from slideshowData under the row's rif key, and each rif keeps
 * one cached horizontal adapter. All horizontal lists share one RecycledViewPool. Callers set data
 * and slideshowData and then notify this adapter, and card clicks go to bigButtonHandler as
 * positions.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class SanremoFragmentHomeAdapter(
    var bigButtonHandler: SanremoBigButtonClicker
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class ViewType {
        BigButton,
        DefaultSlideShow,
    }
    var data:SanremoHome? = null
    var slideshowData:MutableMap<String,SanremoData> = mutableMapOf()

    var sharedPool = RecyclerView.RecycledViewPool()
    var horizontalAdapter:MutableMap<String,SanremoFragmentHorizontalScrollAdapter> = mutableMapOf()

    override fun getItemCount() = data?.data?.size ?: 0
    /**
     * A null type, or any string other than the two known ones, falls back to the slideshow
     * layout.
     */
    override fun getItemViewType(position: Int) = data?.data?.get(position)?.type?.let {type ->
        when(type) {
            "big-button" -> {
                ViewType.BigButton.ordinal
            }
            "default-slideshow" -> {
                ViewType.DefaultSlideShow.ordinal
            }
            else -> {
                ViewType.DefaultSlideShow.ordinal
            }
        }
    } ?: ViewType.DefaultSlideShow.ordinal
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewBigButton) {
            holder.title.text = data?.data?.get(position)?.title
            // Any exception from loading the image is swallowed, so a failed load leaves the image
            // view unchanged.
            try {
                Picasso.get().load(data?.data?.get(position)?.let { home_list-> home_list.getImage("320x150") }).into(holder.image)
            }
            catch (e: Exception) {  }
        }
        if (holder is ViewDefaultSlideshow) {
            holder.title.text = data?.data?.get(position)?.title
            data?.data?.get(position)?.rif?.let { rif->
                var adapterOfCategory = horizontalAdapter.getOrPut(rif) { SanremoFragmentHorizontalScrollAdapter(rif) }
                // A rif missing from slideshowData sets null data, so that slideshow shows zero
                // items.
                adapterOfCategory.data = slideshowData.get(rif)
                holder.listView.adapter = adapterOfCategory
            }
        }
    }
    /**
     * The view type is an enum ordinal, so 0 is BigButton and 1 is DefaultSlideShow, and
     * reordering the enum would break this mapping.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when(viewType) {
        0 -> ViewBigButton(LayoutInflater.from(parent.context).inflate(R.layout.sanremo_home_cell_big_button, parent, false), bigButtonHandler)
        1 -> ViewDefaultSlideshow(LayoutInflater.from(parent.context).inflate(R.layout.sanremo_home_cell_default_slideshow, parent, false), sharedPool)
        else -> ViewBigButton(LayoutInflater.from(parent.context).inflate(R.layout.sanremo_home_cell_big_button, parent, false), bigButtonHandler)
    }
    class ViewBigButton(view: View, bigButtonHandler: SanremoBigButtonClicker): RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        var image: ImageView = view.findViewById(R.id.image)
        var card: CardView = view.findViewById(R.id.card)
        init {
            card.setOnClickListener {
                // The position is read at click time, and RecyclerView reports NO_POSITION (-1) if
                // the holder has no current binding.
                bigButtonHandler.onClick(bindingAdapterPosition)
            }
        }
    }
    class ViewDefaultSlideshow(view: View, sharedPool: RecyclerView.RecycledViewPool): RecyclerView.ViewHolder(view) {
        val listView: RecyclerView
        var title: TextView
        init {
            title = view.findViewById(R.id.title)
            listView = view.findViewById(R.id.listView)
            listView.apply {
                // With nested scrolling off, a vertical drag that starts inside the slideshow
                // moves the outer list.
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                // The shared pool lets cells made for one slideshow be reused by another, since
                // every horizontal adapter has a single view type.
                setRecycledViewPool(sharedPool)
            }
        }
    }
}
