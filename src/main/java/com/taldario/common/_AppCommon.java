/*
 * Opens the detail screen for a list of programs from several sources: each
 * openDetail*At/From*At/View* method wraps every item in a DetailData, builds a DetailDataList
 * with the index to show first, encodes it to bytes under "dataObj" and starts View_Detail. The
 * openDetail* wrappers build a ListActionOpener or DetailActionOpener and read the remote config
 * string "oita_int_at"; if it contains the given marker they pass the opener to
 * Interstitial.TriggerNewView, otherwise they call OpenView directly. Every method catches all
 * exceptions, so any failure simply leaves the user on the current screen.
 */
package com.taldario.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.oggi_in_tv.Fragment_DocumentariOggi_List_Struct;
import com.taldario.oggi_in_tv.View_Detail;
import com.taldario.oggi_in_tv.structs.DetailData;
import com.taldario.oggi_in_tv.structs.DetailDataList;
import com.taldario.utilities.CanaleListaProgrammi;
import com.taldario.utilities.CanaleTime;
import com.taldario.utilities.SearchResults;

import java.util.ArrayList;
import java.util.List;

public class _AppCommon
{
    /**
     * Only items with an empty viewType are kept, and startPos is translated to the selected
     * item's position in that filtered list. Example: [header with viewType "h", A, B] with
     * startPos 2 selects B, keeps [A, B] and opens at 1.
     */
    public static void openDetailAt(List<CanaleListaProgrammi> program, Integer startPos, Context context)
    {
        try {
            ArrayList<DetailData> programPass = new ArrayList<>();
            // An out-of-range startPos throws here and is caught below, so nothing opens.
            CanaleListaProgrammi selected = program.get(startPos);
            int counterSelected = 0;


            for (CanaleListaProgrammi p : program) {
                // A null viewType throws and aborts the whole open, not just that item.
                if(p.viewType.equals("")) {
                    // Matching is by id, so if several kept items share the selected id the last
                    // one wins; if none matches, the index stays 0.
                    if (selected.id.equals(p.id)) {
                        counterSelected = programPass.size();
                    }

                    programPass.add(new DetailData.Builder()
                            .CanaleListaProgrammi(p)
                            .build());
                }
            }
            DetailDataList object = new DetailDataList.Builder().data(programPass).open(counterSelected).build();

            Intent detail_intent;
            detail_intent = new Intent(context, View_Detail.class);
            Bundle bundle = new Bundle();
            // The whole list travels as one byte array, so the detail screen can page through
            // every item, not just the selected one.
            bundle.putByteArray("dataObj", DetailDataList.ADAPTER.encode(object));
            detail_intent.putExtras(bundle);
            context.startActivity(detail_intent);
        } catch (Exception ignored){}
    }

    /**
     * No filtering here, so startPos is used unchanged as the open index, with no range check.
     */
    public static void openDetailFromSearchAt(List<SearchResults> list, Integer startPos, Context context)
    {
        try {
            ArrayList<DetailData> programPass = new ArrayList<>();
            for (SearchResults p : list) {
                programPass.add(new DetailData.Builder()
                        .CanaleListaSearchProgrammi(p)
                        .build());
            }
            DetailDataList object = new DetailDataList.Builder().data(programPass).open(startPos).build();

            Intent detail_intent = new Intent(context, View_Detail.class);
            Bundle bundle = new Bundle();
            bundle.putByteArray("dataObj", DetailDataList.ADAPTER.encode(object));
            detail_intent.putExtras(bundle);
            context.startActivity(detail_intent);

        } catch (Exception ignored){}
    }


    /**
     * Nested lists are flattened in order and the selected item is found by id in that flat list.
     * Example: groups of 3 and 2 items with the second item of the second group selected gives
     * index 4.
     */
    public static void openDetailFromTimeViewAt(ArrayList<CanaleTime> program, CanaleListaProgrammi selected, Context context)
    {
        try {
            ArrayList<DetailData> programPass = new ArrayList<>();
            int counterSelected = 0;

            for (CanaleTime eve : program) {
                for (CanaleListaProgrammi p : eve.list) {
                    if (selected.id.equals(p.id)) {
                        // With duplicate ids the last occurrence becomes the open index; with no
                        // match it stays 0.
                        counterSelected = programPass.size();
                    }
                    programPass.add(new DetailData.Builder()
                            .CanaleListaProgrammi(p)
                            .build());
                }
            }
            DetailDataList object = new DetailDataList.Builder().data(programPass).open(counterSelected).build();

            Intent detail_intent;
            detail_intent = new Intent(context, View_Detail.class);
            Bundle bundle = new Bundle();
            bundle.putByteArray("dataObj", DetailDataList.ADAPTER.encode(object));
            detail_intent.putExtras(bundle);
            context.startActivity(detail_intent);
        } catch (Exception ignored){}
    }

    /**
     * Every array entry is kept and startPos is passed through as given.
     */
    public static void openDetailFromViewArray(Fragment_DocumentariOggi_List_Struct[] program, Integer startPos, Context context)
    {
        try {
            ArrayList<DetailData> programPass = new ArrayList<>();

            for (Fragment_DocumentariOggi_List_Struct p : program) {
                programPass.add(new DetailData.Builder()
                        .CanaleListaProgrammi(p)
                        .build());
            }
            DetailDataList object = new DetailDataList.Builder().data(programPass).open(startPos).build();
            Intent detail_intent;
            detail_intent = new Intent(context, View_Detail.class);
            Bundle bundle = new Bundle();
            bundle.putByteArray("dataObj", DetailDataList.ADAPTER.encode(object));
            detail_intent.putExtras(bundle);
            context.startActivity(detail_intent);

        } catch (Exception ignored){}
    }



