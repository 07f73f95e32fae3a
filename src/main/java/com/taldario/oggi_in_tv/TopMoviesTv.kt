package com.taldario.oggi_in_tv

import android.app.Dialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.runtime.key
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Top movies / TV series page, loaded by MainActivity as "Fragment_TopFilm" (films) or
 * "Fragment_TopTvSeries" (series): type and view chooser, the list of the chosen view, the genre
 * and "available on" filters. The view model is activity-scoped, shared with the filter dialog.
 */
class TopMoviesTv : Fragment(R.layout.top_movies_tv) {

    val viewModel: TopMoviesTvViewModel by activityViewModels()
    val adapter = TopMoviesTvListAdapter()
    val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("TopMoviesTv"))
    var job: Job? = null
    var currentView = 0
    lateinit var loader: View
    lateinit var cardRiprova: View
    lateinit var clearButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Both page names create this class; only MainActivity.open tells them apart.
        if (savedInstanceState == null || viewModel.type.value == "") {
            viewModel.type.value = if ((activity as? MainActivity)?.open == "Fragment_TopFilm") "movie" else "tv"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_moviestv_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.settings) return super.onOptionsItemSelected(item)
        // Type popup: "Film" or "Serie TV"
        val dialog = Dialog(requireContext())
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = TopMoviesTvPopupAdapter(requireContext(), requireActivity(), dialog, viewModel.configuration) { rif ->
            dialog.dismiss()
            viewModel.type.value = rif
            loadView(0)
        }
        dialog.setContentView(list)
        dialog.show()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader = view.findViewById<View>(R.id.loading_panel)
        cardRiprova = view.findViewById<View>(R.id.card_riprova)
        clearButton = view.findViewById<View>(R.id.clear_filters)
        clearButton.setOnClickListener(TopMoviesTvClickListener(this, 0))
        view.findViewById<View>(R.id.filter).setOnClickListener(TopMoviesTvClickListener(this, 1))
        view.findViewById<View>(R.id.riprova).setOnClickListener { loadView(currentView) }
        view.findViewById<RecyclerView>(R.id.listview).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        view.findViewById<ComposeView>(R.id.top_buttons).setContent {
            AppCompatTheme {
                // A new type starts the chooser again on that type's first view.
                if (viewModel.status.value == "ok") key(viewModel.type.value) {
                    TopMoviesTvTopButtons(viewModel) { loadView(it) }
                }
            }
        }
        loadView(0)
    }

    /**
     * Loads the configuration (first time only) and then the list of the index-th view of the
     * current type; a failure shows the retry card.
     */
    fun loadView(index: Int) {
        currentView = index
        cardRiprova.visibility = View.GONE
        loader.visibility = View.VISIBLE
        job?.cancel()
        job = scope.launch {
            if (viewModel.status.value != "ok") {
                viewModel.configuration = TopMoviesTvCommon.getConfiguration(requireContext()) ?: return@launch showRetry()
                viewModel.status.value = "ok"
            }
            val type = viewModel.type.value
            requireActivity().title = viewModel.configuration.availableTypes.firstOrNull { it.rif == type }?.title ?: ""
            val view = viewModel.configuration.views[type]?.getOrNull(index) ?: return@launch showRetry()
            viewModel.data = TopMoviesTvCommon.getDataForType(requireContext(), view) ?: return@launch showRetry()
            loader.visibility = View.GONE
            applyFilter()
        }
    }

    fun showRetry() {
        loader.visibility = View.GONE
        cardRiprova.visibility = View.VISIBLE
    }

    /**
     * Keeps the rows having one of the chosen genres and one of the chosen providers; an empty
     * choice keeps all.
     */
    fun applyFilter() {
        val genres = viewModel.filterGenres.keys
        val available = viewModel.filterAvailable.keys
        adapter.data = viewModel.data.data.filter { row ->
            (genres.isEmpty() || row.genres.any { it in genres }) &&
                (available.isEmpty() || row.watchOn.any { it.title in available })
        }
        adapter.notifyDataSetChanged()
        clearButton.visibility = if (genres.isEmpty() && available.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun clearFilters(tv: TopMoviesTv, view: View) {
            tv.viewModel.filterGenres.clear()
            tv.viewModel.filterAvailable.clear()
            tv.applyFilter()
        }

        @JvmStatic
        fun openFilterDialog(tv: TopMoviesTv, view: View) {
            TopMoviesTvFilterDialog(tv.viewModel.type.value) { tv.applyFilter() }
                .show(tv.childFragmentManager, TopMoviesTvFilterDialog.TAG)
        }
    }
}
