/*
 * Shows one Sanremo list, picked by the "view" argument, in a vertical RecyclerView. Once the view
 * is created it loads the data in a coroutine on the main thread, showing the loader while it
 * waits, and then scrolls to the position the data asks for. The coroutine scope lives until
 * onDestroy.
 */
package com.taldario.oggi_in_tv

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SanremoFragmentList: Fragment(R.layout.sanremo_list) {
    lateinit var currentRif:String
    var listView: RecyclerView? = null
    var loader: ProgressBar? = null
    /**
     * Cancelling this scope in onDestroy stops a load that is still running.
     */
    val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("SanremoFragmentHome"))
    /**
     * The adapter is created lazily once, so a recreated view reuses it.
     */
    val adapter:SanremoFragmentListAdapter by lazy {
        return@lazy SanremoFragmentListAdapter()
    }
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
    override fun onPause() {
        // Hides the spinner on pause so it is not left showing over a paused screen.
        loader?.visibility = View.GONE
        super.onPause()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Get data from bundle
        currentRif = arguments?.getString("view",""+"") ?: "canzoni"
        // listView
        listView = view.findViewById(R.id.listView)
        loader = view.findViewById(R.id.loader)
        listView?.setHasFixedSize(true)
        val manager = LinearLayoutManager(requireContext())
        listView?.layoutManager = manager
        listView?.adapter = adapter
        scope.launch {
            loader?.visibility = View.VISIBLE
            // Since the scope runs on Dispatchers.Main, the code after this call runs on the main
            // thread and can update the views directly.
            var data = SanremoApi.Api.getGenericListData(requireContext(),currentRif)
            adapter.data = data
            adapter.notifyDataSetChanged()
            loader?.visibility = View.GONE
            data?.let { sData->
                if(sData.scrollTo>0) { listView?.scrollToPosition(sData.scrollTo) }
            }
        }
    }
}