    /**
     * Same as openDetailAt but keeps every item, so startPos already matches a position in the
     * encoded list.
     */
    public static void openDetailFromViewList(List<CanaleListaProgrammi> program, Integer startPos, Context context)
    {
        try {
            ArrayList<DetailData> programPass = new ArrayList<>();

            for (CanaleListaProgrammi p : program) {
                programPass.add(new DetailData.Builder()
                        .CanaleListaProgrammi(p)
                        .build());
            }
            DetailDataList object = new DetailDataList.Builder().data(programPass).open(startPos).build();

            Intent detail_intent;
            detail_intent = new Intent(context, View_Detail.class);
            Bundle bundle = new Bundle();
            bundle.putByteArray("dataObj", DetailDataList.ADAPTER.encode(object));
            detail_intent.putExtras(bundle);
            context.startActivity(detail_intent);
        } catch (Exception ignored){}
    }


    //Open the detail view from the guide
    public static void openDetail(Activity act, Context context, Integer index, List<CanaleListaProgrammi> program) {
        // The integer given to the opener selects how it opens the detail; this path uses 1.
        try
        {
            //Action that opens the detail view
            ListActionOpener actionOpener = new ListActionOpener(program, index, context, 1);

            //Check if interstitial is enabled
            String a_unit = FirebaseRemoteConfig.getInstance().getString("oita_int_at");
            if (!a_unit.contains("open-detail-from-guide"))
                actionOpener.OpenView();

            //Interstitial enabled - Open it now
            else
            {
                // The opener is handed to the interstitial instead of being run here.
                Interstitial interstitial = Interstitial.getInstance(context);
                interstitial.TriggerNewView(act, false, false, actionOpener);
            }
        } catch (Exception e)
        {
            // Errors from remote config, the opener or the interstitial are swallowed; the user
            // stays where they were.
            e.getLocalizedMessage();
        }
    }

    //Open the detail view from the search view
    public static void openDetailFromSearch(Activity act, Context context, Integer index, List<SearchResults> program) {
        // Same flow as openDetail, with the opener built from search results, type 2 and the
        // "open-detail-from-search" marker.
        try
        {
            //Action that opens the detail view
            ListActionOpener actionOpener = new ListActionOpener(program, index, context, 2);

            //Check if interstitial is enabled
            String a_unit = FirebaseRemoteConfig.getInstance().getString("oita_int_at");
            if (!a_unit.contains("open-detail-from-search"))
                actionOpener.OpenView();

            //Interstitial enabled - Open it now
            else
            {
                Interstitial interstitial = Interstitial.getInstance(context);
                interstitial.TriggerNewView(act, false, false, actionOpener);
            }
            } catch (Exception e)
            {
                e.getLocalizedMessage();
            }
    }

    //Open the detail view from the time view
    public static void openDetailFromTimeView(Activity act, Context context, CanaleListaProgrammi program,  ArrayList<CanaleTime> programs, String intName) {
        // The caller supplies the marker; an empty intName is contained in any string, so it
        // always takes the interstitial path, and a null one throws and opens nothing.
        try
        {
            //Action that opens the detail view
            DetailActionOpener actionOpener = new DetailActionOpener(programs,  program, context, 2);

            //Check if interstitial is enabled
            String a_unit = FirebaseRemoteConfig.getInstance().getString("oita_int_at");
            if (!a_unit.contains(intName))
                actionOpener.OpenView();

                //Interstitial enabled - Open it now
            else
            {
                Interstitial interstitial = Interstitial.getInstance(context);
                interstitial.TriggerNewView(act, false, false, actionOpener);
            }
        } catch (Exception e)
        {
            e.getLocalizedMessage();
        }
    }



    //Open the detail view
    public static void openDetailFromView(Activity act, Context context, Integer index, Fragment_DocumentariOggi_List_Struct[] programs, String intName) {
        // Array overload: builds a DetailActionOpener with type 3 and the caller's marker, with
        // the same empty or null intName behaviour.
        try
        {
            //Action that opens the detail view
            DetailActionOpener actionOpener = new DetailActionOpener(programs, index, context, 3);

            //Check if interstitial is enabled
            String a_unit = FirebaseRemoteConfig.getInstance().getString("oita_int_at");
            if (!a_unit.contains(intName))
                actionOpener.OpenView();

                //Interstitial enabled - Open it now
            else
            {
                Interstitial interstitial = Interstitial.getInstance(context);
                interstitial.TriggerNewView(act, false, false, actionOpener);
            }
        } catch (Exception e)
        {
            e.getLocalizedMessage();
        }
    }

        //Open the detail view
    public static void openDetailFromView(Activity act, Context context, Integer index, List<CanaleListaProgrammi> program, String intName) {
        // List overload using ListActionOpener with type 0; otherwise identical to the array
        // version above.
        try
        {
            //Action that opens the detail view
            ListActionOpener actionOpener = new ListActionOpener(program, index, context, 0);

            //Check if interstitial is enabled
            String a_unit = FirebaseRemoteConfig.getInstance().getString("oita_int_at");
            if (!a_unit.contains(intName))
                actionOpener.OpenView();

            //Interstitial enabled - Open it now
            else
            {
                Interstitial interstitial = Interstitial.getInstance(context);
                interstitial.TriggerNewView(act, false, false, actionOpener);
            }
        } catch (Exception e)
        {
            e.getLocalizedMessage();
        }
    }

}
