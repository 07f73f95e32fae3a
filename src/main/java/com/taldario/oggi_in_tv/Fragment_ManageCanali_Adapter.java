/*
 * Feeds a view pager with one channel-management page per entry of listItems, each page built from
 * the entry's rif and titled with its title.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.taldario.oggi_in_tv.structs.ChannelManager_Items;

public class Fragment_ManageCanali_Adapter extends FragmentStatePagerAdapter {

    public ChannelManager_Items[] listItems;

    public Fragment_ManageCanali_Adapter(@NonNull FragmentManager fm){
        super(fm);
    }

    /**
     * A null listItems throws here and is caught, so the pager shows no pages until the array is
     * assigned.
     */
    @Override
    public int getCount() {
        try{
            return listItems.length;
        }catch (Exception e){
            return 0;
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return Fragment_ManageCanali_Fragment.newInstance(listItems[position].rif);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager drop and rebuild all its pages on
        // notifyDataSetChanged, so a newly assigned listItems array is picked up.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listItems[position].title;
    }

}
