package com.taldario.oggi_in_tv

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.Coil
import coil.request.ImageRequest
import com.google.gson.Gson
import com.taldario.common.AdManager_InsideActivity
import com.taldario.oggi_in_tv.repository._Repository
import com.taldario.oggi_in_tv.structs.AppConfigurationStruct
import com.taldario.utilities.CanaleListaProgrammi
import com.taldario.utilities.CanaleTime
import com.taldario.utilities.TemplateChoosingHour
import com.taldario.utilities.TemplateExtraElementInterface
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows the TV schedule for a chosen day and time, with genre filtering and a toolbar time chooser
 * shared through MainActivity_VideoModel.
 */
class Fragment_Time : _MainTemplate() {

    //l'oggetto che mi permette di ricevere i comandi dal menu principale
    var mViewModelMain: MainActivity_VideoModel? = null

    @JvmField
    var showInExecutionProgram = true

    var mAdManager_InsideActivity: AdManager_InsideActivity? = null

    var choosingHour: TemplateChoosingHour? = null

    var data: String = "";
    var aggiorna_time: Date = _ApiUtilities.getCurrentDate()
    var sidePanelOpen: Boolean = false
    /**
     * Only the panel state is saved; the data is reloaded on recreation.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean("sidePanelOpen", sidePanelOpen);
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try{
            if(mAdManager_InsideActivity != null){
                // The ad is reloaded on every configuration change; any failure is ignored.
                mAdManager_InsideActivity!!.adManager.reloadAd()
            }
        }catch (e: Exception){

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (savedInstanceState != null) {
            sidePanelOpen = savedInstanceState.getBoolean("sidePanelOpen",false);
        }
        on_create_view();
        //apply theme
        val application = mActivity.application as SubApp
        // The style must be applied before inflating, so the layout resolves its attributes from
        // the chosen theme. Value 0 selects light; any other value selects dark.
        if(application.currentConfiguration.tema == 0){
            mContext.theme.applyStyle(R.style.AppThemeLight, true)
        }else{
            mContext.theme.applyStyle(R.style.AppThemeDark, true)
        }

        //carico l'interfaccia grafica
        view = inflater.inflate(R.layout.fragment_time, container, false)
        //devo rimuovere i programmi già in esecuzione?
        val app = requireActivity().application as SubApp
        // Value 0 means programs already on air are shown; any other value hides them.
        showInExecutionProgram = if(app.currentConfiguration.ora_in_tv_programmi_visualizzati_value==0) true else false

        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        mAdManager_InsideActivity = AdManager_InsideActivity(
            mActivity,
            viewLifecycleOwner,
            view
        )

        //carico il collegamento all'oggetto che mi permette
        //di ricevere i comandi dal menu principale
        mViewModelMain = ViewModelProvider(requireActivity())[MainActivity_VideoModel::class.java]

        // create our manager instance after the content view is set
        val toolbar_extra = view.findViewById<RelativeLayout>(R.id.toolbar_extra)
        // choosingHour is created only when the layout contains toolbar_extra.
        if(toolbar_extra!=null){
            choosingHour = TemplateChoosingHour(mContext)
            //add custom layout view to main fragment
            val choosingHourlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            choosingHourlp.addRule(RelativeLayout.CENTER_IN_PARENT)
            toolbar_extra!!.addView(choosingHour, choosingHourlp)


            //add event observer
            choosingHour!!.addHandler(object : TemplateExtraElementInterface {
                //riceve dal toolbar elementi che manda un aggiornamento del giorno e dell'ora da visualizzare
                override fun GetData(currentTime: Date) {
                    // The chosen time goes through the shared ViewModel; the observer in
                    // onViewCreated performs the reload.
                    mViewModelMain!!.currentTimeToGet.postValue(currentTime)
                }

                override fun ClickEvent(i: Int, type: String, i2: Int) {
                }
            })

            choosingHour!!.setMainandStart(mActivity)
        }

        //setto al main fragment gli elementi della toolbar da mostrare
        val menuList: ArrayMap<String, String> = ArrayMap<String, String>()
        menuList["show_popupmenu"] = "show"
        menuList["show_calendar_menu"] = "show"
        menuList["show_generi_menu"] = "show"
        menuList["show_time_filter_menu"] = "show"
        (mViewModelMain!!.menuItems as MutableLiveData<Map<String, String>>).postValue(menuList)
        //imposta l'observer per ricevere da questo adapter i click sugli elementi del menu
        mViewModelMain!!.getMenuItemsSelected().observe(viewLifecycleOwner
        ) { integer: Int? ->
            try{
                // Menu codes: 8 opens the popup menu, 89 the day chooser, 87 the program-mode
                // chooser, and 15 toggles the genres panel.
                if(integer==8){
                    ShowPopupMenu()
                }
                if(integer==89){
                    ShowDayPopup()
                }
                if(integer==87){
                    ShowTimePopup()
                }
                if(integer==15){
                    //gestisce l'apertura e la chiusura della list view
                    val side_element = view.findViewById<LinearLayout>(R.id.side_element)
                    if(side_element!=null){
                        if(side_element.visibility == View.GONE){
                            //open the genres panel
                            side_element.visibility = View.VISIBLE
                            // Kept in sync with the panel visibility so it survives recreation
                            // through onSaveInstanceState.
                            sidePanelOpen = true
                            // The list is rebound after each panel toggle.
                            adapter!!.notifyDataSetChanged()
                        }
                        else if(side_element.visibility == View.VISIBLE){
                            //close the genres panel
                            side_element.visibility = View.GONE
                            sidePanelOpen = false
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }catch (e: Exception){

            }

        }


        try {
            //prepare the view
            prepare_view()
        }catch (e: Exception){

        }

        mViewModelMain!!.getCurrentTimeToGet().observe(viewLifecycleOwner
        ) { currentTime: Date? ->

            //avvisa l'interfaccia grafica di cosa deve fare per visualizzare i nuovi dati
            //pubblica nella toolbar la data che si sta visualizzando
            if(currentTime!=null){
                choosingHour!!.SetCurrentTime(currentTime)

                //se time è uguale a quello in memoria,
                //allora non faccio la chiamata
                if (aggiorna_time !== currentTime) {
                    aggiorna_time = currentTime
                    RefreshData()
                }

                try{
                    // Formatting in Europe/Rome keeps the HH:mm check independent of the device
                    // time zone. For example, 21:30 Rome time prints "21:30" even on a device set
                    // to UTC.
                    val dt: DateTime = DateTime(currentTime,DateTimeZone.forID("Europe/Rome"))
                    val date = DateTimeFormat.forPattern("HH:mm").print(dt)
                    val application = requireActivity().application as SubApp
                    // The title becomes "Prima serata" only when the shown time equals the option
                    // chosen by prima_serata_time; any other time gives "Ora in TV".
                    if(date == AppConfigurationStruct.prima_serata_time_options[application.currentConfiguration.prima_serata_time]){
                        requireActivity().setTitle("Prima serata")
                    }else{
                        requireActivity().setTitle("Ora in TV")
                    }
                }catch (e: Exception){

                }
            }

        }


        //recupero i contenuti della current activity
        aggiorna_time = _ApiUtilities.getCurrentDate()

        // previous_data can request the prima serata start time and/or starred channels. Malformed
        // JSON leaves the defaults: now, and not starred.
        if(!previous_data.trim().equals("")){
            try {
                val jsonObject = JSONObject(previous_data)
                if(jsonObject.has("prima_serata")){
                    val application = requireActivity().application as SubApp
                    aggiorna_time = _ApiUtilities.SetPrimaSerataTime(application)
                }
                if(jsonObject.has("preferiti")){
                    preferiti = true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        //aggiorna l'ora con il valore, questo permette di aggiornare
        //eventuali cambiamenti
        mViewModelMain!!.currentTimeToGet.postValue(aggiorna_time)

        // The single initial load for this view.
        RefreshData()

        // Marked ready only after the first load has been started.
        FragmentCanaliV2Api.appReady = true
    }

    fun initialize(){
        try {
            prepare_view()
        }catch (e: Exception){

        }

        //recupero i contenuti della current activity
        aggiorna_time = _ApiUtilities.getCurrentDate()

        if(!previous_data.trim().equals("")){
            try {
                val jsonObject = JSONObject(previous_data)
                if(jsonObject.has("prima_serata")){
                    val application = requireActivity().application as SubApp
                    aggiorna_time = _ApiUtilities.SetPrimaSerataTime(application)
                }
                if(jsonObject.has("preferiti")){
                    preferiti = true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        //ad ogni nuova ora richiesta ricarico i dati
        mViewModelMain!!.getCurrentTimeToGet().observe(viewLifecycleOwner
        ) { time_to_get: Date ->
            aggiorna_time = time_to_get
            RefreshData()
        }

        mViewModelMain!!.currentTimeToGet.postValue(aggiorna_time)
    }


    /**
     * When true, requests ask for the "starred" timeline instead of "normal".
     */
    var preferiti: Boolean = false
    /**
     * The filtered copy of real_list that the adapter shows; it is rebuilt by
     * apply_list_genres_filter.
     */
    var list: ArrayList<CanaleTime> = ArrayList()

