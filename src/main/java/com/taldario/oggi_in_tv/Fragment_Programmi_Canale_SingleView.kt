/*
 * Shows one channel's TV guide as a scrolling list, for a channel and an ad flag passed in through
 * the fragment arguments. onCreateView reads those arguments and applies the dark theme when it is
 * configured. onViewCreated connects the list, the retry button and the swipe refresh to a view
 * model owned by this fragment and to one owned by the activity, which holds the current
 * selection. A new selection, a retry tap or a swipe asks the fragment view model to reload the
 * guide for the channel's nome. The view model's status toggles the loading panel and retry card,
 * and its guide data fills the adapter and sets the scroll position.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.taldario.utilities.Canale

class Fragment_Programmi_Canale_SingleView : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(item: Canale?,showNativeAd:Boolean): Fragment_Programmi_Canale_SingleView {
            return Fragment_Programmi_Canale_SingleView().apply {
                arguments = Bundle().apply {
                    try {
                        putParcelable("channelData",item);
                        putBoolean("showNativeAd",showNativeAd);
                    } catch (e:Exception){}
                }
            }
        }
    }

    var loading_panel:RelativeLayout? = null;
    var card_riprova:CardView? = null;
    var riprova: Button? = null;
    
    var mViewModelView: Fragment_Programmi_Canale_SingleView_ViewModel? = null;
    var mViewModelMain: MainActivity_VideoModel? = null;
    var channelData:Canale? = null;
    var list:androidx.recyclerview.widget.RecyclerView? = null

    var mContext: Context? = null;
    var mActivity: Activity? = null;
    var listAdapter:Fragment_Programmi_Canale_SingleView_Adapter? = null;
    var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager? = null
    var showNativeAd:Boolean = false;

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Store the context
        mContext = context

        // Store the activity if the context is an activity
        if (context is Activity) {
            mActivity = context
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        (requireActivity().application as SubApp).run {
            // Only tema 1 switches style. The style is applied with force true before inflation,
            // so the inflated layout takes the dark attributes.
            if (this.currentConfiguration.tema==1) {
                requireContext().getTheme().applyStyle(R.style.AppThemeDark, true)
            }
        }

        // A failed read is swallowed, leaving channelData null and showNativeAd false.
        try {
            channelData = arguments?.getParcelable("channelData");
        }catch (e:Exception){}

        try {
            showNativeAd = arguments?.getBoolean("showNativeAd") ?: false;
        }catch (e:Exception){}

        // Inflate the layout for this fragment
        return try {
            return inflater.inflate(R.layout.view_canalitvguide_list, container, false);
        } catch (e:Exception){null};
    }

    override fun onResume() {
        super.onResume()
        // The adapter is null until onViewCreated has run with a channel, so this call is skipped
        // before then.
        listAdapter?.refreshNative();
    }
    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        // Without a channel no views are looked up and no observers are registered, so the
        // inflated layout stays as it is.
        if (channelData==null) {
            return;
        }
        loading_panel = itemView.findViewById(R.id.loading_panel);
        card_riprova = itemView.findViewById(R.id.card_riprova);
        riprova = itemView.findViewById(R.id.riprova);
        list = itemView.findViewById(R.id.list);


        linearLayoutManager = LinearLayoutManager(context)
        list?.setLayoutManager(linearLayoutManager);
        listAdapter = Fragment_Programmi_Canale_SingleView_Adapter(requireActivity(),requireContext(), showNativeAd);
        list?.setAdapter(listAdapter);

        
        val swipeContainer: SwipeRefreshLayout = itemView.findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout


        // This view model belongs to this fragment, so each channel page keeps its own guide data
        // and status. The factory passes it the application.
        mViewModelView = ViewModelProvider(this, Fragment_Programmi_Canale_SingleView_ViewModel_Factory(
            requireActivity().application as SubApp)).get(Fragment_Programmi_Canale_SingleView_ViewModel::class.java)
        // This view model belongs to the activity, so every channel fragment reads the same
        // current selection.
        mViewModelMain = ViewModelProvider(requireActivity())[MainActivity_VideoModel::class.java]

        riprova?.setOnClickListener {
            try {
                // A reload happens only when a selection exists. With a null selection the tap
                // does nothing.
                mViewModelMain
                    ?.currentSelected
                    ?.value
                    ?.let { current ->
                        mViewModelView!!.Refresh_tvGuideData(
                            channelData!!.nome,
                            current
                        )
                    }
            } catch (_: Exception) {
            }
        };
        swipeContainer.setOnRefreshListener {
            // The swipe spinner is cleared at once, and progress is shown only by loading_panel
            // through the status observer.
            swipeContainer.isRefreshing = false
            try {
                mViewModelMain
                    ?.currentSelected
                    ?.value
                    ?.let { current ->
                        mViewModelView?.Refresh_tvGuideData(
                            channelData!!.nome,
                            current
                        )
                    }
            } catch (_: Exception) {
            }
        };

        mViewModelView?.status?.observe(viewLifecycleOwner, Observer { status->
            try {
                // Both views are hidden first and then shown from the status, so a status with
                // loading set and error non-zero shows both views.
                loading_panel?.visibility = View.GONE;
                card_riprova?.visibility = View.GONE;
                if (status.loading) loading_panel?.visibility = View.VISIBLE
                var errore = status.error
                if (errore!=0) card_riprova?.visibility = View.VISIBLE

            } catch (e: Exception){}
        });


        mViewModelView?.tvGuideData?.observe(viewLifecycleOwner, androidx.lifecycle.Observer { tvGuideData ->
            try{
                //Scorro automaticamente al programma
                val now:Long = _ApiUtilities.get_Timestamp();
                // An empty id means no programme is marked for setData.
                var now_id:String = "";
                var idRif:Int = mViewModelMain!!.currentSelected.value!!.idRif;
                if (idRif==0) {
                    for ((index, programma) in tvGuideData.withIndex()) {
                        if (programma.Ora_inizio.toLong() > now) {
                            tvGuideData.getOrNull(index - 1)?.let { now_id = it.id };
                            break;
                        }
                    }
                    if (now_id=="") tvGuideData.lastOrNull()?.let { now_id = it.id }; //Verificare superamento ora della serata della guida tv e che non si sovrappongano
                }

                //Setto lo scroll sul programma premuto
                var index = listAdapter!!.setData(tvGuideData,now_id);

                //Se la lista dei programmi e' vuota non eseguo lo scroll
                if (tvGuideData.isNotEmpty()) {
                    // A result of -1 from setData puts the list back at the top.
                    if (index == -1) list?.scrollToPosition(0);
                    else {
                        list?.scrollToPosition(index);
                        // Places the entry 20 pixels below the top of the list instead of flush
                        // against it.
                        linearLayoutManager!!.scrollToPositionWithOffset(index, 20);
                    }
                }
            }catch (e:Exception){}


        })

            //Metto in ascolto del driver / giorno e oraio selezionato
            mViewModelMain?.currentSelected?.observe(viewLifecycleOwner, androidx.lifecycle.Observer { current->
                if (current!=null) {
                    // LiveData sends its current value as soon as observation starts, so this
                    // observer also makes the first load for a new view.
                    try {
                            mViewModelView!!.Refresh_tvGuideData(channelData!!.nome,current);
                    }catch (e:Exception){}
                }
            })

    }

}
