/*
 * Shows a list of TV channels as cards in a RecyclerView and opens a channel's programme schedule
 * when one is tapped. The constructor reads a theme index and a channel-numbering flag from the
 * application's configuration once. Each view holder resizes its card and logo when it is created,
 * based on cell_size_type scaled by density. Binding fills in the name, optionally the number, and
 * the logo, which Coil loads asynchronously. A click starts MainActivity with a JSON payload and
 * the whole channel list.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import com.google.gson.Gson
import com.taldario.utilities.Canale

class Fragment_CanaliFor_Adapter(var mContext: Context,mActivity:Activity,var cell_size_type:Int,var density:Float) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Null until a caller assigns it, so getItemCount reports 0 until then; an index failure in
     * onBindViewHolder is caught and leaves the cell unbound.
     */
    var list: ArrayList<Canale>? = null
    /**
     * Passed with each logo to _Api.getChannelImage to build the image URL; stays 0 if the config
     * read or toInt fails.
     */
    var tema = 0
    /**
     * The number text is written only when this is 0; any other value leaves whatever the layout
     * or a recycled cell already holds.
     */
    var numero_canali_v2 = 0

    /**
     * Each config value has its own try, so a failure reading tema still lets numero_canali_v2
     * load.
     */
    init {
        try {
            tema = (mActivity.application as SubApp).currentConfiguration.tema.toInt()
        } catch (e: Exception) {
        }

        try {
            numero_canali_v2 = (mActivity.application as SubApp).currentConfiguration.numero_canali_v2.toInt()
        } catch (_: Exception) {

        }
    }

	override fun getItemCount(): Int {

        try {

            return list?.size ?: 0

        } catch (e: Exception) {
        }

        return 0

    }

    /**
     * Sizes are in dp, converted to pixels by multiplying by density and truncating: with density
     * 2.75 and type 2, the card height becomes (180*2.75).toInt() = 495 px and the image bottom
     * margin 137 px (137.5 truncated). Any type other than 1, 2 or 3 keeps the inflated layout.
     */
    class ViewHolder(inflater: LayoutInflater, parent: ViewGroup,cell_size_type : Int, density: Float) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_layout_canali_cell, parent,false)) {


        var number : TextView
        var title : TextView
        var image : ImageView
        var card_view: CardView
        var container : RelativeLayout

        init {

            this.number = itemView.findViewById<TextView>(R.id.number)
            this.title = itemView.findViewById<TextView>(R.id.title)
            this.image = itemView.findViewById<ImageView>(R.id.image)
            this.card_view = itemView.findViewById<CardView>(R.id.card_view)
            this.container = itemView.findViewById<RelativeLayout>(R.id.container)
            // If a layoutParams cast throws, the remaining adjustments for this holder are skipped
            // without error.
            try {
                if (cell_size_type == 1)
                {
                    val lp = this.image.layoutParams as ViewGroup.MarginLayoutParams
                    lp.setMargins(0, 0, 0,(20*density).toInt())
                    this.image.layoutParams = lp
                }
                if (cell_size_type == 2)
                {
                    val lp2 = this.card_view.layoutParams as ViewGroup.MarginLayoutParams
                    lp2.height = (180*density).toInt()
                    this.card_view.layoutParams = lp2
                    val lp = this.image.layoutParams as ViewGroup.MarginLayoutParams
                    lp.setMargins(0, 0, 0,(50*density).toInt())
                    this.image.layoutParams = lp
                }
                if (cell_size_type == 3)
                {
                    this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                    val lp2 = this.card_view.layoutParams as ViewGroup.MarginLayoutParams
                    lp2.height = (120*density).toInt()
                    this.card_view.layoutParams = lp2
                    val lp = this.image.layoutParams as ViewGroup.MarginLayoutParams
                    // Only type 3 resizes the logo, to a 40dp square with a 10dp bottom margin;
                    // its other margins are kept.
                    lp.width = (40*density).toInt()
                    lp.height = (40*density).toInt()
                    lp.bottomMargin = (10*density).toInt()
                    this.image.layoutParams = lp
                }
            } catch (_: Exception) {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Size adjustments happen once per holder at creation, so changing cell_size_type later
        // affects only holders created afterwards.
        return ViewHolder(inflater, parent,cell_size_type,density)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        try {
            if (holder is ViewHolder) {
                holder.title.text = list!![position].nome
                if (numero_canali_v2 == 0) holder.number.text = list!![position].number.toString()
                val url = _Api.getChannelImage(list!![position].logo, tema)
                try {
                    val request = ImageRequest.Builder(holder.image.context)
                        .data(url)
                        .target(holder.image)
                    // The request targets the ImageView directly, so Coil sets the drawable when
                    // loading finishes, without a fade.
                    request.crossfade(false)
                    holder.image.context.imageLoader.enqueue(request.build())
                } catch (_: Exception) {

                }

                // The position is read at click time through bindingAdapterPosition rather than
                // captured at bind time, so a cell moved after binding still reports its current
                // index.
                holder.itemView.setOnClickListener {

                    try {

                        // The map is serialized to JSON and sent under "data", and the channel
                        // index in open_channel refers to the list sent alongside it.
                        val data: HashMap<String, String> = HashMap<String, String>()

                        data["back"] = "true"
                        data["canali"] = ""

                        data["open_channel"] = holder.bindingAdapterPosition.toString()
                        data["type"] = "programmi_canale"

                        val gson = Gson()
                        val json: String = gson.toJson(data)

                        val t = Intent(mContext, MainActivity::class.java)
                        val b = Bundle()
                        b.putString("data", json)

                        t.putParcelableArrayListExtra("data_as_list", list)

                        t.putExtras(b) //Passing the bundle to next intent
                        mContext.startActivity(t)

                    } catch (e: Exception) {

                        e.localizedMessage
                    }

                }
            }

        } catch (_: Exception) {

        }


    }
}
