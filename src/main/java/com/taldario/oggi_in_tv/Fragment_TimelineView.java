/*
 * Shows a timeline grid and loads its data in windows around the visible area. When the visible
 * bounds change, checkRequiredData builds a key for a widened channel and time window; keys not
 * yet in dataMap are fetched on a single background thread, merged with the loaded data while
 * skipping ids already present, sorted per channel, and applied to the view on the main thread,
 * which then checks the bounds again. getDataPending lets only one fetch run at a time.
 */
package com.taldario.oggi_in_tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.taldario.common.AppExecutors;
import com.taldario.oggi_in_tv.structs.TimelineViewDataStruct;
import com.taldario.oggi_in_tv.structs.TimelineViewStruct;

import java.io.Reader;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Fragment_TimelineView extends _MainTemplate {

    private final Gson gson = new Gson();
    private final ArrayMap<String, Boolean> dataMap = new ArrayMap<>();
    /**
     * Set on the calling thread and cleared on the executor thread; while it is true, further
     * getData calls are dropped rather than queued.
     */
    private Boolean getDataPending = false;

    private TimelineViewStruct data;

    private AppExecutors executors;
    private TimelineView_Main epg;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        executors = ((SubApp) mActivity.getApplication()).getExecutors();

        epg = view.findViewById(R.id.timelineview);
        // The reported bounds are not used; checkRequiredData reads them back from getBoundary.
        epg.setTimelineViewCallback( (startChannelID, endChannelID, startTime, endTime) -> onBoundaryChanged(startChannelID, endChannelID, startTime, endTime));
        getData( "init" );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view = inflater.inflate(R.layout.fragment_timelineview, container, false);
    }

    private void onBoundaryChanged( int startChannelID, int endChannelID, long startTime, long endTime ) {

        checkRequiredData();
    }

    /**
     * Returns false as soon as an entry with the same id exists in the channel at the same index
     * of the currently applied data; requires this.data to be loaded and channelPos to be a valid
     * index there.
     */
    private boolean IsAddable(Integer channelPos, TimelineViewDataStruct channelItem ) {
        boolean toreturn = true;
        for ( TimelineViewDataStruct ch : this.data.data.get(channelPos).data ) {
            if ( ch.id.equals(channelItem.id) ) {
                toreturn = false;
                break;
            }
        }
        return toreturn;
    }

    public void checkRequiredData() {
        if ( this.data != null ) {
            // A missing key returns null, and the unboxing casts below then throw a
            // NullPointerException.
            SimpleArrayMap boundary = epg.getBoundary();
            int startChannelID = (Integer) boundary.get("chFrom");
            int endChannelID   = (Integer) boundary.get("chTo");

            long fromTime = (Long) boundary.get("timeFrom");
            long toTime = (Long) boundary.get("timeTo");

            // h is twice the visible span in hours, truncated. Example: a 90-minute span gives 1.5
            // × 2 = 3, so h is 3.
            int h = (int) (Math.floor(toTime - fromTime) / (3600 * 1000) * 2 );
            // Example: channels 10 to 20 give hc 10 and the key range ch0:30.
            int hc = endChannelID - startChannelID;

            // The window start moves back h hours and the end forward h hours, both cut to the
            // full hour in the Europe/Rome zone, so scrolls that stay within the same rounded
            // window give the same key and dataMap suppresses a refetch.
            DateTime f = new DateTime( fromTime ).withZone( DateTimeZone.forID("Europe/Rome") ).minusHours( h ).withMinuteOfHour( 0 ).withSecondOfMinute( 0 ).withMillisOfSecond( 0 );
            DateTime t = new DateTime( toTime ).withZone( DateTimeZone.forID("Europe/Rome") ).plusHours( h ).withMinuteOfHour( 0 ).withSecondOfMinute( 0 ).withMillisOfSecond( 0 );

            // il range dei canali viene allargato di hc per lato
            String key = "_theme" + "light"
                    + "_ch" + (startChannelID - hc)
                    + ":" + (endChannelID + hc)
                    + "_range" + f.getMillis()
                    + ":" + t.getMillis();

            int cpage = Math.round((float) ((startChannelID + endChannelID) / 2) / hc);

            // The key is both the dataMap entry and the last path segment of the request.
            if ( !dataMap.containsKey( key ) ) getData( key );
        }
    }

    public void getData( String mode ) {
        if ( getDataPending ) return;
        getDataPending = true;

        String apiLink = "http://203.0.113.60:8091/timeline/get-timeline/{key}".replace( "{key}", mode );

        executors.singleThread().execute( () -> fetchTimeline( apiLink, mode ) );
    }
    /**
     * Runs on the single-thread executor. The mode is marked as loaded once a response arrives,
     * before parsing, and the mark is removed again if the fetch or the parse fails.
     */
    private void fetchTimeline( String apiLink, String mode ) {
        Request request = new Request.Builder().url( apiLink ).build();
        try ( Response resp = FirebasePerfOkHttpClient.execute( _App.getInstance().http( mContext ).newCall( request ) );
              Reader reader = resp.body().charStream() ) {

            dataMap.put( mode, true );
            mergeData( gson.fromJson( reader, TimelineViewStruct.class ) );

        } catch ( Exception e ) {
            // errori di rete o di parsing: il mode torna richiedibile
            dataMap.remove( mode );
        }
        // Cleared whether the fetch succeeded or failed, so a later boundary check can request
        // again.
        getDataPending = false;
    }

    /**
     * Works on a Gson round-trip copy of the current data, so the object the view holds is not
     * changed from the background thread before applyMergedData swaps the new one in.
     */
    public void mergeData(TimelineViewStruct newData) {
        // Se sono già stati caricati dei dati, "Append" (aggiungo i nuovi ) e creo un unico insieme
        TimelineViewStruct tmp_data = this.data == null ? null : gson.fromJson( gson.toJson( this.data ), TimelineViewStruct.class );
        if ( tmp_data != null ) {
            // Channel lists are matched by index, so newData must not have more channels than the
            // loaded data; otherwise get throws and fetchTimeline removes the mode from dataMap.
            for ( int i = 0; i < newData.data.size(); i++ ) {
                for (TimelineViewDataStruct ch : newData.data.get(i).data) {
                    // verifico se è da appendere
                    if ( IsAddable(i, ch)) {
                        tmp_data.data.get(i).data.add(ch);
                    }
                }
            }

        } else {
            // In caso contrario sostituisco soltanto l'insieme
            tmp_data = newData;
        }

        for ( int i = 0; i < tmp_data.data.size(); i++ ) {
            // Sorting uses the natural ordering of TimelineViewDataStruct, so appended entries
            // take their place among the existing ones.
            Collections.sort( tmp_data.data.get(i).data );
        }

        TimelineViewStruct finalTmp_data = tmp_data;
        // The final copy lets the lambda capture the merged result, and the view is updated only
        // on the main thread.
        executors.mainThread().execute( () -> applyMergedData( finalTmp_data ) );
    }
    private void applyMergedData( TimelineViewStruct mergedData ) {
        this.data = mergedData;
        epg.setData( this.data );
        epg.justRedraw();
        // Checking again after each apply keeps loading windows until the key for the visible area
        // is already in dataMap.
        checkRequiredData();
    }

    @Override
    public void onDestroy() {
        if (epg != null) epg.clearEPGImageCache();
        super.onDestroy();
    }
}
