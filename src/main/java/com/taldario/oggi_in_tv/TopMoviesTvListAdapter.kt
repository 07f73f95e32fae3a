/*
 * Binds a list of TopMoviesTvRow entries into a RecyclerView, choosing a TV cell or a movie cell
 * from the first segment of each row's id. getItemViewType returns 1 or 0, and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder then fills that holder's text, up to two genre
 * tags and a poster loaded through Coil. Each holder styles its genre tags once, when it is
 * created, from a remote config JSON entry. Tapping a card opens DetailCompose with the row id
 * plus the whole list encoded together with the tapped position.
 */
package com.taldario.oggi_in_tv

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.taldario.common._RemoteConfigUtilities
import com.taldario.oggi_in_tv.structs.nr_a_button_style_struct

class TopMoviesTvListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Plain property with no custom setter, so assigning a new list does not refresh the view by
     * itself. getItemCount and every lookup read whatever list is current.
     */
    var data: List<TopMoviesTvRow> = ArrayList()

    /**
     * Picks the layout from the first "/"-separated segment of the row id. For example, "tv/1399"
     * gives 1 (TV cell) and "movie/550" gives 0. A position with no row, or a null id, also falls
     * to 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.getOrNull(position)?.id?.split("/")?.get(0) == "tv") {
            1
        } else {
            0
        }
    }

    /**
     * The two branches are independent if blocks keyed on the holder's class, so each holder is
     * filled only by the branch for its own type. A position with no row leaves the holder
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolderRowTv) {
            val value = data.getOrNull(position)
            value?.let { itemRow ->
                holder.title.text = itemRow.title
                holder.releaseDate.text = itemRow.getReleaseYear()
                holder.vote.text = itemRow.getVotes()
                // Destructured triple: whether to show the episode line, then its label, then its
                // value.
                val (displayRemain, titleText, valueText) = itemRow.getNextOrLastEpisode()
                if (displayRemain) {
                    holder.nextEpisodeTitle.text = titleText
                    holder.nextEpisode.text = valueText
                } else {
                    // Cleared explicitly so a recycled holder does not keep the previous row's
                    // episode text.
                    holder.nextEpisodeTitle.text = ""
                    holder.nextEpisode.text = ""
                }
                // Hide every genre tag first, since the holder may be reused from a row that had
                // more genres.
                holder.genre.forEach {
                    it.visibility = View.GONE
                }
                // Only as many genres as there are tag views get shown. With genres [Drama, Crime,
                // Thriller], the tags show Drama and Crime, and Thriller is dropped. With a single
                // genre, the second tag stays hidden.
                itemRow.genres.forEachIndexed { index, it ->
                    if (index in holder.genre.indices) {
                        holder.genre[index].visibility = View.VISIBLE
                        holder.genre[index].text = it
                    }
                }
                try {
                    val image = holder.image
                    // The remote config value is the image URL prefix, and an empty value falls
                    // back to the built-in prefix. The row's image path is then appended to
                    // whichever prefix is chosen.
                    val prefix = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixNormal").ifEmpty {
                        "https://www.themoviedb.org/t/p/w440_and_h660_face"
                    }
                    val imageUrl = itemRow.image
                    // Use _CloudImage utility
                    val imageParams = _CloudImage.get("web", prefix + imageUrl)
                    // Coil receives the URL returned by _CloudImage.build with "400x0" and "webp",
                    // not the raw prefix-plus-path string.
                    val url = _CloudImage.build("400x0", "webp", imageParams)

                    // The request is enqueued asynchronously with the ImageView as target and no
                    // crossfade. Any exception thrown while preparing it is caught below, so
                    // binding still completes.
                    Coil.imageLoader(image.context).enqueue(
                        ImageRequest.Builder(image.context)
                            .data(url)
                            .crossfade(false)
                            .target(image)
                            .build()
                    )
                } catch (e: Exception) {
                    // Image loading failures are ignored
                }
                // The listener reads the position when the click happens rather than capturing the
                // bind-time position, so it follows items that moved after binding.
                holder.card.setOnClickListener {

                    val intent =
                        Intent(holder.card.context, DetailCompose::class.java)
                    val bundle = Bundle()
                    // NO_POSITION means the holder is no longer tied to an item, so the click is
                    // dropped before the list is indexed.
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    bundle.putString("id", data[holder.bindingAdapterPosition].id)
                    // Encodes the full current list plus the tapped index into bytes for the
                    // "data" extra. From this line on, "data" in this block names the byte array,
                    // not the adapter's list.
                    val data =
                        TopMoviesTvDataContainer().encode(
                            data,
                            holder.bindingAdapterPosition
                        )
                    bundle.putByteArray("data", data)
                    intent.putExtras(bundle)
                    holder.card.context.startActivity(intent)

                }
            }
        }

        // The movie branch follows the TV one, but it shows duration and the full release date
        // instead of the episode line.
        if (holder is ViewHolderRowMovie) {
            val value = data.getOrNull(position)
            value?.let { itemRow ->
                holder.title.text = itemRow.title
                holder.vote.text = itemRow.getVotes()
                holder.duration.text = itemRow.getDuration()
                holder.releaseDate.text = itemRow.getReleaseDate()
                holder.genre.forEach {
                    it.visibility = View.GONE
                }
                // Same two-tag limit as in the TV branch: extra genres are skipped.
                itemRow.genres.forEachIndexed { index, it ->
                    if (index in holder.genre.indices) {
                        holder.genre[index].visibility = View.VISIBLE
                        holder.genre[index].text = it
                    }
                }
                try {
                    val image = holder.image
                    // Same prefix fallback and _CloudImage URL building as in the TV branch.
                    val prefix = FirebaseRemoteConfig.getInstance().getString("imageWebPrefixNormal").ifEmpty {
                        "https://www.themoviedb.org/t/p/w440_and_h660_face"
                    }
                    val imageUrl = itemRow.image
                    // Use _CloudImage utility
                    val imageParams = _CloudImage.get("web", prefix + imageUrl)
                    val url = _CloudImage.build("400x0", "webp", imageParams)

                    Coil.imageLoader(image.context).enqueue(
                        ImageRequest.Builder(image.context)
                            .data(url)
                            .crossfade(false)
                            .target(image)
                            .build()
                    )
                } catch (e: Exception) {
                    // Image loading failures are ignored
                }
                // Same click handling as in the TV branch, including the NO_POSITION guard and the
                // encoded list extra.
                holder.card.setOnClickListener {

                    val intent =
                        Intent(holder.card.context, DetailCompose::class.java)
                    val bundle = Bundle()
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    bundle.putString("id", data[holder.bindingAdapterPosition].id)
                    val data =
                        TopMoviesTvDataContainer().encode(data,holder.bindingAdapterPosition)
                    bundle.putByteArray("data",data)
                    intent.putExtras(bundle)
                    holder.card.context.startActivity(intent)

                }
            }
        }

    }


    /**
     * viewType 1 inflates the TV cell and any other value inflates the movie cell, matching the
     * 1/0 values from getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == 1){
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolderRowTv(inflater, parent)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolderRowMovie(inflater, parent)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Holder for movie rows; every view is looked up once, at construction.
     */
    class ViewHolderRowMovie(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.top_movies_list_movie_cell, parent, false)) {

        val title: TextView = itemView.findViewById(R.id.title)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val releaseDate: TextView = itemView.findViewById(R.id.release_date)
        var vote: TextView = itemView.findViewById(R.id.vote)
        val image: ImageView = itemView.findViewById(R.id.image)
        val card: CardView = itemView.findViewById(R.id.card)
        /**
         * Exactly two tag views, which caps how many genres onBindViewHolder can display.
         */
        val genre: List<TextView> = listOf(
            itemView.findViewById(R.id.genre_1),
            itemView.findViewById(R.id.genre_2)
        )

        /**
         * Styles the genre tags once per holder, not on each bind. The style comes from the JSON
         * in remote config key "oit_a_genres_tag", parsed by Gson into nr_a_button_style_struct
         * and applied to every tag.
         */
        init {
            val remoteConfig =
                FirebaseRemoteConfig.getInstance().getString("oit_a_genres_tag")
            val serializedStyleNrButton = Gson().fromJson(remoteConfig, nr_a_button_style_struct::class.java)
            for (item in genre) {
                _RemoteConfigUtilities.apply_style_to_text(
                    item,
                    serializedStyleNrButton
                )
            }

        }

    }

    /**
     * Holder for TV rows; it adds the next-episode label and value views that the movie cell
     * lacks.
     */
    class ViewHolderRowTv(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.top_movies_list_tv_cell, parent, false)) {

        val title: TextView = itemView.findViewById(R.id.title)
        val releaseDate: TextView = itemView.findViewById(R.id.release_date)
        var vote: TextView = itemView.findViewById(R.id.vote)
        var nextEpisode: TextView = itemView.findViewById(R.id.next_episode)
        var nextEpisodeTitle: TextView = itemView.findViewById(R.id.next_episode_title)
        val image: ImageView = itemView.findViewById(R.id.image)
        val card: CardView = itemView.findViewById(R.id.card)
        val genre: List<TextView> = listOf(
            itemView.findViewById(R.id.genre_1),
            itemView.findViewById(R.id.genre_2)
        )

        /**
         * Same one-time genre tag styling as the movie holder, read from the same remote config
         * key.
         */
        init {
            val remoteConfig =
                FirebaseRemoteConfig.getInstance().getString("oit_a_genres_tag")
            val serializedStyleNrButton = Gson().fromJson(remoteConfig, nr_a_button_style_struct::class.java)
            for (item in genre) {
                _RemoteConfigUtilities.apply_style_to_text(
                    item,
                    serializedStyleNrButton
                )
            }

        }

    }


}
