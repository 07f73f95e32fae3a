/*
 * Shows one swipeable page per channel from the list passed in the launching intent, with a
 * horizontal channel strip and a day selector shared through the activity's view model.
 * onViewCreated first reads the start page and the channel list, then builds the pager, wires
 * view-model observers and hooks pager callbacks. The channel strip is inflated from a ViewStub
 * only when menu item 20 is handled, and it is then scrolled in step with pager swipes. The day
 * selector is a ComposeView inflated on the first available-days emission and re-rendered on each
 * later one. The pager and the strip are built on the same list object, so a pager position is
 * also a strip position.
 */
package com.taldario.oggi_in_tv

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taldario.common.AdManager_InsideActivity
import com.taldario.common.NativeAdManager
import com.taldario.utilities.Canale
import org.json.JSONObject

/**
 * Reads mActivity, mContext and previous_data, which this class does not declare, and dereferences
 * them with !!, so they must be set before onCreateView runs.
 */
class Fragment_Programmi_Canale: _MainTemplate() {

    /**
     * Cleared after inflation because a ViewStub can be inflated only once, and a second inflate
     * would throw.
     */
    var view_stub_channels_layout: ViewStub? = null

    var mPager: ViewPager2? = null
    var mAdapter: Fragment_Programmi_Canale_ViewPagerAdapter? = null
    /**
     * Start page index, taken from "open_channel" in previous_data and 0 otherwise; it is not
     * range-checked here.
     */
    var selected_page = 0
    /**
     * Reassigned, not filled in place, by process_previous_data, so adapters must be built after
     * that call to see the intent's channels.
     */
    var list: ArrayList<Canale> = ArrayList()
    var mAdManager_InsideActivity: AdManager_InsideActivity? = null
    var extra_channels: RecyclerView? = null
    var adapterChannels: ViewStub_ExtraElements_Channels_Adapter? = null
    var extra_channels_layout_manager: LinearLayoutManager? = null

    var mViewModelMain: MainActivity_VideoModel? = null
    var data:String = ""
    /**
     * Stays null until the first days emission inflates its stub.
     */
    var composeList: ComposeView?=null

    var loading_panel: RelativeLayout? = null

    var card_riprova: CardView? = null
    var riprova: Button? = null