    var swipeContainer: SwipeRefreshLayout? = null
    private var refreshGeneration = 0
    fun prepare_view(){
        swipeContainer = view.findViewById(R.id.swipeContainer)

        //inizializza il recyclerview
        recyclerView = view.findViewById(R.id.listview)

        //prepare the adapter
        adapter =
            Fragment_Time_Adapter(mActivity,mContext,this)
        recyclerView?.adapter = adapter


        //imposta il layout, dentro al recycler possiamo impostare
        //layout diversi.. lista verticale, orizzontale,
        //o con celle di dimensioni diverse quindi impostiamo che sia una lista verticale
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView?.layoutManager = layoutManager

        //check if tablet
        _Api.isLarge(mActivity)


        //adpater per il tipo
        val recyclerViewTypes = view.findViewById<RecyclerView>(R.id.GeneriList)
        adapterGenres =
            GenresAdapter(mActivity,mContext,this)
        recyclerViewTypes.setHasFixedSize(true)
        recyclerViewTypes.adapter = adapterGenres
        recyclerViewTypes.layoutManager = LinearLayoutManager(mContext)

        //Lookup pull to refresh layout
        swipeContainer?.setOnRefreshListener {
            //fermo l'animazione di home refresh
            swipeContainer?.isRefreshing = false

            //riparto dall'ora corrente
            mViewModelMain!!.currentTimeToGet.postValue(_ApiUtilities.getCurrentDate())
        }
    }

