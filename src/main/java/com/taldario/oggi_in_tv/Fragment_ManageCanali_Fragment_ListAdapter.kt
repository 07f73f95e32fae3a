/*
 * Shows channels in a list where the user picks which ones they follow. SetList stores the full
 * channel set in listAll. Refresh(type) then rebuilds the visible list through filter, which
 * narrows getListOf(type) by the search query. getListOf also puts synthetic "extra" rows at the
 * top. Tapping a normal row flips its selection, copies that flag across listAll and saves the
 * whole set with _ApiUtilities.updateSelection. Tapping an extra row opens a confirm dialog or a
 * package chooser whose data comes from _Api.getPacchetti.
 */
package com.taldario.oggi_in_tv

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.gson.Gson
import com.taldario.oggi_in_tv.structs.ChannelStruct
import com.taldario.oggi_in_tv.structs.PacchettiStruct
import java.util.Locale

// ===========================================================================
//  RecyclerView Adapter for the channel list
// ===========================================================================
class Fragment_ManageCanali_Fragment_ListAdapter(mContext: Context, main: Fragment_ManageCanali) : RecyclerView.Adapter<Fragment_ManageCanali_Fragment_ListAdapter.ViewHolder>() {

    /**
     * Context used to inflate rows, build the dialogs and call the API helpers.
     */
    var mContext: Context
    @JvmField
    var list: ArrayList<ChannelStruct> = ArrayList()
    @JvmField
    var listAll: ArrayList<ChannelStruct> = ArrayList()
    /**
     * Supplies the activity for the package dialog, a view to post the reveal animation on, and
     * cardEmpty.
     */
    var main: Fragment_ManageCanali
    @JvmField
    var type = ""
    @JvmField
    var query: String = ""

    // -----------------------------------------------------------------------
    // Setup
    // -----------------------------------------------------------------------
    init {
        this.mContext = mContext
        this.main = main
    }

    // -----------------------------------------------------------------------
    // ViewHolder
    // -----------------------------------------------------------------------
    class ViewHolder(inflater: LayoutInflater, group: ViewGroup?) : RecyclerView.ViewHolder(inflater.inflate(R.layout.managecanali_cell, group, false)) {

