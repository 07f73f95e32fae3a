/*
 * Runs the app's main screen: a drawer-driven activity that shows one content page at a time
 * inside the_content. Setup waits for the configuration LiveData from SubApp, and its first ready
 * emission runs onCreateAsync. That method picks the start page and loads it with
 * load_main_fragment, which maps a string page key to a fragment class, a tag, a title and a JSON
 * previous_data string handed to _MainTemplate fragments. A shared ViewModel carries the title,
 * toolbar action requests, clicked action ids and back-press requests between the pages and the
 * activity. The show_* flags that requests set drive onCreateOptionsMenu, and reset_all clears
 * them between pages. Drawer clicks are acted on only after the drawer finishes closing, and some
 * pass through load_main_fragment_check, which may show an interstitial first.
 */
package com.taldario.oggi_in_tv

import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.collection.ArrayMap
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.audiodescrizioni.FragmentAudioContainer
import com.taldario.calcio.structs.MatchDataStructHome
import com.taldario.common.Interstitial
import com.taldario.common._AppCommonApi
import com.taldario.games.tetris.Home
import com.taldario.oggi_in_tv.structs.AppConfigurationStruct
import com.taldario.sport.FragmentSportContainer
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.serialization.protobuf.ProtoBuf
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity that hosts every main page and listens for clicks on the side menu.
 */
