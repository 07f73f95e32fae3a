/*
 * Shows a searchable list of channels for management. onCreateView picks a dark or light style
 * from the app's configured theme, inflates the layout and connects a RecyclerView to
 * Fragment_ManageCanali_Fragment_ListAdapter. onViewCreated then sets up ads, the activity-wide
 * MainActivity_VideoModel and a Compose header. The header shares the rif state and gets two
 * callbacks: one is GetData, which loads channels from _Api for the current rif, and the other
 * refreshes the adapter for rif and may close the search bar. Typed text reaches the adapter
 * through filter, which waits 100 ms on the main-thread handler before applying it.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.taldario.common.AdManager_InsideActivity
import com.taldario.oggi_in_tv.structs.ChannelStruct

class Fragment_ManageCanali : _MainTemplate() {

    var listview: RecyclerView? = null
    @JvmField var loading_panel: View? = null
    var cardEmpty: CardView? = null

    /**
     * Holds the rif value shared with the Compose header. GetData, the adapter's Refresh call and
     * changeRif all read it, and the value "my" triggers the empty-list checks.
     */
    var rif: MutableState<String> = mutableStateOf<String>("")

    var composeList: ComposeView?=null
    var input_cerca: TextInputEditText?= null
    var SearchTop: RelativeLayout?=null

    var adapter: Fragment_ManageCanali_Fragment_ListAdapter? = null

    var mViewModelMain: MainActivity_VideoModel?=null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdManager_InsideActivity = AdManager_InsideActivity(mActivity,viewLifecycleOwner, view)

        // The view model is scoped to the activity, so the menu items posted here and the
        // selections observed below are shared with the activity.
        mViewModelMain = ViewModelProvider(requireActivity())[MainActivity_VideoModel::class.java]

        composeList = view.findViewById(R.id.composeList)
        input_cerca = view.findViewById(R.id.SerchBox)
        SearchTop = view.findViewById(R.id.SearchTop)

        input_cerca?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Every edit goes through filter, which debounces it, so fast typing leads to one
            // adapter update rather than one per character.
            override fun afterTextChanged(s: Editable) {
                filter(s.toString())
            }
        })

        // Listener per la tastiera
        input_cerca?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                // Search, next and done only close the keyboard and consume the action, because
                // the list is already filtered as the text changes.
                hideKeyboard()
                true
            } else {
                false
            }
        }

        // Posting this map through the shared menuItems LiveData asks for the genre menu to be
        // shown. postValue delivers it asynchronously.
        val menu_to_show = ArrayMap<String,String>()
        menu_to_show["show_generi_menu"] = "show"
        (mViewModelMain!!.menuItems as MutableLiveData).postValue(menu_to_show)

        mViewModelMain!!.menuItemsSelected.observe(viewLifecycleOwner) {
                down ->
            try {
                // Only selection 15 is handled. In the "my" view with no channels it shows a toast
                // and leaves the bar as it is. Otherwise it toggles the search bar. Hiding the bar
                // clears the text, which through the watcher resets the filter to an empty query.
                // Showing the bar opens the keyboard and focuses the field.
                if(down != null && down == 15){
                    // con la selezione 15 mostro o chiudo la top box
                    if(adapter!!.type == "my"){
                        if(adapter!!.getListOf("my").size == 0){
                            Toast.makeText(requireContext(),"Nessun canale aggiunto",Toast.LENGTH_SHORT).show()
                            return@observe
                        }
                    }

                    if(SearchTop?.visibility == View.VISIBLE){
                        SearchTop?.visibility = View.GONE
                        input_cerca?.setText("")
                        hideKeyboard()
                    }else{
                        SearchTop?.visibility = View.VISIBLE
                        showKeyboard()
                        input_cerca?.requestFocus()
                    }
                }
            }catch (_: Exception) {}
        }

        // The composition is disposed when the view tree's lifecycle is destroyed, which ties it
        // to the fragment's view rather than to the fragment.
        composeList?.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeList?.setContent {
            Fragment_ManageCanali_Type_Compose(
                (mActivity.application as SubApp).currentConfiguration.tema,
                rif,
                { GetData() },
                { try {
                    // Runs with the current rif: the adapter refreshes for it, then changeRif may
                    // close the search bar. Any exception, such as one from a null adapter, is
                    // swallowed.
                    adapter!!.Refresh(rif.value)
                    changeRif(rif.value)
                }catch (_: Exception){} }
            )
        }

    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try{
            // The ad is reloaded on every configuration change, for example a rotation, and
            // failures are ignored.
            mAdManager_InsideActivity?.adManager?.reloadAd()
        }catch (_: Exception){ }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        on_create_view()

        // A theme value of 1 selects the dark style, and any other value falls back to light. The
        // style is forced onto mContext's theme before inflating, so the inflated views pick it
        // up.
        if((mActivity.application as SubApp).currentConfiguration.tema == 1){
            mContext.theme.applyStyle(R.style.AppThemeDark,true)
        }else{
            mContext.theme.applyStyle(R.style.AppThemeLight,true)
        }

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_manage_canali, container, false)
        InitializeView()
        return view
    }

    fun filter(what: String?) {
        try {
            // Drops any pending filter run so that only the latest text is applied, 100 ms after
            // the last change. For example, typing three letters within 100 ms filters once, for
            // the full word.
            handler.removeCallbacksAndMessages(null) // Elimina callback in sospeso
            handler.postDelayed({
                try {
                    // The adapter keeps the query and builds the new list with its own filter().
                    // notifyDataSetChanged then redraws every row.
                    adapter!!.query = what!!
                    adapter!!.list = adapter!!.filter()
                    adapter!!.notifyDataSetChanged()
                }catch (_: Exception){}
            },100)
        }catch (_: Exception){}
    }

    fun GetData() {
        // The loading panel stays visible until the API callback runs, whether or not the request
        // succeeds.
        loading_panel!!.visibility = View.VISIBLE
        // carico i canali in base a rif
        _Api.getmanageChannelsBy(requireActivity().application as SubApp,rif.value) { success,responseBody ->
            loading_panel!!.visibility = View.GONE
            if(success){
                // The response body is parsed as a JSON array of ChannelStruct. A null result
                // leaves the adapter untouched, and a failed request only hides the panel.
                var Struct = Gson().fromJson(responseBody, Array<ChannelStruct>::class.java)
                if (Struct != null) {
                    // The full list is handed to the adapter, and then Refresh is called with the
                    // current rif.
                    adapter!!.SetList( Struct.toCollection(ArrayList()) )
                    adapter!!.Refresh(rif.value)
                }
            }
        }
    }

    fun changeRif(rif:String) {
        try {
            // Only when rif is "my" and it has no channels is an open search bar closed and its
            // text cleared.
            if(rif == "my"){
                if(adapter?.getListOf("my")?.size == 0){
                    if(SearchTop?.visibility == View.VISIBLE){
                        hideKeyboard()
                        SearchTop?.visibility = View.GONE
                        input_cerca?.setText("")
                    }
                }
            }
        }catch (_: Exception){}
    }

    fun showKeyboard() {
        try {
            val inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_IMPLICIT requests the keyboard. Focus is cleared here, but the toggle in
            // onViewCreated requests it again right after.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            input_cerca?.clearFocus()
        }catch (_: Exception) {  }
    }

    fun hideKeyboard() {
        try{
            val inputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard for the window holding the fragment's view, then removes focus
            // from the search field.
            inputMethodManager.hideSoftInputFromWindow(this.view.windowToken, 0)
            input_cerca?.clearFocus()
        }catch(_: Exception){
        }
    }

    /**
     * Created in onViewCreated; onConfigurationChanged reloads its ad.
     */
    var mAdManager_InsideActivity: AdManager_InsideActivity? = null
    /* ---- Prepare views ---- */
    fun InitializeView() {
        prepare_view()
    }

    /**
     * Needs view to be inflated already, which onCreateView ensures by calling InitializeView
     * right after inflating. The adapter receives this fragment as well as the context.
     */
    fun prepare_view(){

        loading_panel = view.findViewById(R.id.loading_panel)
        cardEmpty = view.findViewById(R.id.cardEmpty)

        val mContext = mContext
        adapter = Fragment_ManageCanali_Fragment_ListAdapter(mContext,this)

        listview = view.findViewById(R.id.listview)
        listview?.adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        listview?.layoutManager = layoutManager

        listview?.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

    }

    /**
     * Main-thread handler used for the debounced filter. onDestroy clears its pending callbacks.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        try{
            // Clearing pending callbacks stops a queued filter from running against the adapter
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null) // Elimina callback in sospeso
            hideKeyboard()
        }catch (_: Exception){}
        super.onDestroy()
    }

}
