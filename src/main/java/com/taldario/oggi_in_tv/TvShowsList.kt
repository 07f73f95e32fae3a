/*
 * Shows the TV programme list for a chosen hour and lets the user step that hour, pick a time or
 * jump to preset times. The view model's current time is the single source: its observer resets
 * the hour offset, rewrites the hour and day labels, and calls reloadData. reloadData fetches the
 * list in a main-dispatcher coroutine and reports a loading status, which shows or hides the
 * shimmer and enables or disables the step buttons. The step buttons change only a local offset
 * and the labels at once, and UpdateWithDeelay commits the shifted time to the view model later.
 */
package com.taldario.oggi_in_tv

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.taldario.oggi_in_tv.structs.DataStatus
import com.taldario.oggi_in_tv.structs.DetailData
import com.taldario.oggi_in_tv.structs.DetailDataList

import java.util.Calendar

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TvShowsList : Fragment(R.layout.fragment_documentari) {

    //Adapter
    val adapter:TvShowsListAdapter by lazy  {
        // The click lambda reads adapter itself, which works because the lazy value is already
        // built by the time a row can be tapped. The whole current list is converted, and the
        // tapped index i is stored as open so the detail screen knows which entry was chosen.
        val mAdapter = com.taldario.oggi_in_tv.TvShowsListAdapter(
        ) { i ->
            val list = adapter.data.data.map { builder ->
                DetailData.Builder().CanaleListaProgrammi(builder).build()
            }
            val data = DetailDataList.Builder().data(list).open(i).build()
            val listItemDetails: Intent = Intent(requireContext(),View_Detail::class.java)
            val b = Bundle()
            // The list travels as encoded bytes under the key "dataObj", so the receiving activity
            // has to decode it with the same adapter and key.
            b.putByteArray("dataObj",  DetailDataList.ADAPTER.encode(data))
            listItemDetails.putExtras(b)
            requireContext().startActivity(listItemDetails)
        }
        return@lazy  mAdapter
    }


    //UI
    lateinit var currentHourContainer: LinearLayout
    lateinit var currentHour: TextView
    lateinit var currentDay: TextView
    lateinit var listview: RecyclerView
    lateinit var menoButton: ImageButton
    lateinit var piuButton: ImageButton
    lateinit var mShimmerViewContainer: ShimmerFrameLayout
    lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * Hour offset from the view model's time, not yet committed. Example: at 21:00, two piu
     * presses make it 2 and the labels show 23:00. About 300 ms later 23:00 is set in the view
     * model, and the time observer puts the offset back to 0.
     */
    var currentAdd:Int = 0
        set(value) {
            field = value
        }

    //Each press moves the shown time by one hour, the data is reloaded after a short delay
    private val meno_click = View.OnTouchListener { v, event ->
        v.performClick()
        // Only ACTION_DOWN changes the offset. DOWN and UP return true so the touch is consumed,
        // and performClick runs for every event that reaches the listener.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                currentAdd--
                val date = _ApiUtilities.addHourWithoutCheck(
                    mFragment_DocumentariOggi_ViewModel.getCurrentTime().value,
                    currentAdd
                )
                currentHour.text = _ApiUtilities.formatTime(date, "HH:mm")
                currentDay.text = _ApiUtilities.formatTime(date, "dd EEEE")
                UpdateWithDeelay()
                true
            }
            MotionEvent.ACTION_UP -> true
            else -> false
        }
    }
    private val piu_click = View.OnTouchListener { v, event ->
        v.performClick()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Same as meno_click but one hour forward, using the same shared offset, so
                // forward and back presses cancel each other out.
                currentAdd++
                val date = _ApiUtilities.addHourWithoutCheck(
                    mFragment_DocumentariOggi_ViewModel.getCurrentTime().value,
                    currentAdd
                )
                currentHour.text = _ApiUtilities.formatTime(date, "HH:mm")
                currentDay.text = _ApiUtilities.formatTime(date, "dd EEEE")
                UpdateWithDeelay()
                true
            }
            MotionEvent.ACTION_UP -> true
            else -> false
        }
    }

    //Job
    val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("TvShowsList"))
    val handlerUpdate = Handler(Looper.getMainLooper())

    fun UpdateWithDeelay()
    {
        // Dropping pending callbacks restarts the 300 ms wait on each press, so a quick run of
        // presses leads to one commit and one reload.
        handlerUpdate.removeCallbacksAndMessages( null );
        handlerUpdate.postDelayed({
            try {
                // Computed again from the view model's time and the offset as they are when the
                // delay ends. Any failure is ignored, and the time then stays unchanged.
                val date = _ApiUtilities.addHourWithoutCheck(
                    mFragment_DocumentariOggi_ViewModel.getCurrentTime().value,
                    currentAdd
                )
                mFragment_DocumentariOggi_ViewModel.setCurrentTime(date)
            }
            catch (ex:Exception)
            {

            }
        }, 300)
    }


    fun ShowSettingsMenu()
    {
        val builder = AlertDialog.Builder(requireContext())
        // The position of each item must match the index branches in the click listener below.
        var items = arrayOf<CharSequence>("Imposta ora","Prima serata","Ora in tv", "Aggiorna");
        builder.setTitle("Seleziona");
        builder.setItems(items, DialogInterface.OnClickListener{
            di, i ->
            when(i)
            {
                0 -> setHour()
                1 -> mFragment_DocumentariOggi_ViewModel.setCurrentTime(_ApiUtilities.SetPrimaSerataTime(requireActivity().application as com.taldario.oggi_in_tv.SubApp))
                2 -> mFragment_DocumentariOggi_ViewModel.setCurrentTime(_ApiUtilities.getCurrentDate())
                // Setting the same time again makes the time observer run again, which reloads the
                // list without changing the hour.
                3 -> mFragment_DocumentariOggi_ViewModel.setCurrentTime(mFragment_DocumentariOggi_ViewModel.currentTime.value)
            }
        })
        try {
            val alert = builder.create()
            alert.setOnShowListener { di ->
                try {
                    // The dialog's decor view is revealed in a circle from its centre, with the
                    // radius growing from 0 to the view height over 200 ms. If the animation
                    // fails, the dialog is still shown.
                    val decor = alert.window!!.decorView
                    val anim =
                        ViewAnimationUtils.createCircularReveal(
                            decor,
                            decor.width / 2,
                            decor.height / 2,
                            0f,
                            decor.height.toFloat()
                        )
                    anim.duration = 200
                    anim.start()
                } catch (ex: Exception) {

                }
            }
            alert.show()
        }
        catch (ex:Exception)
        {

        }
    }

    var mAdManager_InsideActivity:com.taldario.common.AdManager_InsideActivity? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, the banner is asked to reload if the ad manager has
        // already been created.
        try {
            //Banner Pubblicitario
            mAdManager_InsideActivity?.adManager?.reloadAd()
        }
        catch (e:Exception)
        {

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            setHasOptionsMenu(true)
        }
        catch(ex:Exception)
        {}
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.generic_settings_menu,menu)
    }

    override fun onDestroy() {
        // The scope is cancelled only when the fragment is destroyed, not when its view is, and it
        // is shared by the data loads and the ad setup.
        scope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settings)
        {
            ShowSettingsMenu()
            return true
        }
        else
        {
            return super.onOptionsItemSelected(item)
        }
    }


    //ViewModel
    val mFragment_DocumentariOggi_ViewModel: Fragment_DocumentariOggi_ViewModel  by viewModels()


    override fun onPause() {
        // The shimmer is hidden on pause even during a load. onResume shows it again based on the
        // loading status.
        mShimmerViewContainer.stopShimmer()
        mShimmerViewContainer.visibility = View.GONE
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // onPause hides the shimmer, so it is shown and restarted again while a load is still in
        // progress.
        if(mShimmerViewContainer.visibility == View.VISIBLE || mFragment_DocumentariOggi_ViewModel.loading.value?.loading == true) {
            mShimmerViewContainer.visibility = View.VISIBLE
            mShimmerViewContainer.startShimmer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //UI
        listview = view.findViewById(R.id.listview)
        currentHour = view.findViewById(R.id.currentHourDoc)
        currentDay = view.findViewById(R.id.currentDayDoc)
        mShimmerViewContainer = view.findViewById(R.id.mShimmerViewContainer)
        menoButton = view.findViewById(R.id.menoButtonDoc)
        piuButton = view.findViewById(R.id.piuButtonDoc)
        currentHourContainer = view.findViewById(R.id.currentHourContainer)

        //Adapter
        listview.setHasFixedSize(true);
        listview.adapter = adapter
        mLinearLayoutManager = LinearLayoutManager(requireContext())
        listview.layoutManager = mLinearLayoutManager


        // While loading, both step buttons are dimmed and disabled, so the offset cannot change
        // mid-load. Any status whose loading flag is false hides the shimmer and enables the
        // buttons again.
        mFragment_DocumentariOggi_ViewModel.loading.observe(viewLifecycleOwner) {
            try {
                if (it.loading) {
                    mShimmerViewContainer.visibility = View.VISIBLE
                    mShimmerViewContainer.startShimmer()
                    menoButton.alpha = 0.3f
                    piuButton.alpha = 0.3f
                    menoButton.isEnabled = false
                    piuButton.isEnabled = false
                } else {
                    mShimmerViewContainer.visibility = View.GONE
                    mShimmerViewContainer.stopShimmer()
                    menoButton.alpha = 1f
                    piuButton.alpha = 1f
                    menoButton.isEnabled = true
                    piuButton.isEnabled = true
                }
            }catch (ex:Exception)
            {
            }
        }

        //Current Time
        mFragment_DocumentariOggi_ViewModel.getCurrentTime().observe(viewLifecycleOwner) {
            try{
                // The new time already includes any committed offset, so counting restarts from
                // zero.
                currentAdd = 0

                //Setto l'orario nell'interfaccia principale
                currentHour.text = _ApiUtilities.formatTime(it, "HH:mm")
                currentDay.text = _ApiUtilities.formatTime(it, "dd EEEE")

                // The Date's millisecond value is passed to the request as a decimal string.
                reloadData(it.time.toString())
            }
            catch(e:Exception)
            {
            }
        }
        // Each time the view is created, the time is set to now. This starts the first load
        // through the observer above and replaces any earlier choice.
        mFragment_DocumentariOggi_ViewModel.setCurrentTime(_ApiUtilities.getCurrentDate())

        menoButton.setOnTouchListener(meno_click)
        piuButton.setOnTouchListener(piu_click)

        currentHourContainer.setOnClickListener{
            setHour()
        }

        // The banner manager is created inside a main-thread coroutine on the fragment's scope and
        // kept for onConfigurationChanged.
        scope.launch {
            //Banner Pubblicitario
            mAdManager_InsideActivity = com.taldario.common.AdManager_InsideActivity(
                requireActivity(),
                viewLifecycleOwner,
                view
            )

        }
    }

    private fun reloadData(time:String)
    {
        // Loading is flagged before the coroutine starts, so the shimmer and the disabled buttons
        // appear at once.
        mFragment_DocumentariOggi_ViewModel.setLoading(DataStatus(true))
        scope.launch {
            // The list goes back to the top before the fetch, so the new hour starts at its first
            // row.
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0)
            // A non-null result replaces the adapter data and ends loading. A null result leaves
            // the old rows in place and reports status 404.
            TvShowsListApi.Api.getList(requireContext(), time)?.let{
                adapter.data = it
                adapter.notifyDataSetChanged()
                mFragment_DocumentariOggi_ViewModel.setLoading(DataStatus(false))
            } ?:  mFragment_DocumentariOggi_ViewModel.setLoading(DataStatus(404))
        }
    }

    fun setHour()
    {
        try {
            val ft = parentFragmentManager
            // The picker opens at the view model's current time. The callback keeps that date and
            // replaces only the hour and minute: picking 8 and 15 while showing 21:30 gives 08:15
            // of the same day. If no time is set, the pick is ignored.
            val mDialog = com.taldario.oggi_in_tv.TimePickerFragment(mFragment_DocumentariOggi_ViewModel.currentTime.value) { timePicker, i, i2 ->
                try {

                    val value = mFragment_DocumentariOggi_ViewModel.currentTime.value
                    if (value != null) {
                        val cal = Calendar.getInstance()
                        cal.time = value
                        cal.set(Calendar.HOUR_OF_DAY, i)
                        cal.set(Calendar.MINUTE, i2)
                        mFragment_DocumentariOggi_ViewModel.setCurrentTime(cal.time)
                    }

                }
                catch (ex:Exception)
                {
                }
            }
            mDialog.show(ft, "timePicker")
        } catch (e: Exception) { }
    }
}
