/*
 * Feeds a ViewPager2 from a list of ready-made fragments, one page per entry in list order. The
 * list is held by reference, so its size at each getItemCount call sets the page count.
 */
package com.tellerix.audio.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one given fragment each.
 */
public class FragmentListAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragmentList;

    public FragmentListAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own instance rather than creating one; position must lie in 0 to size
        // - 1, or List.get throws.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
