/*
 * Feeds a RecyclerView with one channel's programme list. Each position is drawn in one of three
 * layouts: a compact row, an expanded row for the single position held in selected, or an ad slot
 * for items whose viewType is "native". setData copies the incoming list, optionally inserts ad
 * placeholders spaced around the in-progress programme, clears the expansion and redraws
 * everything. getItemViewType then reads selected and each item's viewType, so onCreateViewHolder
 * and onBindViewHolder pick the matching holder. Tapping or long-pressing a row changes selected
 * and notifies the affected positions, so the two layouts swap by rebinding rather than by editing
 * views in place.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView

import com.taldario.common.NativeAdManager
import com.taldario.common.ViewHolderNative
import com.taldario.common._AppCommon
import com.taldario.utilities.CanaleListaProgrammi

/**
 * Takes three inputs: the hosting Activity, handed on when opening detail screens; a Context whose
 * theme supplies the card colours; and a flag that decides whether setData inserts ad placeholders
 * at all.
 */
class Fragment_Programmi_Canale_SingleView_Adapter(val mActivity: Activity, val mContext : Context, val showNativeAd : Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows shown, including any inserted ad placeholders. It stays null until setData receives a
     * non-null list, and getItemCount reports 0 while it is null.
     */
    var list: List<CanaleListaProgrammi>? = null
    /**
     * Passed to the share helper by the expanded row's share button; the long-press menu's share
     * entry passes 0 instead.
     */
    var selected_day = 0
    /**
     * Adapter position of the one expanded row, or -1 when none is expanded. setData resets it,
     * and the close and collapse actions set it back to -1.
     */
    var selected = -1
    /**
     * Id of the programme currently airing. The empty string means no highlight and makes
     * getInCorsoFor return -1 without searching.
     */
    var inCorsoId : String = ""
    var cardColor: Int = 0
    var selColor: Int = 0

    /**
     * Resolves both theme attributes once, reusing one TypedValue. tv.data is taken directly as
     * the colour int, which holds when the attributes resolve to colour values.
     */
    init{
        val theme = mContext.theme
        val tv = TypedValue()
        theme.resolveAttribute(R.attr.CardNormal, tv, true)
        cardColor = tv.data
        theme.resolveAttribute(R.attr.CardSelected, tv, true)
        selColor = tv.data
    }
    /**
     * Expanded row layout: adds the description and the close, more-info, calendar and share
     * buttons to the fields the compact row has.
     */
    class ViewHolderSelected(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_programmi_canale_singola_cella_selected, parent, false)) {
        var ora: TextView = itemView.findViewById(R.id.ora)
        var durata: TextView = itemView.findViewById(R.id.durata)
        var titolo: TextView = itemView.findViewById(R.id.titolo)
        var genere: TextView = itemView.findViewById(R.id.genere)
        var descrizione: TextView = itemView.findViewById(R.id.descrizione)
        var more_info_button: AppCompatImageButton = itemView.findViewById(R.id.more_info_button)
        var calendar_button: AppCompatImageButton = itemView.findViewById(R.id.calendar_button)
        var share_button: AppCompatImageButton = itemView.findViewById(R.id.share_button)
        var card_view: RelativeLayout = itemView.findViewById(R.id.card_view)
        var close_button: AppCompatImageButton = itemView.findViewById(R.id.close_button)
    }

    /**
     * Compact row layout with time, duration, title and genre; card_view is the tap target that
     * expands the row.
     */
    class ViewHolderNormal(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_programmi_canale_singola_cella, parent, false)) {
        var ora: TextView = itemView.findViewById(R.id.ora)
        var durata: TextView = itemView.findViewById(R.id.durata)
        var titolo: TextView = itemView.findViewById(R.id.titolo)
        var genere: TextView = itemView.findViewById(R.id.genere)
        var card_view: View = itemView.findViewById(R.id.card_view)
    }

    /**
     * Linear search returning the index of the first item whose id equals inCorsoId, or -1 when
     * the id is empty or nothing matches. For example, ids [a, b, c] searched for "b" give 1.
     * Indices count every element of the list passed in, ad placeholders included.
     */
    fun getInCorsoFor( list : List<CanaleListaProgrammi>, inCorsoId : String): Int {
        var inCorso = -1
        if(inCorsoId != ""){
            for (i in 0 until list.size) {
                val currItem = list.getOrNull(i)
                if (currItem?.id == inCorsoId) {
                    inCorso = i
                    break
                }
            }
        }
        return inCorso
    }

    /**
     * 2 is an ad slot, 0 the expanded row and 1 a compact row; these numbers must match the
     * branches in onCreateViewHolder and onBindViewHolder. A null list or an out-of-range position
     * falls through to the selection check.
     */
    override fun getItemViewType(position: Int): Int {
        val curr = list
        var viewType = curr?.getOrNull(position)?.viewType
        if (viewType == "native") {
            return 2
        }
        return if (isSelected(position)) 0 else 1
    }

    /**
     * Picks the index from which ads are spaced, anchored inCorsoDistance rows from the
     * in-progress programme. With a distance of 3 in a 10-item list, an airing index of 2 gives 5,
     * ahead of it since 2 < 7. An airing index of 8 gives 5, behind it since 8 >= 7. With no
     * airing programme found, the configured listStartAt is used.
     */
    fun getNativeStartFromForList( list : List<CanaleListaProgrammi>, inCorsoId : String): Int{
        val inCorso = getInCorsoFor(list, inCorsoId)
        if(inCorso > -1 && inCorso < list.size - NativeAdManager.Shared.configuration.tvGuideShowRules.inCorsoDistance){
            return inCorso + NativeAdManager.Shared.configuration.tvGuideShowRules.inCorsoDistance
        }
        else if(inCorso > -1 && inCorso >= list.size - NativeAdManager.Shared.configuration.tvGuideShowRules.inCorsoDistance){
            return inCorso - NativeAdManager.Shared.configuration.tvGuideShowRules.inCorsoDistance
        }
        else{
            return NativeAdManager.Shared.configuration.listStartAt
        }

    }

    /**
     * The whole bind sits in a try that swallows failures, so a bad item leaves the holder showing
     * its previous content. Each branch checks both the view type and the holder class, so a
     * holder of the other class is left unfilled.
     */
    override fun onBindViewHolder(holder_: RecyclerView.ViewHolder, position: Int) {
        try {
            // Ad holders are filled by the shared ad manager; the placeholder item carries no
            // fields to bind.
            if (holder_ is ViewHolderNative) {
                NativeAdManager.Shared.showAd(holder_.temlate)
            }
            if (getItemViewType(position)==0 && holder_ is ViewHolderSelected) {
                holder_.ora.text = list!![position].Ora_umana

                // Duration is wrapped in brackets with a trailing apostrophe, e.g. a Durata of 45
                // shows as [45'].
                holder_.durata.text = "["+list!![position].Durata + "']"

                holder_.titolo.text = list!![position].Titolo
                holder_.descrizione.text = list!![position].Trama
                var Genereed = ""
                // The subgenre is appended after a dash only when, after trimming whitespace and
                // control characters, it is non-empty and differs from the genre. Genre Film with
                // subgenre Commedia shows "Film - Commedia", while subgenre Film shows just
                // "Film".
                if (list!![position].Sottogenere.trim {it <= ' ' }!= "") {
                    if (list!![position].Sottogenere.trim {it <= ' ' } != list!![position].Genere.trim {it <= ' ' }) {
                        Genereed = " - " + list!![position].Sottogenere
                    }
                }
                holder_.genere.text = list!![position].Genere+Genereed
                // The expanded row always uses the normal card colour, even for the airing
                // programme.
                holder_.card_view.setBackgroundColor(cardColor)

                //Pulsante Chiudi
                holder_.close_button.setOnClickListener{
                    try {
                        selected = -1
                        notifyItemChanged(position)
                    }
                    catch (ex: Exception){
                        // Ignore
                    }
                }

                // Calendar
                holder_.calendar_button.setOnClickListener{
                    // Salva nel calendario
                    try {
                        // bindingAdapterPosition is read at click time, so the stored item follows
                        // the row's current place in the list.
                        _ApiUtilities.StoreinCalendar(it.context, list!![holder_.bindingAdapterPosition])
                    }
                    catch (ex:Exception){
                        // Ignore
                    }
                }

                //Condividi
                holder_.share_button.setOnClickListener {
                    try {
                        val caleelem = list!![holder_.bindingAdapterPosition]
                        val channel = list!![holder_.bindingAdapterPosition].canale
                        // Shares with selected_day, whereas the long-press menu's share entry
                        // passes 0.
                        _ApiUtilities.do_share(it.context, caleelem!!,channel,selected_day)
                    } catch (ex: Exception) {
                        // ignored
                    }
                }


                //Più info
                holder_.more_info_button.setOnClickListener{
                    try{
                        // Opens the detail screen with the row's current position and the whole
                        // list, ad placeholders included.
                        _AppCommon.openDetail(
                            mActivity,
                            it.context,
                            holder_.bindingAdapterPosition,
                            list
                        )
                    }
                    catch (ex: Exception){
                        // Ignore
                    }
                }

                // Tapping anywhere on the expanded row opens the detail screen, the same as the
                // more-info button.
                holder_.itemView.setOnClickListener{
                    try{
                        _AppCommon.openDetail(
                            mActivity,
                            it.context,
                            holder_.bindingAdapterPosition,
                            list
                        )
                    }
                    catch (ex: Exception){
                        // Ignore
                    }
                }
                // The menu order fixes the which values handled below: 0 details, 1 calendar, 2
                // share, 3 collapse.
                holder_.itemView.setOnLongClickListener{
                    try {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(it.context)
                        val open_menu = arrayOf<CharSequence>("Pi\u00f9 informazioni", "Salva nel calendario", "Condividi","Riduci")
                        builder.setTitle("Seleziona")
                        builder.setItems(open_menu) { _, which ->
                            if (which == 0){
                                // Apri dettaglio
                                try{
                                    _AppCommon.openDetail(
                                        mActivity,
                                        it.context,
                                        holder_.bindingAdapterPosition,
                                        list
                                    )
                                }
                                catch (ex: Exception){
                                    // Ignore
                                }
                            }
                            if (which == 1){
                                // Salva nel calendario
                                try{
                                    val caleelem = list!![holder_.bindingAdapterPosition]
                                    _ApiUtilities.StoreinCalendar(it.context, caleelem!!)
                                }
                                catch (ex:Exception){
                                    // Ignore
                                }
                            }
                            else if (which == 2){
                                try {
                                    val caleelem = list!![holder_.bindingAdapterPosition]
                                    val channel = list!![holder_.bindingAdapterPosition].canale
                                    _ApiUtilities.do_share(it.context, caleelem!!,channel,0)
                                } catch (ex:Exception){
                                    // Ignore
                                }
                            }
                            if (which == 3){
                                // Riduci. Va di fatto a rinotificare l'elemento della lista.
                                selected = -1
                                notifyItemChanged(position)
                            }
                        }
                        val alert = builder.create()
                        // The reveal is started on show, when the decor view has its size. It
                        // grows from the centre, with radius 0 up to the decor height, over 200
                        // ms.
                        alert.setOnShowListener { di ->
                            try {
                                // Effetto reveal
                                val w: Window = alert.window!!
                                val decor: View = w.decorView
                                val animator = ViewAnimationUtils.createCircularReveal(
                                    decor,
                                    decor.width / 2,
                                    decor.height / 2,
                                    0f,
                                    decor.height.toFloat()
                                )
                                animator.duration = 200
                                animator?.start()
                            }  catch (ex: Exception){
                                // Ignore
                            }
                        }
                        alert.show()

                    } catch (ex: Exception){

                    }
                    // Returning true consumes the long press, so no click follows it.
                    return@setOnLongClickListener true
                }

            }
            if (getItemViewType(position)==1 && holder_ is ViewHolderNormal) {
                var durata = "["+list!![position].Durata + "']"

                holder_.ora.text = list!![position].Ora_umana
                holder_.durata.text = durata
                holder_.titolo.text = list!![position].Titolo
                var Genereed = ""
                if (list!![position].Sottogenere.trim {it <= ' ' }!= "") {
                    if (list!![position].Sottogenere.trim {it <= ' ' } != list!![position].Genere.trim {it <= ' ' }) {
                        Genereed = " - " + list!![position].Sottogenere
                    }
                }
                holder_.genere.text = list!![position].Genere+Genereed
                // Only compact rows mark the airing programme. They match by id rather than
                // position, so the tint stays correct after ad placeholders shift indices.
                if((list!![position].id == inCorsoId)){
                    holder_.card_view.setBackgroundColor(selColor)
                }
                else{
                    holder_.card_view.setBackgroundColor(cardColor)
                }

                // The previously expanded row is rebound first while selected still holds its
                // index, so it turns compact. Then selected moves here and this row rebinds as
                // type 0. This order keeps at most one row expanded. When nothing was expanded,
                // the first notify is given -1.
                holder_.card_view.setOnClickListener{
                    try {
                        notifyItemChanged(selected)
                        selected = holder_.bindingAdapterPosition
                        notifyItemChanged(holder_.bindingAdapterPosition)
                    }
                    catch (ex : Exception){
                        // Ignore
                    }
                }
                // Same menu as the expanded row, except that the last entry expands instead of
                // collapsing.
                holder_.itemView.setOnLongClickListener{
                    try {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(it.context)
                        val open_menu = arrayOf<CharSequence>("Pi\u00f9 informazioni", "Salva nel calendario", "Condividi","Espandi")
                        builder.setTitle("Seleziona")
                        builder.setItems(open_menu) { _, which ->
                            if (which == 0){
                                // Apri dettaglio
                                try{
                                    _AppCommon.openDetail(
                                        mActivity,
                                        it.context,
                                        holder_.bindingAdapterPosition,
                                        list
                                    )
                                }
                                catch (ex: Exception){
                                    // Ignore
                                }
                            }
                            if (which == 1){
                                // Salva nel calendario
                                try{
                                    val caleelem = list!![holder_.bindingAdapterPosition]
                                    _ApiUtilities.StoreinCalendar(it.context, caleelem!!)
                                }
                                catch (ex:Exception){
                                    // Ignore
                                }
                            }
                            else if (which == 2){
                                try {
                                    val caleelem = list!![holder_.bindingAdapterPosition]
                                    val channel = list!![holder_.bindingAdapterPosition].canale
                                    _ApiUtilities.do_share(it.context, caleelem!!,channel,0)
                                } catch (ex:Exception){
                                    // Ignore
                                }
                            }
                            if (which == 3){
                                // Espandi.
                                try {
                                    // Same two-step notify as tapping the card: old expanded row
                                    // first, then this one.
                                    notifyItemChanged(selected)
                                    selected = holder_.bindingAdapterPosition
                                    notifyItemChanged(holder_.bindingAdapterPosition)
                                }
                                catch (ex : Exception){
                                    // Ignore
                                }
                            }
                        }
                        val alert = builder.create()
                        alert.setOnShowListener { di ->
                            try {
                                // Effetto reveal
                                val w: Window = alert.window!!
                                val decor: View = w.decorView
                                val animator =
                                    ViewAnimationUtils.createCircularReveal(
                                        decor,
                                        decor.width / 2,
                                        decor.height / 2,
                                        0f,
                                        decor.height.toFloat()
                                    )
                                animator.duration = 200
                                animator?.start()
                            }  catch (ex: Exception){
                                // Ignore
                            }
                        }
                        alert.show()

                    } catch (ex: Exception){

                    }
                    return@setOnLongClickListener true
                }
            }
        } catch (ex : Exception){
            // Ignore
        }
    }

    /**
     * Inflates by the type from getItemViewType; any type other than 0 and 2 gets the compact
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // Selected
                val inflater = LayoutInflater.from(parent.context)
                ViewHolderSelected(inflater, parent)
            }
            2 -> {
                // Native ad
                val inflater = LayoutInflater.from(parent.context)
                val currentContext = parent.context
                // The ad theme comes from the app's current configuration when the parent context
                // is an Activity whose application is a SubApp; otherwise it falls back to 0.
                val application = (currentContext as? Activity)?.application as? SubApp
                val theme = application?.currentConfiguration?.tema ?: 0
                ViewHolderNative(inflater, theme, parent)
            }
            else -> {
                // Normal
                val inflater = LayoutInflater.from(parent.context)
                ViewHolderNormal(inflater, parent)
            }
        }
    }

    /**
     * Rebinds every ad placeholder, so onBindViewHolder asks the ad manager to fill it again.
     * Other rows are untouched, and a null list does nothing.
     */
    fun refreshNative(){
        list?.let{ hmm ->
            hmm.forEachIndexed{ index, canaleListaProgrammi ->
                if(canaleListaProgrammi.viewType == "native"){
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Replaces the rows and returns the in-progress programme's index in the new list, counted
     * after ad insertion. It returns -1 when the list is null, empty or lacks that id. The
     * caller's list is copied, so inserting placeholders leaves it unchanged.
     */
    fun setData(
        list: List<CanaleListaProgrammi>?,
        inCorsoId : String
    ): Int {
        if (list != null) {
            var nuovo = list.toMutableList()
            if(showNativeAd){
                // Inserisco i gli elementi "Native" nella lista prima di proseguire.

                val startAtIn = getNativeStartFromForList(nuovo,inCorsoId)
                for(index in 0 until nuovo.size) {
                    if (index >= startAtIn){
                        if((index-startAtIn) % NativeAdManager.Shared.configuration.tvGuideShowRules.listEvery == 0 && NativeAdManager.Shared.HasAdReady()) {
                            nuovo.add(index, CanaleListaProgrammi(true, "native"))
                        }
                    }
                }

                // Recomputed because the forward pass may have inserted rows before the
                // in-progress programme, shifting its index.
                val startAt = getNativeStartFromForList(nuovo,inCorsoId)

                // Backward pass over indices before startAt; the range here uses the grown size.
                // Kotlin's % keeps the sign of the dividend, so (index-startAt) % listEvery is 0
                // exactly when the gap is a multiple of listEvery. With startAt 9 and listEvery 4
                // this fires at indices 1 and 5; startAt itself is excluded by the < test.
                for(index in 0 until nuovo.size) {
                    if (index < startAt){
                        if((index-startAt) % NativeAdManager.Shared.configuration.tvGuideShowRules.listEvery == 0 && NativeAdManager.Shared.HasAdReady()) {
                            nuovo.add(index, CanaleListaProgrammi(true, "native"))
                        }
                    }
                }
            }

            // Selection is cleared because old positions no longer point at the same rows, and
            // notifyDataSetChanged rebinds everything against the new ids.
            this.list = nuovo
            selected = -1
            this.inCorsoId = inCorsoId
            this.notifyDataSetChanged()

            if(this.list!!.isNotEmpty()){
                return getInCorsoFor(this.list!!,inCorsoId)
            }
            return -1
        } else {
            return -1
        }

    }
    fun isSelected(pos : Int):Boolean {
        return pos == selected
    }
    /**
     * A null list makes list!! throw, which is caught and reported as 0 rows.
     */
    override fun getItemCount(): Int {
        return try {
            list!!.size
        } catch (e: Exception) {
            0
        }
    }

}