    /**
     * Shows the loading state, disables time selection, and requests the timeline for
     * aggiorna_time. The result is parsed in the background and applied on the main thread.
     */
    fun RefreshData() {
        val generation = ++refreshGeneration

        //nascondo l'interfaccia di errore in caso di problemi di connessione
        val view = this.view
        _ApiUtilities.HideShowConnectionError(view)

        //visualizza l'icona di caricamento
        showLoadingElement()

        //disabilita il bottone selezione date
        try{
            // Time selection stays disabled from here until the response has been applied on the
            // main thread.
            choosingHour!!.disableButton()
        }catch (e: Exception){

        }

        //effettuo la chiamata con i parametri
        val list_params = ArrayMap<String, String>()
        // "starred" is sent only when previous_data asked for preferiti.
        list_params["type"] = if (!preferiti) "normal" else "starred"
        list_params["showInExecutionProgram"] = if (showInExecutionProgram) "show" else "hide"
        list_params["time"] = _ApiUtilities.unix(aggiorna_time).toString()
        // Sent as a flat JSON object, such as
        // {"type":"normal","showInExecutionProgram":"show","time":...}.
        val json_params = Gson().toJson(list_params as Map<*, *>?)

        //make the call for the new data
        val application = mActivity.application as SubApp
        val timeline = _Repository.getTimeline(application,json_params)
        //IMPOSTO IL DATA LISTENER
        timeline.addListener({
            try {
                val app = requireActivity().application as? SubApp
                //elaboro la risposta in background
                app?.executors?.diskIO()?.execute {
                    val real_list_tmp = ArrayList<CanaleTime>()
                    // Stays true when the request failed or gave no answer.
                    var failed = true
                    try {
                        // The listener fires on completion, so get() returns the result without
                        // waiting.
                        val ret_value = timeline.get() as String
                        failed = false
                        //inizializzo i canali
                        val json_value = JSONArray(ret_value)
                        // The response is an array of arrays of strings, one inner array per
                        // channel, each string parsed by CanaleListaProgrammi. A parse error stops
                        // the loop, but groups already added are kept and shown.
                        for (i in 0..<json_value.length()) {
                            val prog_array = JSONArray(json_value[i].toString())
                            //mi preparo per le date
                            val programmi_per_giorno = CanaleTime()
                            for (ii in 0..<prog_array.length()) {
                                programmi_per_giorno.list.add(CanaleListaProgrammi(prog_array.getString(ii)))
                            }
                            //controllo che ci sia almeno un programma
                            //per questo giorno
                            if (programmi_per_giorno.list.size > 0) {
                                //aggiungo questi programmi alla lista esterna
                                real_list_tmp.add(programmi_per_giorno)
                            }
                        }
                    } catch (e: Exception) {
                    }

                    try {
                        // If the fragment is detached by now, requireActivity throws, and the
                        // response is dropped silently.
                        val appMain = requireActivity().application as? SubApp
                        //applico i dati sul thread principale
                        appMain?.executors?.mainThread()?.execute {
                            // Only the response of the latest request is applied.
                            if (generation != refreshGeneration) return@execute
                            try {
                                //nascondo la rotella di caricamento
                                //e informo l'adapter dei nuovi dati
                                hideLoadingElement()
                                // real_list must be set before extract_generi, which rebuilds
                                // generi_list and the filtered list from it. Only after that may
                                // the adapter be notified.
                                real_list = real_list_tmp
                                extract_generi()
                                adapter!!.notifyDataSetChanged()
                                // A failed request shows the connection error card, whose button
                                // asks again.
                                if (failed) _ApiUtilities.voidShowConnectionError(view!!) { RefreshData() }
                            } catch (e: Exception) {
                            }
                            try {
                                // This is in its own try, so the time buttons are re-enabled even
                                // if updating the list fails.
                                choosingHour!!.enableButton()
                            } catch (e: Exception) {
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
        }, application.executors.mainThread())
    }

    private fun ShowDayPopup(){
        try{
            //inizializzo il dialog
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.time_day_chooser)
            val title: TextView = dialog.findViewById(R.id.featuresButtonTitle)
            title.setText("Seleziona il giorno")

            val recyclerView: RecyclerView = dialog.findViewById(R.id.list)
            val adapter = Fragment_TimeDay_Adapter(mContext,this,dialog)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(mContext)

            //chiudo il dialog
            dialog.findViewById<View>(R.id.close).setOnClickListener(View.OnClickListener { dialog.dismiss() })

            //apro il pannello
            dialog.show()

            //imposto subito il reveal
            view.post { revealDayPopup(dialog) }


        }catch (e: Exception){
        }
    }

    var recyclerView: RecyclerView? = null
    @JvmField
    var adapter: Fragment_Time_Adapter? = null

    /**
     * Rebuilds list from real_list using generi_selected.
     */
    fun apply_list_genres_filter(){
        list.clear()
        //controllo se almeno uno dei generi selezionati è presente nell'elenco
        var filtroAttivo = false
        // The filter is active only if at least one selected genre is among the genres of the
        // current data. For example, with "Sport" selected and data holding only "Film" and
        // "News", every program is shown.
        for(elemento in generi_selected){
            for(genere in generi_list){
                if(genere.trim()==elemento.key.trim()){
                    filtroAttivo = true
                    break
                }
            }
        }
        for(canalitime in real_list){
            val new_canalitime = CanaleTime()
            for(programma in canalitime.list){
                val genere = programma.Genere
                if(!filtroAttivo){
                    //filtro a assenza di selezione
                    new_canalitime.list.add(programma)
                }else if(generi_selected[genere] != null){
                    //filtro a genere
                    new_canalitime.list.add(programma)
                }
            }
            // Channels with no matching program are left out of the list entirely.
            if(new_canalitime.list.size>0){
                //aggiungo
                list.add(new_canalitime)
            }
        }
    }
    /**
     * The unfiltered channels from the last response; it is replaced only on the main thread.
     */
    var real_list: ArrayList<CanaleTime> = ArrayList()

    fun extract_generi(){
        //estraggo i tipi
        val generi = HashMap<String,String>();
        for(canali in real_list){
            for(programma in canali.list){
                generi[programma.Genere] = programma.Genere
            }
        }
        //creo l'elenco statico di tutti i generi
        //che poi verranno filtrati con l'elenco
        //selezionato
        generi_list.clear()
        for(genere in generi){
            generi_list.add(genere.key)
        }
        generi_list.sortWith(Comparator { obj: String, s: String? -> obj.compareTo(s!!) })
        //applico il filtro dei generi sui programmi tv in base alla selezione fatta
        //dall'utente
        apply_list_genres_filter()
        //rendo visibile l'interfaccia grafica
        adapterGenres!!.notifyDataSetChanged()
    }
    /**
     * The sorted, unique genres of real_list.
     */
    @JvmField
    var generi_list: MutableList<String> = ArrayList<String>()
    /**
     * Genres selected by the user; a key being present means it is selected.
     */
    @JvmField
    var generi_selected: HashMap<String, Boolean> = HashMap<String, Boolean>()

    var adapterGenres: GenresAdapter? = null

    private fun ShowPopupMenu(){
        try{

            _Api.LogEvent(requireContext(),"showStarMenu/time","view");

            //inizializzo il dialog
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.main_popup_menu)

            //carico l'immagine con il logo
            val logoHeader = dialog.findViewById<ImageView>(R.id.logoHeader)
            try {
                val imageLoader = Coil.imageLoader(logoHeader.context)
                val request = ImageRequest.Builder(logoHeader.context)
                    .data("https://images.example/pic/public/oggi-in-tv/oggi-in-tv.png?w=150&cache=true")
                    .target(logoHeader)
                    .crossfade(false)
                    .build()
                imageLoader.enqueue(request)
            }catch (e :Exception){

            }
            //imposto l'adapter
            val recyclerView = dialog.findViewById<View>(R.id.list) as RecyclerView
            val adapter =
                MainPopupMenuAdapter(requireContext(),requireActivity(),dialog)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            //chiudo il dialog
            dialog.findViewById<View>(R.id.close).setOnClickListener(View.OnClickListener { dialog.dismiss() })

            //imposto la visibilità del pannello su invisible
            val container: View = dialog.findViewById(R.id.container)
            // Hidden until shown, so the panel does not appear before the spin-in animation
            // starts.
            container.alpha = 0f
            dialog.setOnShowListener {
                try {
                    container.alpha = 1f
                    container.startAnimation(
                        AnimationUtils.loadAnimation(
                            requireContext(),
                            R.anim.spin_in
                        )
                    )
                } catch (e: Exception) {

                }
            }

            //apro il dialog
            dialog.show()
        }catch (e: Exception){
            e.localizedMessage
        }
    }

    private fun ShowTimePopup(){
        try{
            //inizializzo il dialog
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.pacchettichooser_layout)
            val title: TextView = dialog.findViewById(R.id.featuresButtonTitle)
            title.setText("Programmi visualizzati")

            val recyclerView: RecyclerView = dialog.findViewById(R.id.list)
            val adapter =
                Fragment_Time_Modality_Adapter(mContext,this,dialog)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(mContext)

            //chiudo il dialog
            dialog.findViewById<View>(R.id.close).setOnClickListener(View.OnClickListener { dialog.dismiss() })


            dialog.show()
            //imposto subito il reveal
            view.post { revealTimePopup(dialog) }

        }catch (e: Exception){
        }
    }

    companion object{

        private fun revealTimePopup(dialog: Dialog){
            try {
                val viewRoot = dialog.window!!.decorView
                // The reveal starts at the top centre and grows to the full height. For example, a
                // 1080x1920 decor view gives centre (540,0) and a radius from 20 to 1920.
                val cx = (viewRoot.width / 2)
                val cy = 0
                val startRadius = 20f
                val finalRadius: Float = viewRoot.height.toFloat()
                val anim = ViewAnimationUtils.createCircularReveal(
                    viewRoot,
                    cx,
                    cy,
                    startRadius,
                    finalRadius
                )
                anim.setDuration(500)
                anim.start()
            }catch (e: Exception){

            }
        }

        private fun revealDayPopup(dialog: Dialog){
            try {
                val viewRoot = dialog.window!!.decorView
                // Same geometry as revealTimePopup: top centre, radius 20 up to the view height,
                // 500 ms.
                val cx = (viewRoot.width / 2)
                val cy = 0
                val startRadius = 20f
                val finalRadius: Float = viewRoot.height.toFloat()
                val anim = ViewAnimationUtils.createCircularReveal(
                    viewRoot,
                    cx,
                    cy,
                    startRadius,
                    finalRadius
                )
                anim.setDuration(500)
                anim.start()
            }catch (e: Exception){

            }
        }
    }

}
