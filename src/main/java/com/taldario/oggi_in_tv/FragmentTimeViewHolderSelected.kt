/*
 * Holds the views of one selected programme cell in a RecyclerView. The cell is inflated from the
 * selected-cell layout without attaching it to the parent, since the RecyclerView attaches it
 * itself. The init block looks each child up once, so binding code reaches them through these
 * fields.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView

import com.taldario.utilities.CircleView_Timeline
import com.taldario.utilities.TemplateCircleIndicator

class FragmentTimeViewHolderSelected internal constructor(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_time_singola_cella_selected, parent, false)) {

    /**
     * The init block never assigns this or container, so both stay null unless other code sets
     * them.
     */
    var card_view: LinearLayout? = null
    var container: RelativeLayout? = null
    lateinit var left_elements : RelativeLayout
    lateinit var durata: TextView
    lateinit var titolo: TextView
    lateinit var genere: TextView
    lateinit var descrizione: TextView
    lateinit var ora_inizio: TextView
    lateinit var canale: TextView
    lateinit var program_progress: CircleView_Timeline
    lateinit var right_arrow : ImageButton
    lateinit var left_arrow : ImageButton
    lateinit var indicator: TemplateCircleIndicator
    lateinit var content : RelativeLayout
    lateinit var more_info_button: AppCompatImageButton
    lateinit var calendar_button : AppCompatImageButton
    lateinit var share_button : AppCompatImageButton
    lateinit var close_button : AppCompatImageButton
    /**
     * Set to this instance at the end of init, so it refers to the holder itself.
     */
    lateinit var holder: FragmentTimeViewHolderSelected

    /**
     * Starts false, and nothing in this class reads or changes it.
     */
    var animation_in_corso:Boolean = false

    init {
        left_elements = itemView.findViewById(R.id.left_elements)
        // The cast throws if the id is missing from the layout or names a view that is not a
        // TextView, so a layout mismatch fails when the holder is built.
        durata = itemView.findViewById<View>(R.id.durata) as TextView
        titolo = itemView.findViewById<View>(R.id.titolo) as TextView
        genere = itemView.findViewById<View>(R.id.genere) as TextView
        descrizione = itemView.findViewById<View>(R.id.descrizione) as TextView
        genere = itemView.findViewById<View>(R.id.genere) as TextView
        durata = itemView.findViewById<View>(R.id.durata) as TextView
        ora_inizio = itemView.findViewById<View>(R.id.ora_inizio) as TextView
        canale = itemView.findViewById<View>(R.id.canale) as TextView
        // The generic lookup takes its type from the field, so no cast is written here.
        program_progress = itemView.findViewById(R.id.program_progress)
        right_arrow = itemView.findViewById(R.id.right_arrow)
        left_arrow = itemView.findViewById(R.id.left_arrow)
        indicator = itemView.findViewById(R.id.indicator)
        content = itemView.findViewById(R.id.content)
        more_info_button = itemView.findViewById(R.id.more_info_button)
        calendar_button = itemView.findViewById(R.id.calendar_button)
        share_button = itemView.findViewById(R.id.share_button)
        close_button = itemView.findViewById(R.id.close_button)
        holder = this
    }
}
