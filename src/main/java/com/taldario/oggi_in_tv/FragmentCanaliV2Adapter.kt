/*
 * A RecyclerView adapter that shows channel rows, section headers and a news row, taking each
 * row's kind from the item's type string and the current touch mode. Four setters store channels,
 * news, starred IDs or mode on the shared data object, then refresh the whole list only when its
 * rebuild reports a change. getItemViewType turns each item into an enum ordinal,
 * onCreateViewHolder turns that ordinal back into a holder class, and onBindViewHolder fills the
 * holder by checking its class. Drag moves reorder a copy of the list and swap it in.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.taldario.oggi_in_tv.helper.ItemTouchHelperAdapter
import com.taldario.oggi_in_tv.structs.AppConfigurationStruct

class FragmentCanaliV2Adapter(
    var configuration:AppConfigurationStruct,
    var callback: HomeChannelsInterfaceHandler,
):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    var data = FragmentCanaliV2List()
    var status = ViewStatus.PENDING

    /**
     *  type = header-normal -> canali
     *  type = header-starred -> preferiti
     *  type = news -> news
     *  type = header-starred-order -> move your channels
     *  type = (default) -> normal channel
     */

    override fun getItemViewType(position: Int): Int {

        // NORMAL is the default, so a position with no item still gets a channel row type.
        var type = HomeChannelsCellType.NORMAL

        data.list.getOrNull(position)?.let {
            type = when (it.type) {
                "header-normal" -> {
                    HomeChannelsCellType.HEADER_NORMAL
                }
                "header-starred" -> {
                    HomeChannelsCellType.HEADER_STARRED
                }
                "header-starred-order" -> {
                    HomeChannelsCellType.HEADER_STARRED_ORDER
                }
                "news" -> {
                    HomeChannelsCellType.NEWS
                }
                else -> {
                    // Any item that is not a header or news is a channel. In "moving" mode it gets
                    // its own type, so its holder is built with the moving flag set.
                    if (data.mode == "moving") {
                        HomeChannelsCellType.NORMAL_MOVING
                    }
                    else {
                        HomeChannelsCellType.NORMAL
                    }
                }
            }
        }

        // The ordinal is the view type, and onCreateViewHolder compares against the same ordinals.
        return type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // These checks look at the holder's class, not the item at this position. The news row
        // always shows data.news.
        if (holder is ViewHolderNews) {
            val eventInfo = data.news
            holder.title.text = eventInfo.text
        }

        if (holder is CanaliV2ViewHolderStarredHeaderOrder) {
            holder.title.text = holder.itemView.context.getString(R.string.home_ch_move_tip)
        }

        if (holder is CanaliV2ViewHolderNormalHeader) {
            holder.title.text = holder.itemView.context.getString(R.string.canali)
        }

        if (holder is CanaliV2ViewHolderStarredHeader) {
            holder.title.text = holder.itemView.context.getString(R.string.preferiti)
        }

        if (holder is CanaliV2ViewHolderNormal) {
            data.list.getOrNull(position)?.let {

                if (it.displayTitle.isNotEmpty()) {
                    holder.title.text = it.displayTitle
                } else {
                    // Without a display title, "(DTT)" is removed and the rest trimmed: "Rai 1
                    // (DTT)" becomes "Rai 1".
                    holder.title.text = it.title.replace("(DTT)", "").trim()
                }

                // When numero_canali_v2 is not 0, the number text is not set here. A recycled
                // holder keeps whatever it had.
                if (configuration.numero_canali_v2 == 0) {
                    holder.number.text = it.number
                }

                // Any exception from the load call is swallowed, so the row keeps its text.
                try {
                    // Tema 0 with a light image loads the light image. Otherwise the dark image is
                    // used if set, else getChannelImage(tema). So tema 0 without a light image
                    // still loads a dark one.
                    if (configuration.tema == 0 && it.displayImgLight.isNotEmpty()) {
                        holder.image.load(it.displayImgLight) { crossfade(false) }
                    } else if (it.displayImgDark.isNotEmpty()) {
                        holder.image.load(it.displayImgDark) { crossfade(false) }
                    } else {
                        holder.image.load(it.getChannelImage(configuration.tema)) { crossfade(false) }
                    }
                } catch (ex: Exception) {

                }
            }
        }
    }

    /**
     * Any type not matched below, NORMAL included, falls to the last branch and gets a non-moving
     * channel holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == HomeChannelsCellType.HEADER_NORMAL.ordinal) {
            val inflater = LayoutInflater.from(parent.context)
            return CanaliV2ViewHolderNormalHeader(inflater, parent, callback)
        } else
            if (viewType == HomeChannelsCellType.HEADER_STARRED.ordinal) {
                val inflater = LayoutInflater.from(parent.context)
                return CanaliV2ViewHolderStarredHeader(inflater, parent, callback)
            } else
                if (viewType == HomeChannelsCellType.NEWS.ordinal) {
                    val inflater = LayoutInflater.from(parent.context)
                    return ViewHolderNews(inflater, parent, callback)
                } else
                    if (viewType == HomeChannelsCellType.HEADER_STARRED_ORDER.ordinal) {
                        val inflater = LayoutInflater.from(parent.context)
                        return CanaliV2ViewHolderStarredHeaderOrder(inflater, parent, callback)
                    } else
                        if (viewType == HomeChannelsCellType.NORMAL_MOVING.ordinal) {
                            val inflater = LayoutInflater.from(parent.context)
                            return CanaliV2ViewHolderNormal(inflater, true, parent, configuration, callback)
                        }
        else {
            val inflater = LayoutInflater.from(parent.context)
            return CanaliV2ViewHolderNormal(inflater, false, parent, configuration, callback)
        }
    }

    fun setChannelsData(channelsData: FragmentCanaliV2Container) {
        data.channelsData = channelsData
        // When rebuild returns false, the adapter is not notified and the shown rows stay as they
        // were. The other setters follow the same pattern.
        if (data.rebuild()) {
            notifyDataSetChanged()
        }
    }

    fun setNewsData(newsData: NewsData) {
        data.news = newsData
        if (data.rebuild()) {
            notifyDataSetChanged()
        }
    }

    fun setPreferitiChannels(starredData: List<String>) {
        data.starred = starredData
        if (data.rebuild()) {
            notifyDataSetChanged()
        }
    }

    fun setTouchMode(mode: String) {
        data.mode = mode
        // The full refresh makes getItemViewType run again for every row, so channel rows switch
        // between moving and normal holders.
        if (data.rebuild()) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.list.size
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The list is copied, edited and assigned back. For example, moving 2 to 0 in [A,B,C]
        // gives [C,A,B].
        val items : MutableList<FragmentCanaliV2Item> = mutableListOf<FragmentCanaliV2Item>()
        items.addAll(this.data.list)

        // Both positions must be valid indexes, or get and add throw.
        val fromitem = items.get(fromPosition)

        items.removeAt(fromPosition)
        items.add(toPosition, fromitem)

        this.data.list = items

        // Return true to indicate that the move was successful
        notifyItemMoved(fromPosition, toPosition)
        // The move is always reported as successful.
        return true
    }

    /**
     * A swipe dismiss leaves the list unchanged.
     */
    override fun onItemDismiss(position: Int) {
    }

}
