/*
 * Binds a list of Canale channels to cells that show a cleaned-up name and a logo. The adapter is
 * tied to a ViewPager2: the cell whose position equals the pager's current item is highlighted,
 * and tapping a cell moves the pager to that position. The constructor picks the light or dark app
 * theme from the app configuration and resolves the button colours from it. Binding reads
 * mPager.currentItem every time, so a highlight changes only when a cell is bound again.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import com.taldario.utilities.Canale

class ViewStub_ExtraElements_Channels_Adapter(
    var mPager: ViewPager2,
    mActivity: Activity,
    mContext: Context,
    private val list: ArrayList<Canale>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selected = 0
    /**
     * Screen density taken from _Api in init and used to scale stroke widths, e.g. a density of
     * 2.75 gives a stroke of (1 * 2.75).toInt() = 2 px.
     */
    var density = 0f
    /**
     * Configuration theme number; 0 selects the light style, and the same number is passed to
     * getChannelImage for the logos of cells that are not selected.
     */
    var theme = 0
    var normalColor = 0
    var pressedColor = 0
    var textColor = 0
    var strokeColor = 0

    var normalColorSel = 0
    var pressedColorSel = 0
    var textColorSel = 0

    /**
     * Replaces the view's background with a rounded outline whose width scales with density; no
     * fill colour is set on the drawable.
     */
    fun DrawButton(view: LinearLayout, normalColor: Int, pressedColor: Int, textColor: Int, strokeColor: Int){

        val drawable = GradientDrawable()
        drawable.cornerRadius = 8f
        drawable.setStroke((1 * density).toInt(), strokeColor)

        view.background = drawable
    }

    init {
        density = _Api.GetDensity(mContext).toFloat()

        theme = (mActivity.application as SubApp).currentConfiguration.tema

        if ((mActivity.application as SubApp).currentConfiguration.tema == 0){
            mContext.setTheme(R.style.AppThemeLight)
        } else {
            mContext.setTheme(R.style.AppThemeDark)
        }

        // This local Resources.Theme shadows the integer field named theme. It must be read after
        // setTheme so that the attributes below resolve against the chosen style.
        val theme = mContext.getTheme()
        // A single TypedValue is reused, so each resolveAttribute overwrites it and its data has
        // to be copied straight into a field before the next call.
        val tv = TypedValue()

        theme.resolveAttribute(R.attr.ButtonExtraNormalBG, tv, true)
        normalColor = tv.data

        theme.resolveAttribute(R.attr.ButtonExtraNormalPressedBG, tv, true)
        pressedColor = tv.data

        theme.resolveAttribute(R.attr.ButtonExtraNormalText, tv, true)
        textColor = tv.data

        theme.resolveAttribute(R.attr.ButtonExtraStroke, tv, true)
        strokeColor = tv.data

        theme.resolveAttribute(R.attr.ButtonExtraSelectedBG, tv, true)
        normalColorSel = tv.data

        theme.resolveAttribute(R.attr.ButtonExtraSelectedPressedBG, tv, true)
        pressedColorSel = tv.data

        theme.resolveAttribute(R.attr.ButtonExtraSelectedText, tv, true)
        textColorSel = tv.data
    }


    override fun onBindViewHolder(holder_: RecyclerView.ViewHolder, position: Int) {
        // Any exception thrown while binding is swallowed, which can leave the holder partly
        // bound.
        try{
            if (holder_ is ViewHolder) {

                // Drops the "(DTT)" marker and the surrounding spaces, e.g. "Rai 1 (DTT)" becomes
                // "Rai 1".
                holder_.titolo.text = list.get(position).nome.replace("(DTT)", "").trim()

                try {
                    // If building the image URI throws, load is never called, so a recycled holder
                    // keeps the logo from its previous binding.
                    val uri = _Api.getChannelImage(list.get(position).logo, theme)

                    // The currently shown channel always uses the theme-0 logo
                    val uriCellaSelezionata = if (mPager.currentItem == position) {
                        _Api.getChannelImage(list.get(position).logo, 0)
                    } else {
                        uri
                    }

                    holder_.image
                        .load(uriCellaSelezionata) {
                            // Turns off Coil's crossfade so the new logo replaces the old one with
                            // no animation.
                            crossfade(false)
                        }
                } catch (e: Exception) {
                }

                // The selected cell gets a fill and stroke of the same colour with black text;
                // other cells get only a faint outline and white text.
                if (mPager.currentItem == position){
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = 16f
                    drawable.setStroke((1 * density).toInt(), Color.parseColor( "#CCffffff"))
                    drawable.setColor(Color.parseColor("#CCffffff"))

                    holder_.titolo.setTextColor(Color.BLACK)
                    holder_.container.background = drawable
                } else {
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = 16f
                    drawable.setStroke((1 * density).toInt(), Color.parseColor( "#26ffffff"))

                    holder_.titolo.setTextColor(Color.WHITE)
                    holder_.container.background = drawable
                }

                holder_.itemView.setOnClickListener {
                    // bindingAdapterPosition is read when the cell is clicked, so the jump still
                    // targets the right page if items have moved since binding. Passing false
                    // makes the pager jump without smooth scrolling.
                    mPager.setCurrentItem(holder_.bindingAdapterPosition, false)
                }

            }
        }catch (e:Exception){

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return try {
            list.size
        } catch (e: Exception){
            // Falls back to an empty list if reading the size throws.
            0
        }
    }

    // Provide a reference to the type of views you're using
    class ViewHolder(inflater: LayoutInflater, group: ViewGroup?) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.view_extraelements_channels, group, false))
    {
        var titolo: TextView
        var image: ImageView
        var container: LinearLayout


        init {
            titolo = itemView.findViewById(R.id.titolo) as TextView

            image = itemView.findViewById(R.id.image) as ImageView

            container = itemView.findViewById(R.id.container)

        }
    }

    /**
     * viewType is ignored, so every cell uses the same layout, which matches the ViewHolder type
     * check in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Get the inflater
        val inflater = LayoutInflater.from(parent.context)

        return ViewHolder(inflater, parent)
    }

}
