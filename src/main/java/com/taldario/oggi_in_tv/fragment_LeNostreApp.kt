/*
 * Shows a list of apps and web sites loaded as JSON from a remote endpoint; tapping a row opens
 * the store listing or the site. onCreateView inflates the layout, LoadView wires the RecyclerView
 * to a ContentAdapter, and only then does loadData start the request, whose callback writes into
 * that adapter. The callback parses the response into Item objects, keeps those marked for
 * Android, and replaces the adapter's list.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.gson.Gson

class fragment_LeNostreApp : _MainTemplate() {

    // variabili principali
    var listview:RecyclerView? = null
    /**
     * This is null until LoadView runs, and loadData's callback dereferences it with !!, so
     * LoadView must run first.
     */
    var adapter:ContentAdapter? = null
    // Managers
    var mLayoutManager:LinearLayoutManager? = null

    fun LoadView() {
        // setto le variabili principali
        this.listview = view.findViewById(R.id.listview)
        this.adapter = ContentAdapter(mContext)
        // This tells RecyclerView that content changes do not alter its own size, so it can skip
        // re-measuring itself.
        this.listview?.setHasFixedSize(true)
        this.listview?.adapter = this.adapter
        mLayoutManager = LinearLayoutManager(mContext)
        this.listview?.layoutManager = mLayoutManager
    }

    /**
     * It is declared inner so that onCreateViewHolder can use the fragment's mContext.
     */
    inner class ContentAdapter(var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The list starts empty, so no rows appear until loadData replaces it with the filtered
         * items.
         */
        var list = ArrayList<Item>()

        override fun getItemCount(): Int {
            try{
                return this.list.size
            } catch (e:Exception) {
                return 0
            }
        }

        /**
         * There is a single row type, and onBindViewHolder fills a row only when the type is 0.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(mContext)
            return ViewHolderNormal(
                layoutInflater, parent, this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cellIndex = holder.bindingAdapterPosition
            val item = this.list[cellIndex]
            val type:Int = this.getItemViewType(position)
            if(type == 0) {
                val holder = holder as ViewHolderNormal
                holder.title!!.text = item.title
                holder.sub_title!!.text = item.desc
                // The old bitmap is cleared first so that a recycled row does not show the
                // previous icon while the new one loads.
                holder.icon!!.setImageBitmap(null)
                holder.icon!!.tag = position.toString()

                val address = item.image
                try {
                    // Coil loads the image asynchronously, and the catch covers only exceptions
                    // thrown by the call itself.
                    holder.icon?.load(address) {
                        crossfade(true)
                    }
                } catch (e:Exception) {
                }
            }
        }
    }

    /**
     * The class is nested rather than inner, so the adapter is passed in explicitly for the click
     * handler to read its list.
     */
    class ViewHolderNormal(inflater: LayoutInflater, parent: ViewGroup?, adapter: fragment_LeNostreApp.ContentAdapter): RecyclerView.ViewHolder(
        inflater.inflate(R.layout.ourapp_cell_normal, parent, false)) {
        var icon:ImageView? = itemView.findViewById(R.id.icon)
        var title:TextView? = itemView.findViewById(R.id.title)
        var sub_title:TextView? = itemView.findViewById(R.id.sub_title)
        init {
            itemView.setOnClickListener{ v ->
                val context = v.context
                // if app
                if (adapter.list[this.bindingAdapterPosition].type!!.trim() == "app") {
                    val package_android = adapter.list[this.bindingAdapterPosition].android
                    context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + package_android)))
                }
                // if web
                if(adapter.list[this.bindingAdapterPosition].type!!.trim() == "web") {

                    val webiste = adapter.list[this.bindingAdapterPosition].website
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webiste)))
                }
            }
        }
    }

    /**
     * Gson fills these fields by matching JSON keys to property names, and any key missing from an
     * entry stays null.
     */
    class Item {
        var show:String? = null
        var title:String? = null
        var desc:String? = null
        var image:String? = null
        // app
        var type:String? = null
        var android:String? = null
        var ios:String? = null
        // web
        var website:String? = null
    }


    fun loadData() {
        _ApiHttpMethods.getGeneric(
            mContext, "https://storage.example/apps/data/it.json",
            {
                    success, response ->
                if(success) {
                    // The whole response is parsed as a JSON array of Item.
                    val basemodels = Gson().fromJson(response, Array<Item>::class.java)
                    var lst = ArrayList<Item>()
                    basemodels.forEach {
                        // recupero solo le app
                        if (it.type!!.trim() == "app") {
                            // The show value must begin exactly with "android|": "android|ios"
                            // passes, while "ios|android" is skipped.
                            if (it.show!!.startsWith("android|")) {
                                // App entries with a blank package name are skipped, since they
                                // have nothing to open.
                                if (it.android!!.trim() != ""){
                                    lst.add(it)
                                }
                            }
                        }
                        // recupero solo i siti web
                        if (it.type!!.trim() == "web") {
                            if (it.show!!.startsWith("android|")) {
                                // Web entries are kept only when they have a non-blank website to
                                // open.
                                if (it.website!!.trim() != ""){
                                    lst.add(it)
                                }
                            }
                        }
                    }
                    // popolo l'adapter
                    this.adapter!!.apply {
                        // The list is replaced as a whole and every row is redrawn, because no
                        // per-item changes are computed.
                        this.list = lst
                        this.notifyDataSetChanged()
                    }
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        on_create_view()
        // The inflated layout is stored before LoadView, which finds the RecyclerView through this
        // view.
        this.view = inflater.inflate(R.layout.fragment_ourapp, container, false)
        // carico la view
        LoadView()
        // carico i dati
        loadData()
        // restituisco la view
        return view
    }
}