    /**
     * On the first call it inflates the strip with the visibility GONE, so the toggle below makes
     * it visible; later calls only flip between VISIBLE and GONE. mPager, mActivity and mContext
     * must already be set.
     */
    fun ToogleExtraChannelsTab(){
        if (extra_channels==null){
            if (view_stub_channels_layout!=null){
                val view = view_stub_channels_layout!!.inflate()
                view_stub_channels_layout = null

                extra_channels = view.findViewById<RecyclerView>(R.id.list)
                extra_channels?.setVisibility(View.GONE)
                extra_channels_layout_manager =
                    LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                extra_channels?.setLayoutManager(extra_channels_layout_manager)
                adapterChannels = ViewStub_ExtraElements_Channels_Adapter(
                    mPager!!,mActivity!!, mContext!!, list
                )
                extra_channels?.setAdapter(adapterChannels)

                // Brings the current channel's tab into the layout so later callbacks can find its
                // view and centre it.
                extra_channels_layout_manager!!.scrollToPositionWithOffset(mPager!!.getCurrentItem(), 0)
            }
        }
        if (extra_channels!=null){
            if (extra_channels!!.getVisibility()==View.GONE){
                extra_channels!!.setVisibility(View.VISIBLE)
            }
            else {
                extra_channels!!.setVisibility(View.GONE)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Any failure while reloading the ad is ignored.
            mAdManager_InsideActivity?.adManager?.reloadAd()
        } catch (e: Exception) {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A tema value of 0 selects the light style and any other value the dark one; it is
        // applied before inflating so the layout resolves against it.
        if ((mActivity!!.getApplication() as SubApp).currentConfiguration.tema == 0) {
            mContext!!.getTheme().applyStyle(R.style.AppThemeLight, true)
        } else {
            mContext!!.getTheme().applyStyle(R.style.AppThemeDark, true)
        }

        return inflater.inflate(R.layout.fragment_layout_programmi_canali, container, false)
    }

    override fun onDestroy() {
        NativeAdManager.Shared.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: both calls must run before the adapter below captures list and before
        // selected_page is used.
        get_action_parameters()
        process_previous_data()

        mPager = view.findViewById<ViewPager2>(R.id.pager)
        mPager?.setOffscreenPageLimit(1)
        mAdapter = Fragment_Programmi_Canale_ViewPagerAdapter(this, list)

        mPager?.setAdapter(mAdapter)
        // False jumps straight to the start page without a smooth scroll.
        mPager?.setCurrentItem(selected_page, false)

        loading_panel = view.findViewById<RelativeLayout>(R.id.loading_panel)
        card_riprova = view.findViewById<CardView>(R.id.card_riprova)
        riprova = view.findViewById<Button>(R.id.riprova)

        mAdManager_InsideActivity = AdManager_InsideActivity(mActivity!!, viewLifecycleOwner, view)

        mViewModelMain =   ViewModelProvider(requireActivity()).get(MainActivity_VideoModel::class.java)
        val stub = view.findViewById<ViewStub>(R.id.view_stub_days_layout)
        // Reset so that a recreated view inflates its own stub instead of reusing the ComposeView
        // of a destroyed view.
        composeList = null
        view_stub_channels_layout = view.findViewById<ViewStub>(R.id.view_stub_channels_layout)

        mViewModelMain?.let {
            // Both panels are hidden first and then re-shown, so each status fully decides them.
            // The retry card shows when error is null or nonzero; only an error of 0 keeps it
            // hidden. For example, an error of 3 or null shows it. Loading and retry can be
            // visible at once.
            it.status?.observe(viewLifecycleOwner) { status->
                try {
                    loading_panel?.setVisibility(View.GONE)
                    card_riprova?.setVisibility(View.GONE)
                    var error: Int? = null

                    if (status.loading) {
                        loading_panel?.setVisibility(View.VISIBLE)
                    }
                    status.error?.let {
                        error = it
                    }

                    error?.let {
                        if (it != 0) {
                            card_riprova?.setVisibility(View.VISIBLE)
                        }
                    } ?: run {
                        card_riprova?.setVisibility(View.VISIBLE)
                    }

                } catch (ex: Exception) {
                    ex.localizedMessage
                }
            }
        }
        mViewModelMain?.let {
            it.getTvGuideAvailableDays().observe(viewLifecycleOwner) { data->
                try {
                    composeList?.let {
                    }?:run {
                        // Runs only on the first emission for this view; afterwards composeList is
                        // non-null and the stub is gone.
                        composeList = stub.inflate().findViewById(R.id.composeList)
                    }

                }
                catch (ex:Exception){
                    ex.localizedMessage
                }
                try {
                    // Every day marked selected is posted; with postValue, several posts before
                    // the main thread runs deliver only the last one.
                    data.data.forEach {
                        try {
                            if (it.selected){
                                mViewModelMain!!.currentSelected.postValue(it)
                            }
                        }
                        catch (ex:Exception){
                            ex.localizedMessage
                        }
                    }

                    composeList?.let {
                        // The composition is disposed with the view tree's lifecycle, and each
                        // emission calls setContent again with the new data.
                        it.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                        it.setContent {
                            ViewStub_ExtraElements_Days_Adapter_Compose(
                                (mActivity!!.getApplication() as SubApp).currentConfiguration.tema,
                                mViewModelMain,data
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.localizedMessage
                }

            }
        }

        // Refresh is always offered; the channel menu only on large screens with more than one
        // channel.
        val menuItemsMap = ArrayMap<String, String>()
        menuItemsMap.put("show_refresh", "show")
        if (_Api.isLarge(mActivity) && list.size > 1) {
            menuItemsMap.put("show_canali_menu", "show")
        }
        mViewModelMain?.menuItems?.postValue(menuItemsMap)

        riprova?.setOnClickListener { view ->
            try {
                mViewModelMain?.let {
                    // Reloading the days makes the status observer above update the loading and
                    // retry panels.
                    it.Refresh_tvGuideAvailableDays()
                }

            }
            catch (ex:Exception){
                ex.localizedMessage
            }

        }

        mPager?.let {
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Moves the strip so the current tab starts centred and slides toward its
                // neighbour in proportion to the swipe. Example forward: strip 1000 px, current
                // tab 200, next tab 300, screen 1080, offset 540. The base offset is 500-100=400,
                // the centre distance is 100+150=250, and the shift is 540*250/1080=125, so the
                // tab goes to 275.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    try {
                        if (extra_channels_layout_manager != null) {
                            var firtstPageScrollPositionOffsetPixels = Int.MAX_VALUE
                            // A tab that is not laid out has no view, so it is scrolled in first;
                            // a null view on the casts below throws, and the catch skips that
                            // frame.
                            if (extra_channels_layout_manager!!.findViewByPosition(mPager!!.getCurrentItem())==null){
                                extra_channels_layout_manager!!.scrollToPositionWithOffset(mPager!!.getCurrentItem(),0)
                            }

                            if (position == it.currentItem) {
                                val viewFirst =
                                    extra_channels_layout_manager!!.findViewByPosition(mPager!!.getCurrentItem()) as View
                                val viewNext =
                                    extra_channels_layout_manager!!.findViewByPosition(mPager!!.getCurrentItem() + 1) as View
                                val width = extra_channels!!.width / 2
                                firtstPageScrollPositionOffsetPixels =
                                    width - viewFirst.width / 2
                                val originalXPos =
                                    (viewFirst.width / 2f) + 0f + viewNext.width / 2f
                                val destFinal = originalXPos
                                val originalIntPos =
                                    0f + (positionOffsetPixels - 0f) * (destFinal - 0f) / (_Api.GetPxWidth(mActivity)
                                        .toFloat() - 0f)
                                val finalPosFraction = Math.round(originalIntPos)
                                extra_channels_layout_manager!!.scrollToPositionWithOffset(
                                    mPager!!.getCurrentItem(),
                                    firtstPageScrollPositionOffsetPixels - finalPosFraction
                                )
                            }
                            else if (position == mPager!!.getCurrentItem() - 1) {
                                val viewFirst =
                                    extra_channels_layout_manager!!.findViewByPosition(mPager!!.getCurrentItem()) as View
                                val viewNext =
                                    extra_channels_layout_manager!!.findViewByPosition(mPager!!.getCurrentItem() - 1) as View
                                val width = extra_channels!!.width / 2
                                firtstPageScrollPositionOffsetPixels =
                                    width - viewFirst.width / 2
                                val originalXPos =
                                    0f + (viewFirst.width / 2f) + viewNext.width / 2f
                                val destFinal = originalXPos
                                val originalIntPos =
                                    0f + (_Api.GetPxWidth(mActivity) - positionOffsetPixels
                                        .toFloat() - 0f) * (destFinal - 0f) / (_Api.GetPxWidth(mActivity)
                                        .toFloat() - 0f)
                                val finalPosFraction = Math.round(originalIntPos)
                                extra_channels_layout_manager!!.scrollToPositionWithOffset(
                                    mPager!!.getCurrentItem(),
                                    firtstPageScrollPositionOffsetPixels + finalPosFraction
                                )
                            }

                        }
                    }
                    catch (ex:Exception){

                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    try {
                        // Strips "(DTT)" and trims. When numero_canali_v2 is 0, the channel number
                        // is prefixed; for example "Rai 1 (DTT)" with number 1 becomes "(1) Rai
                        // 1".
                        var ChannelName = list[position].nome.replace("(DTT)", "").trim()
                        if ( (mActivity!!.getApplication() as SubApp).currentConfiguration.numero_canali_v2 == 0) {
                            ChannelName = "(" + list[position].number + ")" +" "+ ChannelName
                        }

                        mViewModelMain?.let {
                            it.mainTitle?.postValue(ChannelName)
                        }

                        if (extra_channels!=null && extra_channels_layout_manager!=null && adapterChannels!=null) {
                            if (extra_channels_layout_manager!!.findViewByPosition(position)==null){
                                extra_channels_layout_manager!!.scrollToPositionWithOffset(position,0)
                            }

                            // Falls back to half the strip width if the tab's view still cannot be
                            // found; otherwise the tab is centred.
                            var toScrollOffset = extra_channels!!.width / 2

                            try {
                                val view = extra_channels_layout_manager!!.findViewByPosition(position)
                                toScrollOffset = extra_channels!!.width/2-view!!.width/2
                            }
                            catch (ex:Exception){

                            }

                            // All tabs are rebound before the scroll that centres the selected
                            // one.
                            adapterChannels!!.notifyDataSetChanged()
                            extra_channels_layout_manager!!.scrollToPositionWithOffset(position,toScrollOffset)
                        }

                    }
                    catch (ex:Exception){
                        ex.localizedMessage
                    }
                }
            })
        }

        mViewModelMain?.let {
            // A null value is ignored. Item 5 reloads the days and re-posts the current day so its
            // observers run again; item 20 shows or hides the channel strip.
            it.menuItemsSelected?.observe(
                viewLifecycleOwner,
                Observer<Int?> {
                    if (it == null) {
                        return@Observer
                    }
                    try {

                        if (it == 5) {
                            mViewModelMain!!.Refresh_tvGuideAvailableDays()
                            mViewModelMain!!.currentSelected.postValue(
                                mViewModelMain!!.currentSelected.value
                            )
                        }

                        if (it == 20) {
                            ToogleExtraChannelsTab()
                        }

                    } catch (ex: Exception) {
                        ex.localizedMessage
                    }
                })
        }

        // Sets the first title, because onPageSelected is not relied on for the start page. An
        // empty list or an out-of-range selected_page throws here, and the title is then left
        // unset.
        try {
            var ChannelName = list[selected_page].nome.replace("(DTT)", "").trim()
            if ( (mActivity!!.getApplication() as SubApp).currentConfiguration.numero_canali_v2 == 0) {
                ChannelName = "(" + list[selected_page].number + ")" +" "+ ChannelName
            }
            mViewModelMain!!.mainTitle.postValue(ChannelName)
        }
        catch (ex:Exception){

        }

    }

    /**
     * previous_data is read as JSON only when not blank. The "open_channel" string becomes the
     * start page, and a non-numeric value or bad JSON leaves selected_page unchanged. The channel
     * list falls back to an empty list when the intent has no "data_as_list" extra.
     */
    fun process_previous_data() {

        // Open the channel requested in the previous data, if any
        if (previous_data.trim() != "") {
            try {
                var Json = JSONObject(previous_data)
                if (Json.has("open_channel")) {
                    selected_page = Json.getString("open_channel").toInt()
                }
            } catch (e: Exception) {
            }
        }

        // Channel list passed with the intent
        list = mActivity!!.intent.getParcelableArrayListExtra<Canale>("data_as_list") ?: ArrayList()
    }
}
