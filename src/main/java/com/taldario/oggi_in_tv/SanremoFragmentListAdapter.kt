/*
 * Feeds a RecyclerView from the rows held in data: getItemViewType maps each row's type string to
 * a view type, onCreateViewHolder inflates one of three layouts for that type, and
 * onBindViewHolder fills whichever holder it receives. All three must agree on the numbers 1, 2
 * and 0, because binding picks its branch by holder class rather than by the type number. A null
 * data, or a null list inside it, gives an empty list.
 */
package com.taldario.oggi_in_tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

/**
 * The RecyclerView can show several different types of views, chosen by the type of each row:
 * 1 for "sectionTitle", 2 for "text" and 0 for any other row.
 */
class SanremoFragmentListAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds the rows to show; each call reads its row again from here by index.
     */
    var data: SanremoData? = null


    override fun getItemCount(): Int {
        data?.let {
            // Reached only when data is non-null, but the inner list may still be null, which
            // gives 0.
            return data?.data?.size ?: 0
        }
        return 0
    }

    // Item types used by the three ViewHolder types
    override fun getItemViewType(i: Int): Int {
        // A null row or a null type falls through to 0 and gets the generic layout.
        return if (this.data?.data?.get(i)?.type == "sectionTitle") {
            1
        }else if (this.data?.data?.get(i)?.type == "text") {
            2
        }else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // This holder always sets its subtitle text, even when it is null or empty, unlike the
        // other two holders.
        if (holder is ViewTitleText){
            holder.title.text = this.data?.data?.get(i)?.title
            holder.subTitle.text = this.data?.data?.get(i)?.subTitle
        }
        if (holder is ViewTitleRow) {
            holder.title.text = this.data?.data?.get(i)?.title
            // Visibility is set on both branches because a recycled holder keeps the state left by
            // the row it showed before.
            if (this.data?.data?.get(i)?.subTitle.isNullOrEmpty() == false) {
                holder.subTitle.visibility = View.VISIBLE;
                holder.subTitle.text = this.data?.data?.get(i)?.subTitle
            }else {
                holder.subTitle.visibility = View.GONE
            }
        }

        if (holder is ViewGenericRow) {
            holder.title.text = this.data?.data?.get(i)?.title
            if (this.data?.data?.get(i)?.subTitle.isNullOrEmpty() == false) {
                holder.subTitle.visibility = View.VISIBLE;
                holder.subTitle.text = this.data?.data?.get(i)?.subTitle
            }else {
                holder.subTitle.visibility = View.GONE
            }
            // An empty image string is handled like a missing one, so both hide the image view.
            val imageLink = this.data?.data?.get(i)?.image?.takeIf { it.isNotEmpty() }
            if (imageLink != null) {
                holder.image.visibility = View.VISIBLE
                try {
                    // fit() waits until the image view has been measured and resizes the picture
                    // to its bounds.
                    Picasso.get()
                        .load(this.data?.data?.get(i)?.getImage("320x0"))
                        .fit()
                        .centerCrop(48)
                        .into(holder.image)
                }catch (e:Exception){

                }
            }else {
                holder.image.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // i is the number returned by getItemViewType, so 1 and 2 here must match that method.
        return if (i == 1){
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.sanremo_list_generic_row_title, parent, false)
            return ViewTitleRow(view)
        }else if (i == 2) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.sanremo_list_generic_row_text, parent, false)
            return ViewTitleText(view)
        }else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.sanremo_list_generic_row, parent, false)
            return ViewGenericRow(view)
        }
    }

    class ViewTitleRow(view: View): RecyclerView.ViewHolder(view)  {
        val title: TextView = view.findViewById(R.id.title)
        var subTitle: TextView = view.findViewById(R.id.subTitle)
    }

    class ViewTitleText(view: View): RecyclerView.ViewHolder(view)  {
        val title: TextView = view.findViewById(R.id.title)
        val subTitle: TextView = view.findViewById(R.id.subTitle)
    }

    class ViewGenericRow(view: View): RecyclerView.ViewHolder(view)  {
        val title: TextView = view.findViewById(R.id.title)
        var image: ImageView = view.findViewById(R.id.image)
        var subTitle: TextView = view.findViewById(R.id.subTitle)
    }

}
