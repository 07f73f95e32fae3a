/*
 * Binds a RecyclerView of channels from parent.list, where each channel holds a list of programmes
 * and a current_selected index. At most one row, the position held in selected, uses the expanded
 * layout (view type 0), and every other row uses the compact one (type 1). onBindViewHolder passes
 * each holder to fill, which picks the programme, writes the texts, computes a 0–360 degree
 * progress angle and wires the listeners, then calls define_arrow to set arrow visibility and
 * dimming. Tapping, long-pressing or closing a row changes selected and calls notifyItemChanged,
 * so getItemViewType rebinds that row with the other layout. Arrow taps move current_selected and
 * refill the same holder between two animations, guarded by the shared animation_in_corso flag.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

import java.util.Date
import kotlin.math.floor

/**
 * All three constructor values are nullable but are dereferenced with !! everywhere, so they must
 * be set before the first bind. parent supplies both the data (list) and the state read during
 * binding, such as sidePanelOpen and mContext.
 */
class Fragment_Time_Adapter(
    var mActivity: Activity?,
    var context: Context? ,
    var parent: Fragment_Time?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var lastPosition = 0
    /**
     * One flag for the whole adapter, not one per row: while it is true, arrow taps on every row
     * are ignored. It is cleared when the second flip animation ends, on any exception in the
     * arrow handlers, and by the collapse actions.
     */
    var animation_in_corso = false
    /**
     * Adapter position of the single expanded row, or -1 when none is expanded. getItemViewType
     * compares each position with it, so any change must be followed by notifyItemChanged on the
     * affected positions for the layouts to swap.
     */
    var selected : Int = -1
    /**
     * Keys are programme ids seen by fill. The first bind of an id sets the progress view's loaded
     * to false and leaves mSweepAngle untouched, while later binds write the angle directly.
     * Entries are not removed anywhere in this class.
     */
    var AlreadyLoaded : ArrayMap<String, Boolean> = ArrayMap()

    private fun setAnimation(viewToAnimate: View, position: Int) {
        viewToAnimate.clearAnimation()
        // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.scorrimento)
                viewToAnimate.startAnimation(animation)
                lastPosition = position
            }
    }

    /**
     * The left arrow is shown, and the progress ring hidden, only when current_selected is above
     * 0. The right arrow stays visible but is dimmed to alpha 50 on the last programme or a
     * one-item list, and is 255 otherwise. Both branches apply the same rule, one for each holder
     * class.
     */
    fun define_arrow(holder: RecyclerView.ViewHolder?, position: Int){
        val typedValueBack = TypedValue()
        val themeBack = context!!.theme
        themeBack.resolveAttribute(R.attr.disabledButton, typedValueBack, true)

        val typedValueTitolo = TypedValue()
        val themeTitolo = context!!.theme
        themeTitolo.resolveAttribute(R.attr.Title, typedValueTitolo, true)

        // Type 0 is the expanded row, so the holder is cast to the expanded class; the row's data
        // is always read through bindingAdapterPosition.
        if (getItemViewType(holder!!.bindingAdapterPosition)==0){
            // Selezionato
            (holder as FragmentTimeViewHolderSelected).program_progress.visibility = View.VISIBLE
            holder.left_arrow.visibility = View.GONE
            if (parent!!.list[holder.bindingAdapterPosition].current_selected > 0) {
                holder.program_progress.visibility = View.GONE
                holder.left_arrow.visibility = View.VISIBLE

            }


            // Example: with three programmes, current_selected 2 gives alpha 50, while 0 or 1
            // gives 255.
            if (parent!!.list[holder.bindingAdapterPosition].current_selected != parent!!.list[holder.bindingAdapterPosition].list.size -1){
                if (parent!!.list[holder.bindingAdapterPosition].list.size != 1){
                    holder.right_arrow.imageAlpha = 255
                } else {
                    holder.right_arrow.imageAlpha = 50
                }
            } else {
                holder.right_arrow.imageAlpha = 50
            }
        }

        // Same visibility and alpha rules for the compact holder, written as a single combined
        // condition.
        if (getItemViewType(holder.bindingAdapterPosition)==1) {
            // Non Selezionato
            (holder as FragmentTimeViewHolderNormal).program_progress.visibility = View.VISIBLE
            holder.left_arrow.visibility = View.GONE
            if (parent!!.list[holder.bindingAdapterPosition].current_selected > 0) {
                holder.program_progress.visibility = View.GONE
                holder.left_arrow.visibility = View.VISIBLE

            }

            if (
                parent!!.list[holder.bindingAdapterPosition].current_selected == parent!!.list[holder.bindingAdapterPosition].list.size -1
                || (parent!!.list[holder.bindingAdapterPosition].list.size == 1)
            ){
                holder.right_arrow.imageAlpha = 50
            } else {
                holder.right_arrow.imageAlpha = 255
            }
        }
    }

    /**
     * Reads the position from the holder instead of taking it as a parameter. This lets the arrow
     * handlers call it again after changing current_selected, and get the new programme for
     * whatever row the holder shows at that moment.
     */
    fun fill(holder: RecyclerView.ViewHolder?){
        val index = holder!!.bindingAdapterPosition

        if (holder is MyComposeViewHolder) {
            holder.bind("aaa")
        }

        // The holder class must match the type getItemViewType now reports. If the cast fails, for
        // example because selected changed after the holder was created, fill returns and leaves
        // the holder unbound.
        if (getItemViewType(index)== 0) {
            val holder: FragmentTimeViewHolderSelected = try {
                holder as FragmentTimeViewHolderSelected
            } catch (error : Exception) {
                return
            }
            // Selezionato
            val canaletime = parent!!.list[index]

            // An out-of-range current_selected throws here. The catch clamps it, negative to 0 and
            // positive to the last index, stores it back into the channel and indexes once more.
            // Example: 5 on a three-item list becomes 2.
            val this_program = try {  parent!!.list[index] .list [canaletime.current_selected]  } catch (e:Exception){
                if (canaletime.current_selected < 0 ) {
                    parent!!.list[index].current_selected = 0
                }

                if (canaletime.current_selected > 0 ) {
                    parent!!.list[index].current_selected = parent!!.list[index].list.size - 1
                }
                parent!!.list[index] .list [parent!!.list[index].current_selected]
            }

            // A null programme entry leaves the holder exactly as it was.
            if (this_program == null){
                return
            }

            // Removes every "(DTT)", then trims both ends of any character whose code is at most
            // that of a space, the same test String.trim uses. Example: "  Sport (DTT) " becomes
            // "Sport".
            var nome_canale = this_program.canale.replace("(DTT)","")
            var i = 0
            var j = nome_canale.length - 1
            var haveStartedNonWhiteSpaceChars = false
            while (i <= j) {
                val c = nome_canale[if (!haveStartedNonWhiteSpaceChars) i else j]
                val isWhiteSpace = c <= ' '
                if (!haveStartedNonWhiteSpaceChars) {
                    if (!isWhiteSpace) {
                        haveStartedNonWhiteSpaceChars = true
                    } else {
                        i++
                    }
                } else {
                    if (!isWhiteSpace) break
                    j--
                }
            }
            nome_canale = nome_canale.subSequence(i, j + 1).toString()

            holder.canale.text = nome_canale
            // When numero_canali_v2 in the app's current configuration is 0, the channel number is
            // put in front. Example: "(12) Sport".
            if ((mActivity!!.application as SubApp).currentConfiguration.numero_canali_v2 == 0) {
                holder.canale.text =  "(" + this_program.numero_canale + ") " + nome_canale
            }
            holder.titolo.text = this_program.Titolo
            holder.descrizione.text =this_program.Trama
            var ora_inizio = this_program.Ora_umana
            val startOraInizioText = SpannableString("Ora inizio: $ora_inizio" )
            // The bold span runs from 0 to the label length plus one, which is 12 characters for
            // "Ora inizio:". This makes the label and the space after it bold and leaves the value
            // plain.
            startOraInizioText.setSpan(StyleSpan(Typeface.BOLD), 0, "Ora inizio:".length + 1, 0)
            holder.ora_inizio.text = ""
            holder.ora_inizio.append(startOraInizioText)


            var durata = this_program.Durata
            val startDurataText = SpannableString("Durata: $durata" )
            // Same labelling as the start time: the first 8 characters, "Durata:" and its space,
            // are bold.
            startDurataText.setSpan(StyleSpan(Typeface.BOLD), 0, "Durata:".length + 1, 0)
            holder.durata.text = ""
            holder.durata.append(startDurataText)


            var genere_totale = ""

            var sottogen = ""
            // The subgenre and the genre are trimmed with the same loop as the channel name, but
            // only for the comparison below. The suffix that is actually shown uses the untrimmed
            // Sottogenere.
            var trasforma_sottogenere = this_program.Sottogenere
            i = 0
            j = trasforma_sottogenere.length - 1
            haveStartedNonWhiteSpaceChars = false
            while (i <= j) {
                val c = trasforma_sottogenere[if (!haveStartedNonWhiteSpaceChars) i else j]
                val isWhiteSpace = c <= ' '
                if (!haveStartedNonWhiteSpaceChars) {
                    if (!isWhiteSpace) {
                        haveStartedNonWhiteSpaceChars = true
                    } else {
                        i++
                    }
                } else {
                    if (!isWhiteSpace) break
                    j--
                }
            }
            // j is moved one past the last kept character so that subSequence(i, j) includes it.
            // For an empty or all-whitespace string, i ends equal to j after this step and the
            // result is empty. Example: for "  ", i becomes 2, j becomes 2, and the result is "".
            j += 1
            trasforma_sottogenere = trasforma_sottogenere.subSequence(i, j).toString()

            // The subgenre is appended only when present and different from the genre
            if (trasforma_sottogenere != "") {
                var trasforma_Genere = this_program.Genere
                var _i = 0
                var _j = trasforma_Genere.length - 1
                var _haveStartedNonWhiteSpaceChars = false
                while (_i <= _j) {
                    val _c = trasforma_Genere[if (!_haveStartedNonWhiteSpaceChars) _i else _j]
                    val _isWhiteSpace = _c <= ' '
                    if (!_haveStartedNonWhiteSpaceChars) {
                        if (!_isWhiteSpace) {
                            _haveStartedNonWhiteSpaceChars = true
                        } else {
                            _i++
                        }
                    } else {
                        if (!_isWhiteSpace) break
                        _j--
                    }
                }
                _j += 1
                trasforma_Genere = trasforma_Genere.subSequence(_i, _j).toString()

                // Example: Genere "Film" with Sottogenere " Film " adds nothing. With "Commedia",
                // the row reads "Genere: Film - Commedia".
                if (trasforma_sottogenere != trasforma_Genere){
                    sottogen = " - " + this_program.Sottogenere
                }
            }

            genere_totale = this_program.Genere + sottogen



            val startGenereText = SpannableString("Genere: " + genere_totale )
            startGenereText.setSpan(StyleSpan(Typeface.BOLD), 0, "Genere:".length + 1, 0)
            holder.genere.text = ""
            holder.genere.append(startGenereText)

            // HERE WE GET THREE VALUES. ALL OF THEM ARE IN SECONDS: TIME SPAN OF THE PROGRAM, DURATION OF THE PROGRAM, TIME FROM THE BEGINNING
            val now = (Date().time / 1000)
            // Durata is taken as minutes and Ora_inizio as epoch seconds. In this branch a
            // non-numeric value is taken as 0, as in the normal row.
            val thedur = ("${this_program.Durata}".toLongOrNull() ?: 0L) *60
            val start = "${this_program.Ora_inizio}".toLongOrNull() ?: 0L
            // now − start is multiplied by 100 before the integer division, so percentage comes
            // out as a whole percent. Example: a programme started 1800 s ago with Durata 60 gives
            // thedur 3600, time 180000, percentage 50 and FinalValue 180 degrees.
            val time = (now - start)*100
            var percentage = 0.toLong()
            try {
                // A zero duration makes this Long division throw ArithmeticException, and the
                // empty catch leaves percentage at 0.
                percentage =  time / thedur
            } catch (e:Exception) { }

            // Converts the percent to degrees and clamps it to 0..360. A programme that has not
            // started yet gives 0, and one already past its end gives 360.
            var FinalValue = floor (percentage * 360.0 / 100.0).toLong()
            if (FinalValue < 0){
                FinalValue =0.toLong()
            }
            if (FinalValue > 360) {
                FinalValue = 360.toLong()
            }

            holder.program_progress.theme = (mActivity!!.application as SubApp).currentConfiguration.tema
            holder.program_progress.to_degree = FinalValue
            holder.program_progress.loaded = true
            // The first time this programme id is bound, the ring is marked not loaded and its
            // current sweep is left as is. After that, the sweep is set straight to the target
            // angle.
            if (AlreadyLoaded[this_program.id] == null){
                holder.program_progress.loaded = false
            } else {
                holder.program_progress.mSweepAngle = FinalValue.toFloat()
            }
            holder.program_progress.invalidate()
            // Recorded only after the check above, so only the first bind of an id in this adapter
            // sees the not-loaded state.
            AlreadyLoaded[this_program.id] = true

            // The indicator is sized to the channel's programme count and marks current_selected.
            // Example: size 4 with item 1 selected.
            holder.indicator.intialize(canaletime.list.size)
            holder.indicator.selectItem(canaletime.current_selected)




            define_arrow(holder, index)

            // While the side panel is open, the left-side elements and the right arrow are hidden.
            // Otherwise both are made visible again, since holders are reused across rows.
            if (parent!!.sidePanelOpen){
                holder.left_elements.visibility = View.GONE
                holder.right_arrow.visibility = View.GONE
            } else {
                holder.left_elements.visibility = View.VISIBLE
                holder.right_arrow.visibility = View.VISIBLE
            }


            holder.calendar_button.setOnClickListener  {
                // Each button reads the holder's position at the moment of the tap, not the index
                // read when the row was bound.
                Fragment_Time_Utility.Calendar(it.context, parent!!.list, holder.bindingAdapterPosition)
            }
            holder.share_button.setOnClickListener  {
                Fragment_Time_Utility.Share(it.context, parent!!.list, holder.bindingAdapterPosition)
            }
            holder.close_button.setOnClickListener  {
                // Collapses the row: selected becomes -1, so getItemViewType returns 1 and the
                // rebind uses the compact layout. The animation flag is released as well.
                try {
                    animation_in_corso = false
                    selected = -1
                    this.notifyItemChanged(holder.bindingAdapterPosition)
                } catch (e:Exception){ }
            }
            holder.more_info_button.setOnClickListener  {
                Fragment_Time_Utility.Detail( mActivity, it.context, parent!!.list, holder.bindingAdapterPosition, canaletime )
            }



            // There is no lower-bound check here; this relies on define_arrow setting the arrow to
            // GONE when current_selected is 0.
            holder.left_arrow.setOnClickListener  {
                if (animation_in_corso){
                    return@setOnClickListener
                }
                try {
                    animation_in_corso = true
                    // The index changes before the out animation, but fill only runs when
                    // flip_right ends, so the old programme stays on screen while it plays.
                    parent!!.list[holder.bindingAdapterPosition].current_selected --
                    val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_right)
                    holder.content.startAnimation(animation)

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        // Rebinds the same holder with the new programme and then plays flip_in.
                        // The flag is released only when that second animation ends, so taps stay
                        // blocked for the whole out-and-in sequence.
                        override fun onAnimationEnd(animation: Animation) {
                            try {
                                fill(holder)
                                val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_in)
                                holder.content.startAnimation(animation)
                                animation.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation) {}
                                    override fun onAnimationRepeat(animation: Animation) {}
                                    override fun onAnimationEnd(animation: Animation) {
                                        animation_in_corso = false
                                    }
                                })
                            } catch (error: Exception) {
                                animation_in_corso = false
                            }
                        }
                    })
                } catch (e:Exception){
                    animation_in_corso = false
                }

            }

            holder.right_arrow.setOnClickListener  {
                try {
                    // Advances only when a next programme exists. On the last one, or on a
                    // one-item list, the tap opens the detail view instead. The busy check comes
                    // after this test, so a detail tap is not blocked by a running flip.
                    if ((parent!!.list[holder.bindingAdapterPosition].current_selected != parent!!.list[holder.bindingAdapterPosition].list.size - 1)
                        and (parent!!.list[holder.bindingAdapterPosition].list.size != 1)) {
                        if (animation_in_corso){
                            return@setOnClickListener
                        }
                        animation_in_corso = true
                        parent!!.list[holder.bindingAdapterPosition].current_selected++
                        val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_right)
                        holder.content.startAnimation(animation)

                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationRepeat(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                try {
                                    fill(holder)
                                    val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_in)
                                    holder.content.startAnimation(animation)
                                    animation.setAnimationListener(object : Animation.AnimationListener {
                                        override fun onAnimationStart(animation: Animation) {}
                                        override fun onAnimationRepeat(animation: Animation) {}
                                        override fun onAnimationEnd(animation: Animation) {
                                            animation_in_corso = false
                                        }
                                    })
                                } catch (error: Exception) {
                                    animation_in_corso = false
                                }
                            }
                        })
                    } else {
                        Fragment_Time_Utility.Detail( mActivity, holder.right_arrow.context, parent!!.list, holder.bindingAdapterPosition, canaletime )
                    }
                } catch (e:Exception){
                    animation_in_corso = false
                }


            }


            // Offers the three button actions plus a fourth that collapses the row, just like
            // close_button. Returning true consumes the long press, so the row's click listener
            // does not also fire.
            holder.itemView.setOnLongClickListener {
                try {
                    val context = it.context
                    val builder = AlertDialog.Builder(context)
                    val options = arrayOf("Più informazioni", "Salva nel calendario", "Condividi", "Riduci")
                    builder.setTitle("Seleziona")
                    builder.setItems(options) { dialog, which ->

                        if(which == 0) {
                            Fragment_Time_Utility.Detail(mActivity, parent!!.mContext, parent!!.list, holder.bindingAdapterPosition, canaletime )
                        }
                        if(which == 1) {
                            Fragment_Time_Utility.Calendar(parent!!.mContext,parent!!.list, holder.bindingAdapterPosition)
                        }
                        if(which == 2) {
                            Fragment_Time_Utility.Share(parent!!.mContext,parent!!.list, holder.bindingAdapterPosition)
                        }
                        if(which == 3) {
                            try {
                                animation_in_corso = false
                                selected = -1
                                this.notifyItemChanged(holder.bindingAdapterPosition)
                            } catch (e:Exception){ }
                        }
                    }
                    val dialog = builder.create()
                    // The reveal starts once the dialog is shown and grows a circle from the
                    // centre of the decor view, from radius 0 to the view's height, over 200 ms.
                    // Any failure is ignored, and the dialog then appears without the effect.
                    dialog.setOnShowListener {

                        try {
                            val window: Window = dialog.window!!

                            // Circular reveal from the centre of the dialog window
                            val dialogView: View = window.decorView
                            val circularReveal = ViewAnimationUtils.createCircularReveal(
                                dialogView,
                                dialogView.width / 2,
                                dialogView.height / 2,
                                0.0f,
                                dialogView.height.toFloat()
                            )
                            circularReveal.duration = 200
                            circularReveal.start()
                        } catch (e: Exception) {

                        }
                    }
                    dialog.show()

                } catch (e:Exception){ }

                true

            }


            // A tap on the expanded row opens the detail view for the channel's current programme.
            holder.itemView.setOnClickListener  {
                Fragment_Time_Utility.Detail( mActivity, parent!!.mContext, parent!!.list, holder.bindingAdapterPosition, canaletime )
            }





        }

        // Compact row: same programme lookup, channel name and progress logic as the expanded row,
        // but with fewer texts, and it expands on tap.
        if (getItemViewType(index)==1) {

            val holder: FragmentTimeViewHolderNormal = try {
                holder as FragmentTimeViewHolderNormal
            } catch (error : Exception) {
            return
        }

        // Hides or shows the same elements as the expanded row, depending on the side panel.
        if (parent!!.sidePanelOpen){
            holder.left_elements!!.visibility = View.GONE
            holder.right_arrow.visibility = View.GONE
        } else {
            holder.left_elements!!.visibility = View.VISIBLE
            holder.right_arrow.visibility = View.VISIBLE
        }

        val canaletime = parent!!.list[index]

        // Same clamp-and-retry as the expanded row: a negative index goes to 0 and a positive
        // out-of-range index goes to the last programme.
        val this_program = try {  parent!!.list[index] .list [canaletime.current_selected]  } catch (e:Exception){
            if (canaletime.current_selected < 0 ) {
                parent!!.list[index].current_selected = 0
            }

            if (canaletime.current_selected > 0 ) {
                parent!!.list[index].current_selected = parent!!.list[index].list.size - 1
            }
            parent!!.list[index] .list [parent!!.list[index].current_selected]
        }


        if (this_program == null){
            return
        }

        holder.titolo.text = this_program.Titolo

        var nome_canale = this_program.canale.replace("(DTT)","")
            var i = 0
            var j = nome_canale.length - 1
            var haveStartedNonWhiteSpaceChars = false
            while (i <= j) {
                val c = nome_canale[if (!haveStartedNonWhiteSpaceChars) i else j]
                val isWhiteSpace = c <= ' '
                if (!haveStartedNonWhiteSpaceChars) {
                    if (!isWhiteSpace) {
                        haveStartedNonWhiteSpaceChars = true
                    } else {
                        i++
                    }
                } else {
                    if (!isWhiteSpace) break
                    j--
                }
            }
            nome_canale = nome_canale.subSequence(i, j + 1).toString()


        holder.canale.text = nome_canale
            if ((mActivity!!.application as SubApp).currentConfiguration.numero_canali_v2 == 0) {
                holder.canale.text =  "(" + this_program.numero_canale + ") " + nome_canale
        }


        // CALCOLO DEL PROGRESSO DEL PROGRAMMA
            // HERE WE GET THREE VALUES. ALL OF THEM ARE IN SECONDS: TIME SPAN OF THE PROGRAM, DURATION OF THE PROGRAM, TIME FROM THE BEGINNING
            val now = (Date().time / 1000)
        // Here each value is parsed in its own try, and the division is guarded by thedur > 0.
        // Non-numeric or zero values still lead to 0 degrees, as in the expanded row.
        var thedur=0.toLong()
        try {
            thedur="${this_program.Durata}".toLong() *60
        } catch (e: Exception) { }
        var start = 0.toLong()
        try {
            start = "${this_program.Ora_inizio}".toLong()
        } catch (e: Exception) { }
            var time = (now - start)*100
            var percentage = 0.toLong()

        if (thedur > 0) {
            percentage = time / thedur
        }


            var FinalValue = floor (percentage * 360.0 / 100.0).toLong()
            if (FinalValue < 0){
                FinalValue = 0.toLong()
            }
            if (FinalValue > 360) {
                FinalValue = 360.toLong()
            }


        holder.program_progress.theme = (mActivity!!.application as SubApp).currentConfiguration.tema
        holder.program_progress.to_degree = FinalValue
        holder.program_progress.loaded = true
        if (AlreadyLoaded[this_program.id] == null){
            holder.program_progress.loaded = false
        } else {
            holder.program_progress.mSweepAngle = FinalValue.toFloat()
        }
            holder.program_progress.invalidate()
            AlreadyLoaded[this_program.id] = true


        // Same indicator setup as the expanded row, from the channel's size and current_selected.
        holder.indicator.intialize(canaletime.list.size)
        holder.indicator.selectItem(canaletime.current_selected)



            // Arrow states are set after the indicator, with the same rules as for the expanded
            // row.
            define_arrow(holder, holder.bindingAdapterPosition)

            // Same flip sequence and shared lock as the expanded row's left arrow. It also relies
            // on define_arrow to hide the arrow at index 0.
            holder.left_arrow.setOnClickListener  {
                if (animation_in_corso){
                    return@setOnClickListener
                }
                try {
                    animation_in_corso = true
                    parent!!.list[holder.bindingAdapterPosition].current_selected--
                    val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_right)
                    holder.content.startAnimation(animation)

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            try {
                                fill(holder)
                                val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_in)
                                holder.content.startAnimation(animation)
                                animation.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation) {}
                                    override fun onAnimationRepeat(animation: Animation) {}
                                    override fun onAnimationEnd(animation: Animation) {
                                        animation_in_corso = false
                                    }
                                })
                            } catch (error: Exception) {
                                animation_in_corso = false
                            }
                        }
                    })
                } catch (e:Exception){
                    animation_in_corso = false
                }

            }

            // Advances to the next programme with the flip sequence, or opens the detail view when
            // there is no next programme.
            holder.right_arrow.setOnClickListener  {
                try {
                    if ((parent!!.list[holder.bindingAdapterPosition].current_selected != parent!!.list[holder.bindingAdapterPosition].list.size - 1)
                        and (parent!!.list[holder.bindingAdapterPosition].list.size != 1)) {
                        if (animation_in_corso){
                            return@setOnClickListener
                        }
                        animation_in_corso = true
                        parent!!.list[holder.bindingAdapterPosition].current_selected++
                        val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_right)
                        holder.content.startAnimation(animation)

                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationRepeat(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                try {
                                    fill(holder)
                                    val animation = AnimationUtils.loadAnimation(parent!!.mContext, R.anim.flip_in)
                                    holder.content.startAnimation(animation)
                                    animation.setAnimationListener(object : Animation.AnimationListener {
                                        override fun onAnimationStart(animation: Animation) {}
                                        override fun onAnimationRepeat(animation: Animation) {}
                                        override fun onAnimationEnd(animation: Animation) {
                                            animation_in_corso = false
                                        }
                                    })
                                } catch (error: Exception) {
                                    animation_in_corso = false
                                }
                            }
                        })
                    } else {
                        Fragment_Time_Utility.Detail( mActivity, holder.right_arrow.context, parent!!.list, holder.bindingAdapterPosition, canaletime )
                    }
                } catch (e:Exception){
                    animation_in_corso = false
                }
            }

            // Expands this row. The previously expanded position is notified first so it rebinds
            // compact, then selected is set and this row is notified. getItemViewType then returns
            // 0, so RecyclerView binds an expanded holder for this position.
            holder.itemView.setOnClickListener  {
                try {
                    this.notifyItemChanged(selected)
                    // index is the position read when this holder was last bound, while the notify
                    // that follows uses the live position.
                    selected = index
                    this.notifyItemChanged(holder.bindingAdapterPosition)

                } catch (e:Exception){ }
            }


            // Same dialog and reveal as the expanded row, but the fourth option expands the row
            // exactly as a tap does. Returning true keeps the tap listener from also running.
            holder.itemView.setOnLongClickListener {
            try {
                val context = it.context
                val builder = AlertDialog.Builder(context)
                val options = arrayOf("Più informazioni", "Salva nel calendario", "Condividi", "Espandi")
                builder.setTitle("Seleziona")
                builder.setItems(options) { dialog, which ->
                if(which == 0) {
                    Fragment_Time_Utility.Detail( mActivity, parent!!.mContext, parent!!.list, holder.bindingAdapterPosition, canaletime )
                }
                if(which == 1) {
                    Fragment_Time_Utility.Calendar(parent!!.mContext,parent!!.list, holder.bindingAdapterPosition)
                }
                if(which == 2) {
                    Fragment_Time_Utility.Share(parent!!.mContext,parent!!.list, holder.bindingAdapterPosition)
                }
                if(which == 3) {
                    try {
                        this.notifyItemChanged(selected)
                        selected = index
                        this.notifyItemChanged(holder.bindingAdapterPosition)
                    } catch (e:Exception){ }
                }

                }
                val dialog = builder.create()
                dialog.setOnShowListener {
                    try {
                        val window: Window = dialog.window!!

                        // Circular reveal from the centre of the dialog window
                        val dialogView: View = window.decorView
                        val circularReveal = ViewAnimationUtils.createCircularReveal(
                            dialogView,
                            dialogView.width / 2,
                            dialogView.height / 2,
                            0.0f,
                            dialogView.height.toFloat()
                        )
                        circularReveal?.duration = 200
                        circularReveal?.start()
                    } catch (e: Exception) {

                    }
                }
                dialog.show()
            } catch (e:Exception){ }

            true

        }

        }

    }

    /**
     * The position argument is not used, because fill reads the position back from the holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        fill(holder)
    }



    /**
     * Type 0 gets the expanded holder, and any other viewType gets the compact one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                return FragmentTimeViewHolderSelected(inflater, parent)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                return FragmentTimeViewHolderNormal(inflater, parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return parent!!.list.size
    }


    /**
     * Only the position equal to selected is type 0; while selected is -1, every row is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!isSelected(position)){
            1
        } else {
            0
        }
    }

    fun isSelected(position: Int):Boolean{
        return position==selected
    }


    class MyComposeViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView) {
        fun bind(input: String) {
            composeView.setContent {
            }
        }
    }
}
