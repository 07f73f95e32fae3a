/*
 * Binds a list of nullable DaznHome entries into card views, each showing a title, a description
 * and a web image loaded by Coil. Every position uses the same card layout.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import coil.load

class DaznHomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list yields zero items; null entries bind null text and a null image model.
     */
    var data:List<DaznHomeStruct?>?=null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DaznViewCard) {
            val view = holder
            //Data
            view.title.text=data?.get(position)?.title
            view.desc.text=data?.get(position)?.description

            try {
                view.image.load(data?.get(position)?.webImage){
                    crossfade(false) // Disabilita la dissolvenza
                }
            } catch (e: Exception) {  }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dazn_home_cell_big_button, parent, false)
        return DaznViewCard(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?:0
    }


    /**
     * Looks up the four views once per holder; the inflated layout must contain all these ids,
     * since a missing one makes construction throw on the non-null property.
     */
    class DaznViewCard (view: View): RecyclerView.ViewHolder(view)  {
        val title: TextView = view.findViewById(R.id.title)
        var image: ImageView = view.findViewById(R.id.image)
        var card: CardView = view.findViewById(R.id.card)
        val desc: TextView = view.findViewById(R.id.desc)
    }
}
