/*
 * Shows the home list of sections. When the view is created, a coroutine fetches the home data
 * from SanremoApi and fills the adapter. It then fetches a separate list for each slideshow row.
 * Tapping a row posts a NavigationData to the activity-scoped view model, pointing at
 * SanremoFragmentList with that row's rif.
 */
package com.taldario.oggi_in_tv

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SanremoFragmentHome : Fragment(R.layout.sanremo_home) {

    /***
     * Parameters and objects
     */
    val sanremoViewModel: SanremoViewModel by activityViewModels()
    var listView:RecyclerView? = null
    var loader:ProgressBar? = null



    /**
     * The Main dispatcher lets the launched coroutine update views directly; cancelling the Job in
     * onDestroy stops any fetch still pending.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("SanremoFragmentHome"))

    /**
     * Lazy, so the click callback can refer to adapter; by the time any click arrives, the
     * instance already exists.
     */
    val adapter: SanremoFragmentHomeAdapter by lazy {
        SanremoFragmentHomeAdapter(object:SanremoBigButtonClicker {
            override fun onClick(position: Int) {
                // getOrNull ignores a tap whose position has no row, such as one past the end of
                // the list.
                adapter.data?.data?.getOrNull(position)?.let { data ->
                    sanremoViewModel.navigation.postValue(
                        NavigationData()
                            .setTitle(data.title)
                            .setRif("sanremo/${data.rif}")
                            .setParam("view",data.rif)
                            .setFragment(SanremoFragmentList::class.java)
                    )
                }
            }

        })
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Hides the spinner so it is not left showing if the fragment pauses mid-load.
     */
    override fun onPause() {
        loader?.visibility = View.GONE
        super.onPause()
    }

    /***
     * Fragment life callbacks
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.listView).let {
            listView = it
        }
        view.findViewById<ProgressBar>(R.id.loader).let {
            loader = it
        }

        listView?.setHasFixedSize(true)
        listView?.layoutManager = LinearLayoutManager(requireContext())
        listView?.adapter = adapter

        scope.launch {
            loader?.visibility = View.VISIBLE
            val data = SanremoApi.getHome(requireContext())
            adapter.setData(SanremoApi.getHome(requireContext()))
            adapter.notifyDataSetChanged()
            loader?.visibility = View.GONE
            // Slideshow rows get their content from a separate request, made after the home list
            // is shown, one row at a time in list order.
            data?.data?.let { list ->
                list.forEachIndexed { index, sanremoHomeList ->
                    if(sanremoHomeList.type == "default-slideshow"){
                        SanremoApi.getGenericListData(
                            requireContext(),
                            sanremoHomeList.rif
                        )?.let {
                            // The row at index is stored and redrawn only when the fetched data
                            // differs by equality from the cached entry, so identical data causes
                            // no rebind.
                            if (adapter.slideshowData.get(sanremoHomeList.rif) != it) {
                                adapter.slideshowData.put(sanremoHomeList.rif, it)
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
    }
}
