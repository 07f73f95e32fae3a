/*
 * Static actions on the program currently selected in one channel of a CanaleTime list: opening
 * its detail, adding it to the calendar and sharing it. Each of these three resolves the program
 * through list.get with a current_selected index of the channel at selected_channel and drops any
 * exception, so a bad index just makes the action do nothing.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;

import com.taldario.common._AppCommon;
import com.taldario.utilities.CanaleListaProgrammi;
import com.taldario.utilities.CanaleTime;

import java.util.ArrayList;

public class Fragment_Time_Utility {

    /**
     * Tries sub.current_selected first; if that index fails, it clamps the channel's own
     * current_selected (negative to 0, positive to the last index) and retries. Example: five
     * programs and index 7 give current_selected 4. A failing index of 0, as with an empty list,
     * matches neither branch and the method returns.
     */
    public static void Detail(Activity activity, Context context, ArrayList<CanaleTime> array_time_programmi, int selected_channel, CanaleTime sub ) {

        CanaleListaProgrammi item = null;

        try {
            item = array_time_programmi.get( selected_channel ).list.get( sub.current_selected );
        } catch (Exception e1) {
            try {
                if ( sub.current_selected < 0 ) {
                    array_time_programmi.get( selected_channel ).current_selected = 0;
                }
                if ( sub.current_selected > 0 ) {
                    array_time_programmi.get( selected_channel ).current_selected = array_time_programmi.get( selected_channel ).list.size() - 1;
                }
                item = array_time_programmi.get(selected_channel).list.get(array_time_programmi.get(selected_channel).current_selected);
            } catch (Exception e) {
                return;
            }
        }

        try {
            if (item == null) return;
            _AppCommon.openDetailFromTimeView(activity, context, item, array_time_programmi, "open-detail-from-time");
        }  catch (Exception e) {}

    }

    public static void Calendar(Context context, ArrayList<CanaleTime> array_time_programmi, int selected_channel ) {

        try {
            // Uses the channel's stored current_selected, so with the same list Detail's clamping
            // also changes what Calendar and Share pick.
            _ApiUtilities.StoreinCalendar( context, array_time_programmi.get( selected_channel ).list.get( array_time_programmi.get( selected_channel ).current_selected ) );
        } catch (Exception ignored) {}

    }

    public static void Share(Context context, ArrayList<CanaleTime> array_time_programmi, int selected_channel ) {

        try {
            CanaleListaProgrammi sub = array_time_programmi.get(selected_channel).list.get(array_time_programmi.get(selected_channel).current_selected);
            _ApiUtilities.do_share( context, sub, sub.canale, 0 );
        } catch (Exception ignored) {}

    }

    public static void Right() {

    }

    public static void Left() {

    }

    public static void Expand() {

    }

    public static void Reduce() {

    }

}
