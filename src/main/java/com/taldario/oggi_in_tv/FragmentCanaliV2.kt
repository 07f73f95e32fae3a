/*
 * Shows a grid of TV channels with a starred section, header rows and a news row, and opens other
 * screens from it. The adapter is built lazily around a handler object whose callbacks open
 * MainActivity with a JSON-encoded map. The same callbacks edit the starred title list, writing it
 * to storage under "preferiti_channels" and mirroring it in Shared.stored_Starred and the adapter.
 * onViewCreated applies Shared's in-memory data first, starts collecting news, then calls
 * reloadData, which shows cached channels before asking for current ones. Adapter status goes
 * PENDING, then WAITING once channel data is expected, then DONE on the first finished layout,
 * which creates the ad manager.
 */
package com.taldario.oggi_in_tv

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.taldario.common.AdManager_InsideActivity
import com.taldario.common.Interstitial
import com.taldario.common._AppDataStore
import com.taldario.oggi_in_tv.FragmentCanaliV2Api.Shared
import com.taldario.oggi_in_tv.helper.SimpleItemTouchHelperCallback
import com.taldario.utilities.Canale
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class FragmentCanaliV2: Fragment(R.layout.fragment_layout_canali_v2) {

    /**
     * Lives as long as the fragment, not its view: it runs on the main thread and is cancelled
     * only in onDestroy, so collectors and reloads started here outlive a destroyed view.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("FragmentCanaliV2"))

    /**
     * Kept so onViewCreated can cancel the previous news collector when the view is recreated;
     * without that, each recreation would add another collector to the fragment-wide scope.
     */
    private var newsJob: Job? = null

    lateinit var loading: ProgressBar

    lateinit var listview: RecyclerView

    lateinit var card_riprova: CardView
    lateinit var riprova: Button

    /**
     * Assigned in the layout manager callback only while adapter status is WAITING, which that
     * callback then changes to DONE.
     */
    var mAdManager_InsideActivity: AdManager_InsideActivity? = null

    /**
     * Built on first use, which needs an attached activity for its configuration. The handler's
     * callbacks refer back to adapter and touchHandler, which is only possible because both are
     * lazy and the callbacks run after construction.
     */
    val adapter: FragmentCanaliV2Adapter by lazy {

        FragmentCanaliV2Adapter(
            (requireActivity().application as SubApp).currentConfiguration,
            object: HomeChannelsInterfaceHandler{

                // Sends the opened screen only the items sharing the tapped item's parent, with
                // open_channel set to the tapped item's index within that subset. Example: if grid
                // positions 3, 4 and 7 share a parent and position 4 is tapped, the list holds
                // those three channels and open_channel is "1".
                override fun chSelected(position: Int) {

                    val data = mutableMapOf<String, String>()
                    val list = arrayListOf<Canale>()

                    data["back"] = "true"
                    data["canali"] = ""
                    data["open_channel"] = "0"
                    data["type"] = "programmi_canale"

                    adapter.data.list.forEachIndexed { index, home_channel_item ->
                        if(home_channel_item.parent == adapter.data.list.getOrNull(position)?.parent){
                            // list.size is read before the add, so it is exactly the index the
                            // tapped item gets in the new list.
                            if(index == position) data["open_channel"] = list.size.toString()
                            list.add(Canale(home_channel_item.title, home_channel_item.number, home_channel_item.image))
                        }
                    }

                    val intent = Intent(activity, MainActivity::class.java)
                    val extras = Bundle()
                    // The map goes as a JSON string under "data", while the channel list is passed
                    // separately as a parcelable ArrayList extra.
                    extras.putString("data", Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), data))
                    intent.putParcelableArrayListExtra("data_as_list", list)
                    intent.putExtras(extras)

                    // The prepared intent is started only when Interstitial calls OpenView, and
                    // any exception from startActivity is discarded.
                    Interstitial.getInstance(requireContext()).TriggerNewView(requireActivity(), false, false, object : _AppInterface {
                        override fun OpenView() {
                            try {
                                startActivity(intent)
                            }catch (ignore: Exception){}
                        }
                    })

                }

                // Acts only in "normal" mode, so no menu appears while dragging. Menu choices are
                // routed through the callback passed in, reusing starredSwap and chSelected with
                // the grid position captured from the long press.
                override fun chOnLongSelected(callback: HomeChannelsInterfaceHandler, position: Int) {

                    if(adapter.data.mode == "normal"){

                        val channel = adapter.data.list.getOrNull(position)
                        if(channel != null){

                            // Starred state is matched by title, so channels with equal titles
                            // share it.
                            val isStarred = adapter.data.starred.any { ( it  == channel.title ) }

                            val menuItems = listOf(
                                MenuOptions(
                                    if (isStarred) "starred-remove" else "starred-add",
                                    if (isStarred) "Rimuovi dai preferiti" else "Aggiungi ai preferiti"
                                ),
                                MenuOptions("schedule", "Vai alla programmazione")
                            )

                            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                            val inflater = requireActivity().layoutInflater
                            val dialogView = inflater.inflate(R.layout.list, null)
                            builder.setView(dialogView)

                            // show() creates and displays the dialog; alertDialog is then captured
                            // so the item click listener can dismiss it.
                            val alertDialog: AlertDialog = builder.show()

                            val listView = dialogView.findViewById<ListView>(R.id.lv)
                            if (listView != null) {

                                listView.adapter = ArrayAdapter<String>(
                                    requireContext(),
                                    android.R.layout.simple_list_item_1,
                                    menuItems.map { it.title }
                                )

                                // lvposition is the row in the dialog list and picks the action;
                                // position is still the grid item. The dialog closes after any
                                // tap, including unknown values.
                                listView.setOnItemClickListener { _, _, lvposition, _ ->

                                    when(menuItems.getOrNull(lvposition)?.value ?: ""){
                                        "starred-add" -> callback.starredSwap(position, true)
                                        "starred-remove" -> callback.starredSwap(position, false)
                                        "schedule" -> callback.chSelected(position)
                                        else -> Unit // do nothing
                                    }

                                    alertDialog.dismiss()

                                }

                            }

                        }

                    }

                }

                // Any type other than "starred" opens the plain "time" view; unlike chSelected, no
                // channel list is attached.
                override fun timelineFor(type: String) {

                    val data = mutableMapOf<String, String>()
                    data["back"] = "true"

                    if(type == "starred"){
                        data["type"] = "time_starred"
                    }else{
                        data["type"] = "time"
                    }

                    Interstitial.getInstance(requireContext()).TriggerNewView(requireActivity(), false, false, object : _AppInterface {
                        override fun OpenView() {
                            try {
                                val intent = Intent(activity, MainActivity::class.java)
                                val extras = Bundle()
                                extras.putString("data", Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), data))
                                intent.putExtras(extras)
                                startActivity(intent)
                            }catch (ignore: Exception){}
                        }
                    })

                }

                // Enables the touch helper and puts the adapter in "moving" mode, which also makes
                // chOnLongSelected do nothing.
                override fun startDragMode() {
                    touchHandler.isEnabled = true
                    adapter.setTouchMode("moving")
                }

                override fun endDragMode() {
                    touchHandler.isEnabled = false

                    // The new starred order is read from the adapter's current list, so it is
                    // whatever order dragging left. Example: after moving B above A, starred items
                    // A, B, C are saved as "B,A,C".
                    val data = adapter.data.list.filter { ( it.parent == "starred" ) }.map { it.title }
                    val dataJoin = data.joinToString(",") { it }

                    Shared.store(requireContext(), "preferiti_channels", dataJoin)
                    Shared.stored_Starred =  dataJoin.split(",")
                    // Storage, Shared.stored_Starred and the adapter get the same list, keeping
                    // all three in step before the mode returns to "normal".
                    adapter.data.starred = Shared.stored_Starred

                    adapter.setTouchMode("normal")

                }

                // Both branches copy the current starred titles, change the copy, then write
                // storage, Shared.stored_Starred and the adapter in that order. Removal drops
                // every entry equal to the title. Adding appends and calls distinct(), so an
                // existing title keeps its place: [A, B] plus A stays [A, B], while [A, B] plus C
                // gives [A, B, C].
                override fun starredSwap(position: Int, add: Boolean) {

                    if(!add){

                        val channel = adapter.data.list.getOrNull(position)
                        if(channel != null){

                            val db = mutableListOf<String>()
                            db.addAll(adapter.data.starred)

                            val filtered = db.filter { ( it != channel.title ) }

                            Shared.store(requireContext(), "preferiti_channels", filtered.joinToString(",") { it })
                            Shared.stored_Starred = filtered
                            adapter.setPreferitiChannels(Shared.stored_Starred)

                        }

                    }else{

                        val channel = adapter.data.list.getOrNull(position)
                        if(channel != null){

                            val db = mutableListOf<String>()
                            db.addAll(adapter.data.starred)
                            db.add(channel.title)

                            val filtered = db.distinct()

                            Shared.store(requireContext(), "preferiti_channels", filtered.joinToString(",") { it })
                            Shared.stored_Starred = filtered
                            adapter.setPreferitiChannels(Shared.stored_Starred)

                        }

                    }

                }

                override fun openNews() {
                    adapter.data.news.open(requireContext())
                }

            })

    }

    /**
     * Wraps the adapter for ItemTouchHelper; startDragMode turns it on and endDragMode turns it
     * off.
     */
    val touchHandler: SimpleItemTouchHelperCallback by lazy {
        SimpleItemTouchHelperCallback(adapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // tema
        // -------------------------------
        if((requireActivity().application as SubApp).currentConfiguration.tema == 1){
            // Applied before super.onCreate, and so before the layout is inflated, so views pick
            // up the dark style when tema is 1.
            requireContext().theme.applyStyle(R.style.AppThemeDark, true)
        }

        super.onCreate(savedInstanceState)

        try {
            // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this
            // fragment.
            setHasOptionsMenu(true)
        }catch (ignored: Exception){}

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.channels_menu, menu)

    }

    override fun onDestroy() {

        // Stops the news collector and any reloadData still running, so neither touches views
        // after destruction.
        scope.cancel();

        super.onDestroy()
    }

    override fun onOptionsItemSelected( item: MenuItem): Boolean {

        return when (item.itemId) {
            // Only the popup_menu item is handled here; other items go to the default handling.
            R.id.popup_menu -> {
                ShowPopupMenu()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // find elements
        // -------------------------------
        loading = view.findViewById(R.id.loading)
        listview = view.findViewById(R.id.listview)
        card_riprova = view.findViewById(R.id.card_riprova)
        riprova = view.findViewById(R.id.riprova)

        // list columns
        // -------------------------------
        val dim_min = when((requireActivity().application as SubApp).currentConfiguration.dimensioni_canali_){
            1 -> 120
            2 -> 180 // large
            3 -> 100 // small
            else -> 140 // default
        }.toDouble()
        val dim_width = _Api.GetdpWidth(requireActivity())

        // Columns are the whole number of minimum-width cells that fit. Example: 411 dp wide with
        // the default 140 gives 2.93, floored to 2; with size 3 (100) it gives 4.
        val columns = Math.floor(dim_width / dim_min).toInt()

        // layout
        // -------------------------------
        val layoutManager = object: GridLayoutManager(requireContext(), columns, RecyclerView.VERTICAL, false) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Runs on every layout, but only the first one completed while status is WAITING
                // creates the ad manager, because status moves on to DONE at once.
                if (adapter.status == ViewStatus.WAITING) {
                    adapter.status = ViewStatus.DONE
                    mAdManager_InsideActivity = AdManager_InsideActivity(requireActivity(), viewLifecycleOwner, view)
                }
            }
        }
        // Header and news rows span the full width; every other cell takes one column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when(adapter.getItemViewType(position)){
                    HomeChannelsCellType.HEADER_NORMAL.ordinal -> layoutManager.spanCount
                    HomeChannelsCellType.HEADER_STARRED.ordinal -> layoutManager.spanCount
                    HomeChannelsCellType.HEADER_STARRED_ORDER.ordinal -> layoutManager.spanCount
                    HomeChannelsCellType.NEWS.ordinal -> layoutManager.spanCount
                    else -> 1
                }
            }
        }
        listview.layoutManager = layoutManager

        // apply saved
        // ---------------------
        adapter.setNewsData(Shared.newsData)
        adapter.setPreferitiChannels(Shared.stored_Starred)
        adapter.setChannelsData(Shared.stored_Channels)
        // Status moves to WAITING here only if channels are already held; otherwise reloadData
        // does it.
        if(Shared.stored_Channels.data.isNotEmpty() && adapter.status == ViewStatus.PENDING){
            adapter.status = ViewStatus.WAITING
        }
        listview.adapter = adapter

        // helper
        // -------------------------------
        try{
            ItemTouchHelper(touchHandler).attachToRecyclerView(listview)
        }catch (ignore: Exception){}

        // flow
        // ------------------------------
        newsJob?.cancel()
        // Collection runs until this job or the scope is cancelled, and each emission replaces the
        // news shown.
        newsJob = scope.launch {
            // Collection runs until the scope is cancelled or the view is recreated, and each
            // emission replaces the news shown.
            _AppDataStore.Shared.getNewsData(requireContext()).collect {
                adapter.setNewsData(it)
            }
        }

        // load all
        // ---------------------------------
        reloadData()

        // Retrying hides the card and repeats the whole load, cached step included.
        riprova.setOnClickListener {
            card_riprova.visibility = View.GONE
            reloadData()
        }

        // set active
        // -------------------------------
        Shared.appReady = true

    }

    private fun reloadData(){

        // Offline channels and the starred list load in parallel and both are awaited before any
        // result is used. Cached channels are shown first; then Shared.getHomeChannels is called,
        // and a non-null result replaces the shown data and is written back as the offline copy. A
        // null result counts as failure, and the retry card appears only if the adapter still has
        // no channels.
        scope.launch {

            val jobstarred = async { Shared.getHomeChannelsOffline(requireContext()) }
            val jobPreferiti = async { Shared.getHomePreferitiChannels(requireContext()) }

            awaitAll(jobstarred, jobPreferiti)

            var toshow = FragmentCanaliV2Container()

            (jobstarred.await() as? FragmentCanaliV2Container)?.let {
                Shared.stored_Channels = it
                toshow = it
            }

            (jobPreferiti.await() as? List<*>)?.let {
                // Only String elements are kept, so any other values in the stored list are
                // dropped.
                val dbStarred = it.filterIsInstance<String>()
                Shared.stored_Starred = dbStarred
                adapter.setPreferitiChannels(dbStarred)
            }

            // Set even when no cached channels arrived, so the first completed layout can still
            // reach DONE after fresh data loads.
            if(adapter.status == ViewStatus.PENDING){
                adapter.status = ViewStatus.WAITING
            }

            // Hides the spinner as soon as cached data exists, without waiting for the fresher
            // fetch.
            if(toshow.data.isNotEmpty()){
                loading.visibility = View.GONE;
                adapter.setChannelsData(toshow)
            }

            val data = Shared.getHomeChannels(requireContext())

            if(data == null){
                loading.visibility = View.GONE
                if( adapter.data.channelsData.data.isEmpty() ){
                    card_riprova.visibility = View.VISIBLE
                }
            }else{
                loading.visibility = View.GONE
                Shared.stored_Channels = data
                adapter.setChannelsData(data)
                Shared.putHomeChannelsOffline(requireContext(), data)
                if( adapter.data.channelsData.data.isEmpty() ){
                    card_riprova.visibility = View.VISIBLE
                }
            }

            // Runs after channel loading finishes, whether the fetch succeeded or not.
            Shared.refreshNewsData(requireContext())

        }

    }

    // 3 dots
    // -----------------------------------------------------------------------
    private fun ShowPopupMenu() {

        try {

            _Api.LogEvent(requireContext(), "showStarMenu/channel", "view");

            // No title and a transparent window background, so only the layout's own content is
            // visible.
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.main_popup_menu)

            val header_logo = dialog.findViewById<ImageView>(R.id.logoHeader)
            // Image loading failures are ignored, leaving the header logo empty.
            try {
                val imageLoader = Coil.imageLoader(header_logo.context)
                val requestLoader = ImageRequest.Builder(header_logo.context)
                    .data("https://cdn.example/pic/public/app/logo.png?w=150&cache=true")
                    .target(header_logo)
                    .crossfade(false)
                    .build()
                imageLoader.enqueue(requestLoader)
            } catch (e: Exception) {
            }

            val list = dialog.findViewById(R.id.list) as RecyclerView
            list.adapter = MainPopupMenuAdapter(requireContext(),requireActivity(), dialog);
            list.layoutManager = LinearLayoutManager(requireContext())

            dialog.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }

            val container = dialog.findViewById(R.id.container) as View
            // The container is hidden until the dialog is shown, then made visible and animated,
            // so it does not appear before the animation starts.
            container.alpha = 0f
            dialog.setOnShowListener {
                try {
                    container.alpha = 1f
                    container.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.spin_in))
                }catch (ignore: Exception){}
            }

            dialog.show();

        }catch (e: Exception){
            e.localizedMessage
        }

   }

}
