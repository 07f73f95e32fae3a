/*
 * Binds each show in data.data to a card holder borrowed from Fragment_DocumentariOggi_Adapter,
 * filling its text fields, progress bar, a bolded info block, a remote-config label and a
 * Coil-loaded image. Taps report the holder's current adapter position to onClick. getItemCount
 * reads data.data directly, so a newly assigned container shows only once the adapter is told to
 * refresh.
 */
package com.taldario.oggi_in_tv

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.common.Spanny

class TvShowsListAdapter(var onClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the list shows nothing until a container is assigned.
     */
    var data = TvShowsListContainerStruct()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutManager2 = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)

        // Every position uses this one holder type, built with a horizontal layout manager.
        return Fragment_DocumentariOggi_Adapter.ViewHolderNormal(LayoutInflater.from(parent.context), parent, layoutManager2)
    }

    override fun getItemCount(): Int {
        return data.data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull leaves the holder as it was for a position past the end of the list.
        if(holder is Fragment_DocumentariOggi_Adapter.ViewHolderNormal) {
            data.data.getOrNull(position)?.let { item ->

                holder.title.setText(item.title)
                holder.shortDesc.setText(item.description)

                // The button label is read from the remote config key oita_scheda_title on every
                // bind.
                holder.scopri.setText(FirebaseRemoteConfig.getInstance().getString("oita_scheda_title"))

                // With an empty description the field is set to GONE, so it takes no space in the
                // card.
                if(item.description.count() > 0) {
                    holder.shortDesc.visibility = View.VISIBLE
                } else {
                    holder.shortDesc.visibility = View.GONE
                }

                holder.startAt.setText(item.startAtReadable)
                holder.endAt.setText(item.endAtReadable)

                // Max is set before progress because ProgressBar clamps progress to the current
                // max: with an old max of 100, a new max of 300 and progress 250, setting progress
                // first would leave it at 100.
                holder.progress.setMax(item.progressMax)
                holder.progress.setProgress(item.progressCurrent)

                val ss = Spanny()
                ss.append("Canale: ", StyleSpan(Typeface.BOLD))
                ss.append(item.ch).append("\n")
                ss.append("Inizia alle: ", StyleSpan(Typeface.BOLD))
                ss.append(item.startAtReadable).append("\n")
                ss.append("Durata: ", StyleSpan(Typeface.BOLD))
                // Duration is shown with an apostrophe, so "90" shows as 90'.
                ss.append(item.duration + "'").append("\n")
                holder.info.setText(ss)

                try {
                    if (item.dataImage.count() > 0) {
                        val imageLoader = Coil.imageLoader(holder.image.context)
                        // The {SIZE} placeholder in the image URL is replaced with 720x0 before
                        // loading.
                        val url = item.dataImage.replace("{SIZE}", "720x0")
                        val request = ImageRequest.Builder(holder.image.context).data(url)
                            .target(holder.image).build()
                        imageLoader.enqueue(request)
                    } else {
                        // A recycled view may still have a request running from its last item;
                        // disposing it stops that old image from landing here later.
                        holder.image.dispose()
                        holder.image.setImageDrawable(null)
                    }
                } catch (_: Exception) {

                }

                holder.card.setOnClickListener {
                    // The position is read at tap time rather than captured at bind, so it stays
                    // right after items move; NO_POSITION during a removal is ignored.
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) onClick(holder.bindingAdapterPosition)
                }
            }
        }
    }
}