        var title: TextView = itemView.findViewById(R.id.title)
        var iconNo: AppCompatImageView = itemView.findViewById(R.id.iconNo)
        /**
         * For normal rows iconOk marks a selected channel and iconNo an unselected one. imageIcon
         * is used only by extra rows.
         */
        var iconOk: AppCompatImageView = itemView.findViewById(R.id.iconOk)
        var imageIcon: ImageView = itemView.findViewById(R.id.imageIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val layoutInflater = LayoutInflater.from(mContext)
        return ViewHolder(layoutInflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.title.text = list[position].title + " (" + list[position].number + ")"
        // Holders are recycled, so all three images are hidden first. Without this, an icon from
        // an earlier row could stay visible.
        holder.iconNo.visibility = View.GONE
        holder.iconOk.visibility = View.GONE
        holder.imageIcon.visibility = View.GONE

        // Extra rows get fixed labels. Image "selection" with title "my" means remove all.
        // "selection" with any other title means add all. Any other image means add packages.
        if (list[position].type.trim { it <= ' ' } == "extra") {
            if (list[position].image.trim { it <= ' ' } == "selection") {

                if (list[position].title.trim { it <= ' ' } == "my") {
                    holder.title.text = "Rimuovi tutti i canali aggiunti"
                    try {
                        holder.imageIcon.visibility = View.VISIBLE
                        val imageIcon = holder.imageIcon
                        // Coil loads the drawable into the view asynchronously. Any exception is
                        // swallowed, which leaves the row with text only.
                        val loader: ImageLoader = Coil.imageLoader(imageIcon.context)
                        val builder = ImageRequest.Builder(imageIcon.context).data(R.drawable.oggiintv_remove).target(imageIcon)
                        builder.crossfade(false)
                        loader.enqueue(builder.build())
                    } catch (e: Exception) {
                    }
                } else {
                    holder.title.text = "Aggiungi tutti i canali"
                    try {
                        holder.imageIcon.visibility = View.VISIBLE
                        val imageIcon = holder.imageIcon
                        val loader: ImageLoader = Coil.imageLoader(imageIcon.context)
                        val builder = ImageRequest.Builder(imageIcon.context).data(R.drawable.oggiintv_add).target(imageIcon)
                        builder.crossfade(false)
                        loader.enqueue(builder.build())
                    } catch (e: Exception) {
                    }
                }
            } else {
                holder.title.text = "Aggiungi pacchetti"
                try {
                    holder.imageIcon.visibility = View.VISIBLE
                    val imageIcon = holder.imageIcon
                    val loader: ImageLoader = Coil.imageLoader(imageIcon.context)
                    val builder = ImageRequest.Builder(imageIcon.context).data(R.drawable.pacchetti_icon).target(imageIcon)
                    builder.crossfade(false)
                    loader.enqueue(builder.build())
                } catch (e: Exception) {
                }
            }

        } else {
            if (list[position].isSelected) {
                holder.iconOk.visibility = View.VISIBLE
            } else {
                holder.iconNo.visibility = View.VISIBLE
            }
        }

        // The position is read at click time through bindingAdapterPosition, because the bound
        // position can be stale. If it is NO_POSITION, indexing the list throws and the outer
        // catch ignores the click.
        holder.itemView.setOnClickListener {
            try {
                if (list[holder.bindingAdapterPosition].type.trim { it <= ' ' } != "extra") {
                    list[holder.bindingAdapterPosition].isSelected = !list[holder.bindingAdapterPosition].isSelected
                    for (x in listAll.indices) {
                        // Uses a substring match, so every listAll title that contains the tapped
                        // title gets the same flag. For example, tapping "Canale 1" also sets
                        // "Canale 10".
                        if (listAll[x].title.trim { it <= ' ' }.contains(list[holder.bindingAdapterPosition].title.trim { it <= ' ' })) {
                            listAll[x].isSelected = list[holder.bindingAdapterPosition].isSelected
                        }
                    }
                    // Saves the whole listAll after each toggle. Only the tapped row is rebound
                    // and list is not refiltered, so on the "my" tab a deselected channel stays
                    // visible until the next Refresh.
                    _ApiUtilities.updateSelection(mContext, listAll)
                    notifyItemChanged(holder.bindingAdapterPosition)
                } else {
                    if (list[holder.bindingAdapterPosition].image.trim { it <= ' ' } == "selection") {

                        if (list[holder.bindingAdapterPosition].title.trim { it <= ' ' } == "my") {

                            AlertDialog.Builder(mContext)
                                .setTitle("Rimuovi Canali")
                                .setMessage("Sei sicuro di voler rimuovere i canali?")
                                .setPositiveButton(android.R.string.yes) { p0, p1 ->
                                    for (x in listAll.indices) {
                                        // Clears every channel in listAll, not only the ones the
                                        // current filter shows.
                                        listAll[x].isSelected = false
                                    }
                                    _ApiUtilities.updateSelection(mContext, listAll)
                                    // Rebinds the rows without calling filter, so the visible rows
                                    // stay until Refresh runs again.
                                    notifyDataSetChanged()
                                }
                                .setNegativeButton(android.R.string.no, null).show()

                        } else {
                            AlertDialog.Builder(mContext)
                                .setTitle("Aggiungi Canali")
                                .setMessage("Sei sicuro di voler aggiungere tutti i canali?")
                                .setPositiveButton(android.R.string.yes) { p0, p1 ->

                                    for (x in list.indices) {
                                        // "Add all" only selects listAll channels whose trimmed,
                                        // lowercased title equals a title in the current list. Its
                                        // reach is therefore limited to what the active tab and
                                        // query show.
                                        val nameStr = list[x].title.trim { it <= ' ' }.lowercase(Locale.getDefault())
                                        for (sx in listAll.indices) {
                                            val nameStrLowerSx = listAll[sx].title.trim { it <= ' ' }.lowercase(Locale.getDefault())
                                            if (nameStrLowerSx == nameStr) {
                                                listAll[sx].isSelected = true
                                            }
                                        }
                                    }

                                    _ApiUtilities.updateSelection(mContext, listAll)
                                    notifyDataSetChanged()
                                }
                                .setNegativeButton(android.R.string.no, null).show()
                        }


                    } else {
                        // The package row's title is passed as the package type to look up.
                        val type = list[holder.bindingAdapterPosition].title
                        aggiungiPacchettiDialog(type)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun aggiungiPacchettiDialog(type: String) {
        // The callback gets a success flag and the raw response. If the flag is false, or parsing
        // fails, no dialog appears.
        _Api.getPacchetti(mContext, type) { result, response ->

            if (result) {
                try {
                    // The response is parsed as a JSON array. Gson returns null for empty input,
                    // and the let call skips that case.
                    val struct = Gson().fromJson(response, Array<PacchettiStruct>::class.java)
                    struct?.let {
                        ShowPacchettiPopUp(it)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun ShowPacchettiPopUp(struct: Array<PacchettiStruct>) {

        try {
            // The dialog is built on the fragment's activity. The inner adapter receives this
            // adapter so it can call back into it.
            val dialog = Dialog(main.mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.pacchettichooser_layout)
            dialog.findViewById<TextView>(R.id.featuresButtonTitle).text = "Aggiungi i pacchetti"

            val list: RecyclerView = dialog.findViewById(R.id.list)
            list.adapter = Fragment_ManageCanali_PacchettiAdapter(mContext, this, struct)
            list.layoutManager = LinearLayoutManager(mContext)

            dialog.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }

            dialog.show()

            // Posted so the reveal runs after the shown dialog has been laid out. The circle is
            // centred at the top middle and grows from radius 20 to the decor height. For a
            // 1080×1920 decor, the centre is (540, 0) and the radius grows from 20 to 1920 over
            // 500 ms.
            main.view.post {
                try {
                    val win = dialog.window
                    val decor = win!!.decorView
                    val anim = ViewAnimationUtils.createCircularReveal(decor, decor.width / 2, 0, 20f, decor.height.toFloat())
                    anim.duration = 500
                    anim.start()
                } catch (e: java.lang.Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps the given reference without copying it and redraws nothing; call Refresh afterwards.
     */
    fun SetList(listAll: ArrayList<ChannelStruct>) {
        this.listAll = listAll
    }

    /**
     * Hides the empty card, rebuilds and rebinds the list, and shows the card only when the "my"
     * tab ends up with zero rows. With a query that matches no channel, the kept extra rows stop
     * the size from reaching zero, so the card stays hidden.
     */
    fun Refresh(type: String) {
        this.type = type
        main.cardEmpty?.visibility = View.GONE
        list = filter()
        notifyDataSetChanged()
        if (list.size == 0) {
            if (type.trim { it <= ' ' } == "my") {
                main.cardEmpty?.visibility = View.VISIBLE
            }
        }
    }

    fun filter(): java.util.ArrayList<ChannelStruct> {

        var returnArray: ArrayList<ChannelStruct>

        try {

            // Extra rows are always kept. A channel is kept only if every non-empty query word is
            // a substring of its normalized title. For example, "Canale 5!" becomes
            // ["canale","5"], which matches "Canale 5 HD" and also "Canale 51".
            if (query.isNotEmpty()) {
                returnArray = java.util.ArrayList()
                for (sm in getListOf(type)) {
                    if (sm.type == "extra") {
                        returnArray.add(sm)
                        continue
                    }
                    // Normalizing lowercases with the Italian locale, then removes every character
                    // that is not an ASCII letter, digit or space. Accented letters are therefore
                    // dropped, so "Più" becomes "pi". The query words are rebuilt for every
                    // channel, with the same result each time.
                    val nameSearch = query.lowercase(Locale.ITALIAN).replace("[^a-zA-Z0-9 ]".toRegex(), "").trim { it <= ' ' }.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val nameSotringLower = sm.title.lowercase(Locale.ITALIAN).replace("[^a-zA-Z0-9 ]".toRegex(), "").trim { it <= ' ' }
                    var count = 0
                    var countIn = 0
                    for (s in nameSearch) {

                        if (s.isNotEmpty()) {
                            count++
                            if (nameSotringLower.contains(s)) {
                                countIn++
                            }
                        }
                    }
                    // If the query holds only spaces or symbols, count stays 0 and every channel
                    // passes.
                    if (countIn == count) {
                        returnArray.add(sm)
                    }
                }

            } else {
                returnArray = getListOf(type)
            }
        } catch (e: Exception) {
            // Any exception falls back to the unfiltered tab list.
            returnArray = getListOf(type)
        }
        return returnArray
    }

    fun getListOf(type: String): ArrayList<ChannelStruct> {

        val returnArray = ArrayList<ChannelStruct>()
        // "my" keeps selected channels. Other keys keep channels with a trimmed networks entry
        // exactly equal to type; type itself is not trimmed in that comparison.
        for (x in listAll.indices) {
            if (type.trim { it <= ' ' } == "my") {
                if (listAll[x].isSelected) {
                    returnArray.add(listAll[x])
                }
            } else {
                var found = false
                for (sx in listAll[x].networks.indices) {
                    if (listAll[x].networks[sx].trim { it <= ' ' } == type) {
                        found = true
                    }
                }
                if (found) {
                    returnArray.add(listAll[x])
                }
            }
        }

        // Extra rows are added only when at least one channel qualifies. Both inserts go to index
        // 0, so on a network tab the "pacchetti" row comes first, then the "selection" row. "my"
        // gets only the "selection" row.
        if (returnArray.size > 0) {

            returnArray.add(0, ChannelStruct("extra", type, "selection"))

            if (type.trim { it <= ' ' } != "my") {
                returnArray.add(0, ChannelStruct("extra", type, "pacchetti"))
            }
        }

        return returnArray
    }
}
