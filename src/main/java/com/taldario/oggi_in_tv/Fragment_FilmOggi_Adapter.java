/*
 * Supplies the five pages of the film pager. Pages 0 to 3 keep ids equal to their position, while
 * page 4 takes its id from currentRangeTime's hashCode. Setting a new time and notifying item 4
 * therefore gives that page a fresh id, and FragmentStateAdapter builds a new page for that time.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.Date;

public class Fragment_FilmOggi_Adapter extends FragmentStateAdapter {

    ArrayList<String> list;
    public Date currentRangeTime;
    String type;

        public Fragment_FilmOggi_Adapter(Fragment fragment, String typea, ArrayList<String> moviesForTabLayout) {
        super(fragment);
        this.list = moviesForTabLayout;
        this.type = typea;

        currentRangeTime = _ApiUtilities.getCurrentDate();

    }

        /**
         * Ids below 4 are always kept; any other id is kept only if it matches the current time's
         * hash, so the old page-4 fragment is dropped after a time change.
         */
        @Override
        public boolean containsItem(long itemId) {
            boolean exist = true;

            if (itemId < 4)
                exist = true;
            else if (itemId != currentRangeTime.hashCode())
                exist = false;

            return exist;
        }
        @Override
        public long getItemId(int position) {

        // If currentRangeTime is null, the hash call throws and the id falls back to 4.
        if (position == 4) {
            try {
                return  currentRangeTime.hashCode();
            }catch (Exception e){}
        } else {
            return position;
        }
        return position;
}


        /**
         * Each page receives the type filter, the current time in milliseconds and its position.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)

            return Fragment_FilmOggi_SinglePage.newInstance(type, currentRangeTime.getTime(), position);
        }

        @Override
        public int getItemCount() {

            // A null list yields zero pages.
            try {
                return list.size();
            } catch (Exception e) {
                return 0;
            }
        }
    }