@StabilityInferred(parameters = 0)
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate only when the application is a SubApp and stays null otherwise, which is
     * why every use goes through safe calls.
     */
    var mViewModelMain: MainActivity_VideoModel? = null
    /**
     * Assigned in onCreateAsync; initializeMenu and onNavigationItemSelected attach their toggles
     * to it.
     */
    var drawer: DrawerLayout? = null
    var toolbar: Toolbar? = null
    /**
     * One-shot toggle created for each drawer click. It removes itself from the drawer in
     * onDrawerClosed and resets this field to null.
     */
    var toggle_action: ActionBarDrawerToggle? = null
    /**
     * Set only once the async side-menu inflation has finished. Until then, the drawer item
     * updates in load_main_fragment do nothing because of the safe calls.
     */
    var navigationView: NavigationView? = null

    /**
     * Each flag that is true adds one toolbar item in onCreateOptionsMenu. The menu observer in
     * onCreateAsync only ever sets flags to true, and reset_all sets them all back to false.
     */
    var show_canali_menu: Boolean = false
    var show_generi_menu: Boolean = false
    var show_settings: Boolean = false
    var show_time_filter_menu: Boolean = false
    var show_refresh: Boolean = false
    var show_popupmenu: Boolean = false
    var show_giorno_menu: Boolean = false
    var show_confirmvast: Boolean = false
    var show_share: Boolean = false
    var show_calendar_menu: Boolean = false

    /**
     * Guards onCreateAsync so that a later emission of the configuration LiveData does not run
     * setContentView again and reload the page.
     */
    var alreadyCalled: Boolean = false

    var current_fragment: _MainTemplate? = null

    // Coroutine scope bound to this activity, cancelled in onDestroy
    val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("MainActivity"))

    /**
     * JSON text handed to the next _MainTemplate page. It is set from the intent's "data" extra
     * and by several page cases. Cases that leave it alone pass on whatever the previous page left
     * here.
     */
    var previous_data: String = ""
    /**
     * Key of the current page. It defaults to "canali", is saved in onSaveInstanceState, picks the
     * checked drawer item in initializeMenu, and decides whether the menu observer is ignored.
     */
    var open: String = "canali"
    /**
     * Fragment-manager tag of the last page that load_main_fragment matched.
     * onNavigationItemSelected removes the fragment under this tag, and an empty value means no
     * key matched.
     */
    var tag: String = ""

    /**
     * Picks the status bar color: tema 1 selects the second color and any other value keeps the
     * first. The cast to SubApp only works because onCreateAsync, its only caller here, runs just
     * for a SubApp.
     */
    fun changeColor() {
        var color = Color.parseColor("#2b6387")
        val preference = (application as SubApp).currentConfiguration.tema
        if (preference == 1) {
            color = Color.parseColor("#515151")
        }
        window.statusBarColor = color
    }

    /**
     * Scans the fragments currently held by supportFragmentManager and returns the first one whose
     * trimmed tag equals search_tag. The loop variable tag shadows the field tag. If a matching
     * fragment is not a _MainTemplate, the cast throws, the exception is swallowed and the scan
     * goes on, so the result is null unless a later fragment matches.
     */
    fun getFrag(search_tag: String): _MainTemplate? {
        for (tag in supportFragmentManager.fragments) {
            try {
                if (tag.tag != null) {
                    val internal_tag = tag.tag?.trim()
                    if (internal_tag == search_tag) {
                        return tag as _MainTemplate
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        return null
    }

    /**
     * AsyncLayoutInflater builds the side-menu layout off the main thread and runs the callback on
     * the main thread. The callback adds the view to drawer and then initializes the menu. If
     * parent is null, the menu is never initialized. A failure while looking up nav_view leaves
     * navigationView null.
     */
    fun inflateMenuAsync() {
        AsyncLayoutInflater(this).inflate(R.layout.main_container_side_menu, drawer) { view, resid, parent ->
            if (parent != null) {
                parent.addView(view)
                try {
                    navigationView = view.findViewById(R.id.nav_view)
                    initializeMenu()
                } catch (_: Exception) {

                }
            }
        }
    }

    fun initializeMenu() {
        // This toggle keeps the toolbar's drawer icon in step with the drawer. It is a separate
        // instance from toggle_action and is not stored.
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer?.addDrawerListener(toggle)
        toggle.syncState()
        // Makes the drawer openable. The back-arrow start path locks it closed and never reaches
        // this method.
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

        // Routes drawer clicks to onNavigationItemSelected.
        navigationView?.setNavigationItemSelectedListener(this)

        // Rebuild the side menu and check the item of the current page
        findViewById<View>(R.id.the_content).post {
            // Runs after the_content's pending layout. The menu is cleared before it is inflated,
            // so repeated calls do not duplicate the items.
            try {
                navigationView?.menu?.clear()
                navigationView?.inflateMenu(R.menu.activity_main_drawer)

                val navigationMenu = navigationView?.menu
                // Position mapping: "canali" checks item 0, "time" and "time_starred" check item
                // 1, and "prima_serata" and "prima_serata_starred" check item 2. Any other key
                // leaves nothing checked. The positions depend on the item order in
                // activity_main_drawer.
                if (open=="canali") navigationMenu?.getItem(0)?.isChecked = true
                if (open=="time") navigationMenu?.getItem(1)?.isChecked = true
                if (open=="prima_serata_starred") navigationMenu?.getItem(2)?.isChecked = true
                if (open=="time_starred") navigationMenu?.getItem(1)?.isChecked = true
                if (open=="prima_serata") navigationMenu?.getItem(2)?.isChecked = true
            } catch (_: Exception) {
                // pass
            }
        }
    }

    /**
     * Switches the content page. It resolves the key into a tag, a class, a title, previous_data
     * and optional arguments, removes any page already under that tag, creates the new fragment by
     * reflection and replaces the_content with it. An unknown key returns without loading
     * anything, after any reset.
     */
    fun load_main_fragment(activity: String) {
        open = activity
        // navigationMenu stays null before the side menu is inflated. The findItem calls below
        // then have no effect.
        var navigationMenu: Menu? = null
        try {
            navigationMenu = navigationView?.menu
        } catch (e: Exception) {}

        // For these keys, the previous page's toolbar flags and ViewModel values are kept. For
        // example, "canali" skips the reset, while "time" runs reset_all, which clears every flag
        // and posts nulls.
        val dontClean = listOf("Fragment_TopTvSeries", "Fragment_TopFilm", "canali", "tv_show", "DaznHome")
        if (open !in dontClean) {
            reset_all()
        }

        // Cleared so that a key with no matching case ends at the empty-tag check below.
        tag = ""
        var fragment_class: Class<*>? = null
        var fragment_Bundle: Bundle? = null

        try {
            when {
                // "Fragment_TopTvSeries" and "Fragment_TopFilm" both load TopMoviesTv under the
                // same tag and set no title, so the toolbar keeps its previous title.
                activity == "Fragment_TopTvSeries" -> {
                    tag = "Fragment_TopTvSeries"
                    fragment_class = TopMoviesTv::class.java
                }

                activity == "custom_page" -> {
                    tag = "Fragment_CustomPersonalizedPageclass"
                    fragment_class = CustomPersonalizedPage::class.java
                    title = "Programmi seguiti"
                }

                activity == "sport" -> {
                    tag = "FragmentSportContainer"
                    fragment_class = FragmentSportContainer::class.java
                    title = "Sport"
                }

                activity == "audio" -> {
                    tag = "FragmentAudioContainer"
                    fragment_class = FragmentAudioContainer::class.java
                    title = "Audiodescrizioni"
                }

                activity == "tv_show" -> {
                    tag = "Fragment_tv_show"
                    fragment_class = TvShowsList::class.java
                    title = "Show tv"
                }

                activity == "Fragment_TopFilm" -> {
                    tag = "Fragment_TopTvSeries"
                    fragment_class = TopMoviesTv::class.java
                }

                activity == "DaznHome" -> {
                    tag = "DaznHome"
                    fragment_class = DaznHome::class.java
                    title = "Dazn"
                }

                activity == "canali" -> {
                    tag = "Fragment_Canali"
                    fragment_class = FragmentCanaliV2::class.java
                    try {
                        navigationMenu?.findItem(R.id.canali_list)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Canali"
                }

                // The two "canali-for-" keys share the same tag and class and leave previous_data
                // untouched. Only the title differs between them.
                activity == "canali-for-sky" -> {
                    tag = "Fragment_CanaliFor"
                    title = "Canali Sky"
                    fragment_class = Fragment_CanaliFor::class.java
                }

                activity == "canali-for-mediaset" -> {
                    tag = "Fragment_CanaliFor"
                    title = "Canali Mediaset Premium"
                    fragment_class = Fragment_CanaliFor::class.java
                }

                // Keeps previous_data as the caller left it and sets no title. It checks the
                // canali_list drawer item.
                activity == "programmi_canale" -> {
                    tag = "Fragment_Programmi_Canale"
                    fragment_class = Fragment_Programmi_Canale::class.java
                    try {
                        navigationMenu?.findItem(R.id.canali_list)?.isChecked = true
                    } catch (_: Exception) {
                    }
                }

                activity == "add_canali" -> {
                    tag = "Fragment_ManageCanali"
                    // Cleared so that this page starts with no parameters.
                    previous_data = ""
                    fragment_class = Fragment_ManageCanali::class.java
                    try {
                        navigationMenu?.findItem(R.id.add_canali)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Aggiungi Canali"
                }

                activity == "time" -> {
                    tag = "Fragment_Time"
                    previous_data = ""
                    fragment_class = Fragment_Time::class.java
                    try {
                        navigationMenu?.findItem(R.id.ora_in_tv)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Ora in TV"
                }

                // "serie_tv" and "film_oggi" share the tag Fragment_FilmOggi and the same class.
                // They differ only in previous_data: {"type":"serie"} here and {"type":"film"}
                // below.
                activity == "serie_tv" -> {
                    tag = "Fragment_FilmOggi"
                    previous_data = ""

                    val json = JSONObject()
                    try {
                        json.put("type", "serie")
                    } catch (e: JSONException) {
                        // pass
                    }
                    previous_data = json.toString()
                    try {
                        navigationMenu?.findItem(R.id.serie_tv)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Serie Tv"
                    fragment_class = Fragment_FilmOggi::class.java
                }

                activity == "documentari" -> {
                    tag = "Fragment_DocumentariOggi"
                    previous_data = ""
                    fragment_class = Fragment_DocumentariOggi::class.java
                    try {
                        navigationMenu?.findItem(R.id.documentari)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Documentari"
                }

                activity == "film_oggi" -> {
                    tag = "Fragment_FilmOggi"
                    previous_data = ""

                    val json = JSONObject()
                    try {
                        json.put("type", "film")
                    } catch (e: JSONException) {
                        // pass
                    }
                    previous_data = json.toString()
                    try {
                        navigationMenu?.findItem(R.id.film_oggi)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Film"
                    fragment_class = Fragment_FilmOggi::class.java
                }

                // The match arrives as protobuf bytes in the intent's "viewData" extra. The bytes
                // are decoded only to read the title and are forwarded unchanged as the fragment's
                // arguments.
                activity == "calcio" -> {
                    tag = "Fragment_Calcio"
                    fragment_class = Fragment_Calcio::class.java
                    try {
                        navigationMenu?.findItem(R.id.calcio)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Calcio"

                    // Decode the match passed in the intent extras
                    val extras: Bundle? = getIntent().getExtras()
                    if (extras != null) {
                        val vieData = extras.getByteArray("viewData")
                        if (vieData != null) {
                            // If decoding fails, the outer catch ends the whole call, so no page
                            // loads even though reset_all has already run.
                            val item = ProtoBuf.decodeFromByteArray(MatchDataStructHome.serializer(), vieData)
                            title = item.title
                            fragment_Bundle = Bundle()
                            fragment_Bundle.putByteArray("viewData", vieData)
                        }
                    }
                    // previous_data is not cleared in this case, so the previous page's value is
                    // parsed here. A "title" key there overrides the decoded title. For example,
                    // {"type":"film"} left by the film page has no "title", so the match title
                    // stays.
                    if (previous_data!="") {
                        try {
                            val json = JSONObject(previous_data)
                            if (json.has("title")) {
                                title = json.getString("title")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                activity == "impostazioni" -> {
                    tag = "Fragment_Impostazioni_V2"
                    fragment_class = Fragment_Impostazioni_V2::class.java
                    try {
                        navigationMenu?.findItem(R.id.impostazioni)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Impostazioni"
                }

                activity == "our_app" -> {
                    tag = "fragment_LeNostreApp"
                    fragment_class = fragment_LeNostreApp::class.java
                    try {
                        navigationMenu?.findItem(R.id.our_app)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Le nostre App"
                }

                activity == "programmi_rivedi_single" -> {
                    tag = "Fragment_Rivedi_New_Single"
                    fragment_class = Fragment_Rivedi_New_Single::class.java
                    // Clears the toolbar title.
                    title = ""
                }

                activity == "rivedi" -> {
                    tag = "Fragment_Rivedi_New_Grid_ChList"
                    fragment_class = Fragment_Rivedi_New_Grid_ChList::class.java
                    try {
                        navigationMenu?.findItem(R.id.rivedi)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Rivedi"
                }

                activity == "cerca" -> {
                    tag = "fragment_Cerca"
                    fragment_class = fragment_Cerca::class.java
                    try {
                        navigationMenu?.findItem(R.id.cerca)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Cerca"
                }

                activity == "nascondi_canali" -> {
                    tag = "Fragment_NascondiCanali"
                    // Checks the impostazioni drawer item instead of an item of its own.
                    fragment_class = Fragment_NascondiCanali::class.java
                    try {
                        navigationMenu?.findItem(R.id.impostazioni)?.isChecked = true
                    } catch (_: Exception) {
                    }
                    title = "Nascondi canali"
                }

                // "prima_serata", "time_starred" and "prima_serata_starred" all load Fragment_Time
                // under the same tag with the title "Ora in TV". They differ only in the string
                // flags they put in previous_data: {"prima_serata":"true"}, {"preferiti":"true"},
                // or both keys. The two starred cases check no drawer item here.
                activity == "prima_serata" -> {
                    tag = "Fragment_Time"

                    var json = JSONObject()
                    try {
                        json.put("prima_serata", "true")
                    } catch (e: JSONException) {
                    }
                    previous_data = json.toString()

                    try {
                        navigationMenu?.findItem(R.id.prima_serata)?.isChecked = true
                    } catch (_: Exception) {
                    }

                    title = "Ora in TV"
                    fragment_class = Fragment_Time::class.java
                }

                activity == "time_starred" -> {
                    tag = "Fragment_Time"

                    var json = JSONObject()
                    try {
                        json.put("preferiti", "true")
                    } catch (e: JSONException) {
                    }
                    previous_data = json.toString()

                    title = "Ora in TV"
                    fragment_class = Fragment_Time::class.java
                }

                activity == "prima_serata_starred" -> {
                    tag = "Fragment_Time"

                    var json = JSONObject()
                    try {
                        json.put("prima_serata", "true")
                        json.put("preferiti", "true")
                    } catch (e: JSONException) {
                    }
                    previous_data = json.toString()

                    title = "Ora in TV"
                    fragment_class = Fragment_Time::class.java
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while resolving the key, including a failed protobuf decode,
            // silently abandons the load.
            return
        }

        // No case matched the key, so nothing is removed or loaded.
        if (tag=="") return

        // Remove the fragment currently shown under the same tag
        val currentFrag = getFrag(tag)
        // getFrag returns only _MainTemplate fragments, so a fragment of another type with this
        // tag is not removed here. The replace below still clears the container.
        if (currentFrag!=null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(currentFrag).commit();
        }

        if (fragment_class==null) return
        val fragment: Fragment
        try {
            // Reflection needs a public no-argument constructor. On failure the method returns
            // after the removal above has already been committed.
            fragment = fragment_class.newInstance() as Fragment
        } catch (e: Exception) {
            e.localizedMessage
            return
        }

        try {
            if (fragment is _MainTemplate) {
                // Hands previous_data over as a property before the fragment is attached.
                // Fragments that are not a _MainTemplate get only the arguments.
                fragment.previous_data = previous_data
            }
        } catch (_: Exception) {

        }
        // Only the "calcio" case builds fragment_Bundle.
        if (fragment_Bundle!=null) fragment.arguments = fragment_Bundle

        // Now start the new fragment....
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The tag lets getFrag and findFragmentByTag find this page later. commit is asynchronous,
        // so the fragment is not findable until the transaction runs on the main thread.
        fragmentTransaction.replace(R.id.the_content, fragment, tag)
        fragmentTransaction.setReorderingAllowed(true)
        fragmentTransaction.commit()
    }

    /**
     * Shows an interstitial before the page when the remote-config string "oit_triggerAt" contains
     * the key. The check is a substring match, so a value containing "time_starred" also matches
     * "time". Any exception, including one from the remote-config call, means the page is not
     * loaded at all.
     */
    fun load_main_fragment_check(activity: String) {
        try {
            if (FirebaseRemoteConfig.getInstance().getString("oit_triggerAt").contains(activity)) {
                val interstitial = Interstitial.getInstance(this);
                interstitial.TriggerNewView(this, true, false) {
                    try {
                        load_main_fragment(activity)
                    } catch (_: Exception) {
                    }
                };
            } else {
                load_main_fragment(activity)
            }
        } catch (_: Exception) {

        }
    }

    /**
     * Handles back in order: an open drawer is only closed; otherwise, if the ViewModel exposes a
     * non-null backPressedOverrider, "back" is posted to it and the press is consumed; only then
     * does the default handling run. The drawer is looked up by id rather than through the field.
     */
    override fun onBackPressed() {
        try {
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
                return
            }
        } catch (_: Exception) {
        }

        try {
            if (mViewModelMain?.backPressedOverrider != null) {
                mViewModelMain?.backPressedOverrider?.postValue("back")
                return;
            }
        } catch (_: Exception) {
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as that API expects.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // An application that is not a SubApp gets a separate layout and none of the setup below.
        if (application !is SubApp) {
            setContentView(R.layout.activity_main_subapp)
            return
        }

        mViewModelMain = ViewModelProvider(this).get(MainActivity_VideoModel::class.java)
        val dataObserver = Observer<AppConfigurationStruct?>{ o ->
            try {
                // Setup waits for the first configuration with ready == true. savedInstanceState
                // is captured in the closure, so a restored page still applies even though the
                // work runs later.
                if (!alreadyCalled && o?.ready == true) {
                    alreadyCalled = true
                    onCreateAsync(savedInstanceState, o)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        val subApp = application as SubApp
        val currentConfiguration = subApp.getConfiguration()
        currentConfiguration.observe(this, dataObserver)
    }

    /**
     * Does the deferred setup. The theme is applied before setContentView so the layout inflates
     * with it. The start page follows a fixed precedence: "canali" by default, then
     * pagina_iniziale_prefs values 1 to 4, then the saved "open", then the intent's "type". For
     * example, a pref of 2 gives prima_serata, a saved "time" overrides that, and intent data
     * {"type":"calcio"} overrides both.
     */
    fun onCreateAsync(savedInstanceState: Bundle?, configuration: AppConfigurationStruct) {
        if (configuration.tema == 1) {
            setTheme(R.style.AppThemeDark)
        }

        // Set basics

        open = "canali"
        if (configuration.pagina_iniziale_prefs == 1) {
            open = "time"
        } else if (configuration.pagina_iniziale_prefs == 2) {
            open = "prima_serata"
        } else if (configuration.pagina_iniziale_prefs == 3) {
            open = "time_starred"
        } else if (configuration.pagina_iniziale_prefs == 4) {
            open = "prima_serata_starred"
        }

        // Runs after the preference mapping, so a saved page wins over the preference.
        read_previus_data(savedInstanceState)
        setContentView(R.layout.activity_main)
        _AppCommonApi.storeDailyStats(this)

        // UX
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        changeColor()
        // Becomes true when the intent data has a "back" key. The page then opens with an up
        // arrow, the drawer is locked closed and no side menu is inflated.
        var toolbar_up = false

        // Data handling
        val extras: Bundle? = getIntent().getExtras()
        if (extras != null) {
            // The intent's data also becomes the first page's previous_data for any case that does
            // not overwrite it. Text that fails to parse is kept as it is, and "type" and "back"
            // are then ignored.
            previous_data = extras.getString("data", "")
            if (previous_data.trim() != "") {
                try {
                    val json = JSONObject(previous_data)
                    if (json.has("back")) {
                        val ab = supportActionBar
                        ab?.setDisplayHomeAsUpEnabled(true)
                        toolbar_up = true
                    }
                    if (json.has("type")) {
                        open = json.getString("type")
                    }
                } catch (e: Exception) {
                    // pass
                }
            }
        }

        drawer = findViewById(R.id.drawer_layout)
        // Both branches load the page first. Only the normal path also inflates the side menu.
        if (toolbar_up) {
            // No Side Menu
            load_main_fragment(open)
            drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            // Open the default page and inflate the side menu
            load_main_fragment(open)
            inflateMenuAsync()
        }

        // Observer title
        val titleObserver = Observer<String> { title -> // Update the UI
            try {
                // The ViewModel's mainTitle lets a page set the toolbar title.
                this@MainActivity.title = title
            } catch (e: Exception) {
                // pass
            }
        }
        mViewModelMain?.mainTitle?.observe(this, titleObserver)

        // Observe the menu
        val menuObserver = Observer<ArrayMap<String, String>?> { items ->
            try {
                if (items == null) return@Observer
                // Null emissions, which reset_all posts, are ignored. Requests are also ignored
                // while the open page is one of these keys. Flags are only ever set to true here,
                // so toolbar items add up until reset_all. For example, a map containing
                // "show_refresh" turns on the refresh item at the next invalidateOptionsMenu.
                if (open=="Fragment_TopTvSeries" || open=="Fragment_TopFilm" || open=="canali" || open=="tv_show") { return@Observer};
                if (items.containsKey("show_popupmenu")) show_popupmenu = true
                if (items.containsKey("show_refresh")) show_refresh = true
                if (items.containsKey("show_canali_menu")) show_canali_menu = true
                if (items.containsKey("show_calendar_menu")) show_calendar_menu = true
                if (items.containsKey("show_generi_menu")) show_generi_menu = true
                if (items.containsKey("show_settings")) show_settings = true
                if (items.containsKey("show_time_filter_menu")) show_time_filter_menu = true
                invalidateOptionsMenu()
            } catch (e: Exception) {
                // pass
            }
        }
        mViewModelMain?.menuItems?.observe(this, menuObserver)
    }

    /**
     * The menu is rebuilt from the flags on each invalidateOptionsMenu. The fixed ids are 5
     * refresh, 8 menu, 51 share, 10 giorno, 20 canali, 89 calendario, 87 orario, 15 generi and 88
     * impostazioni; onOptionsItemSelected posts them to menuItemsSelected. Each icon is tinted
     * white with SRC_ATOP.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (show_refresh) {
            val item = menu.add(0, 5, 1, "Refresh")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_refresh_black_24dp, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_popupmenu) {
            val item = menu.add(0, 8, 1, "Menu")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_star_24, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_share) {
            val item = menu.add(0, 51, 1, "Share")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_black_24dp__, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_giorno_menu) {
            val item = menu.add(0, 10, 1, "Giorno")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_event_black_24dp, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_canali_menu) {
            val item = menu.add(0, 20, 1, "Canali")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_view_headline_black_24dp, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }

        if (show_calendar_menu) {
            val item = menu.add(0, 89, 1, "Calendario")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_calendar_today_24, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_time_filter_menu) {
            val item = menu.add(0, 87, 1, "Orario")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_access_time_24, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_generi_menu) {
            val item = menu.add(0, 15, 1, "Generi")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_imbuto_icon, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        if (show_settings) {
            val item = menu.add(0, 88, 1, "Impostazioni")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            val thumbnail = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings_black_24dp, this.theme)
            if (thumbnail!=null) {
                thumbnail.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                item.setIcon(thumbnail)
            }
        }
        return true
    }

    override fun onDestroy() {
        // Cancels the scope's coroutines before the activity is torn down.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Unchecks every drawer item, then handles info, tetris, share and rating at once. For any
     * other item it checks the item, resets the toolbar state and removes the current page. The
     * new page is loaded only once the drawer has finished closing.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        //Uncheck all items
        try {
            val size = navigationView?.menu?.size() ?: 0
            for (i in 0 until size) {
                if (navigationView!!.menu.getItem(i).isChecked) {
                    navigationView!!.menu.getItem(i).isChecked = false
                }
            }
        } catch (e: Exception) {
            // pass
        }

        // Handle navigation view item clicks here.
        var updateSelected = true

        val id = item.getItemId()
        // This check is separate from the else-if chain below. Its only effect is to open the info
        // screen and suppress the selection update.
        if (id == R.id.info) {
            val intent = Intent(this, ScrollingActivity::class.java)
            startActivity(intent)
            updateSelected = false
        }
        if (id == R.id.tetris) {
            val intent = Intent(this, Home::class.java)
            startActivity(intent)
            updateSelected = false
        } else if (id == R.id.consiglia) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Oggi in TV: la tua guida tv a portata di dito. Disponibile su Google Play http://store.example/android e iTunes https://store.example/ios")
            startActivity(Intent.createChooser(sharingIntent, "Condividi su"))
            updateSelected = false
        } else if (id == R.id.vote) {
            try {
                val subApp = application as SubApp
                _Api.showRatingVote(this, subApp)
            } catch (_: Exception) {

            }
            updateSelected = false
        }

        // Removes the page under the field tag, which is the last page load_main_fragment matched.
        if (updateSelected) {
            item.setChecked(true)
            reset_all()

            // Remove old fragment
            try {
                val fragment = supportFragmentManager.findFragmentByTag(tag)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                }
            } catch (_: Exception) {

            }
        }

        // Load the selected page once the drawer has closed
        toggle_action = object : ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // The clicked id is captured from the enclosing call. The listener detaches itself
            // before loading, so later drawer closes do not load the page again.
            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)

                // Detach this listener now that the drawer is closed
                try {
                    if (toggle_action != null) {
                        drawer?.removeDrawerListener(toggle_action!!)
                    }
                    toggle_action = null
                } catch (_: Exception) { }

                try {
                    // The ids are compared one by one, and distinct resource ids allow only one
                    // match. impostazioni and our_app call load_main_fragment directly and skip
                    // the interstitial check. The external actions match none of these ids, so
                    // their close loads nothing.
                    if (id == R.id.ora_in_tv) {
                        load_main_fragment_check("time")
                    }
                    if (id == R.id.canali_list) {
                        load_main_fragment_check("canali")
                    }
                    if (id == R.id.impostazioni) {
                        load_main_fragment("impostazioni")
                    }
                    if (id == R.id.our_app) {
                        load_main_fragment("our_app")
                    }
                    if (id == R.id.sport) {
                        load_main_fragment_check("sport")
                    }
                    if (id == R.id.tv_audio) {
                        load_main_fragment_check("audio")
                    }
                    if (id == R.id.rivedi) {
                        load_main_fragment_check("rivedi")
                    }
                    if (id == R.id.cerca) {
                        load_main_fragment_check("cerca")
                    }
                    if (id == R.id.add_canali) {
                        load_main_fragment_check("add_canali")
                    }
                    if (id == R.id.prima_serata) {
                        load_main_fragment_check("prima_serata")
                    }
                    if (id == R.id.film_oggi) {
                        load_main_fragment_check("film_oggi")
                    }
                    if (id == R.id.serie_tv) {
                        load_main_fragment_check("serie_tv")
                    }
                    if (id == R.id.documentari) {
                        load_main_fragment_check("documentari")
                    }
                    if (id == R.id.event) {
                        load_main_fragment_check("custom_page")
                    }
                    if (id == R.id.dazn) {
                        load_main_fragment_check("DaznHome")
                    }
                    if (id == R.id.calcio) {
                        load_main_fragment_check("calcio")
                    }
                    if (id == R.id.top_film_tv_serie) {
                        load_main_fragment_check("Fragment_TopTvSeries")
                    }
                    if (id == R.id.tv_show) {
                        load_main_fragment_check("tv_show")
                    }
                } catch (_: Exception) {

                }
            }
        }

        // Add the listener and close the drawer
        try {
            // toggle_action was assigned just above, so the !! does not fail here. closeDrawers
            // then triggers the deferred load.
            drawer?.addDrawerListener(toggle_action!!)
            drawer?.closeDrawers();
        } catch (_: Exception) { }
        // Returning false does not ask the view to mark the item; the checked state was already
        // set with item.setChecked above.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            // Every toolbar click, including home, is posted to the ViewModel before any local
            // handling.
            mViewModelMain?.menuItemsSelected?.postValue(item.getItemId())
        } catch (_: Exception) { }

        // The home arrow exists in the back-arrow start mode. It defers to backPressedOverrider
        // when that is non-null, and otherwise finishes the activity.
        if (item.getItemId()==android.R.id.home) {
            try {
                if (mViewModelMain?.backPressedOverrider != null) {
                    mViewModelMain?.backPressedOverrider?.postValue("back")
                    return true;
                }
            } catch (_: Exception) {
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getAssets(): AssetManager {
        // Returns the AssetManager of the activity's resources.
        return getResources().getAssets()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Stores the page key that read_previus_data restores.
        savedInstanceState.putString("open", open)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * A missing or blank saved value leaves open unchanged.
     */
    fun read_previus_data(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val cached_open = savedInstanceState.getString("open", "")
            if (cached_open.trim() != "") {
                open = cached_open
            }
        }
    }

    /**
     * Clears per-page state. postValue delivers the nulls later on the main thread, and the menu
     * observer ignores its null. The flags are cleared at once, and invalidateOptionsMenu rebuilds
     * the toolbar with no action items.
     */
    fun reset_all() {
        try {
            mViewModelMain?.currentTimeToGet?.postValue(null)
            mViewModelMain?.menuItems?.postValue(null)
            mViewModelMain?.menuItemsSelected?.postValue(null)
            mViewModelMain?.currentSelected?.postValue(null)
            mViewModelMain?.menuItemsSelected?.postValue(null)
            mViewModelMain?.navigation?.postValue(null)
        } catch (e: Exception) {
            // pass
        }

        // Not assigned anywhere else in this class.
        current_fragment = null
        show_canali_menu = false
        show_generi_menu = false
        show_settings = false
        show_time_filter_menu = false
        show_refresh = false
        show_popupmenu = false
        show_giorno_menu = false
        show_confirmvast = false
        show_share = false
        show_calendar_menu = false
        invalidateOptionsMenu()
    }
}
