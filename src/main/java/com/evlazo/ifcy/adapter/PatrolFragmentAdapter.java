package com.evlazo.ifcy.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 adapter over a fixed list of fragments: page N shows fragments.get(N). The pages are
 * the instances the caller made, so the list must not change after it is handed over.
 */
public class PatrolFragmentAdapter extends FragmentStateAdapter {

    /**
     * Held by reference, not copied, so later changes by the caller show through.
     */
    private List<Fragment> fragments;

    public PatrolFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position runs from 0 to size() - 1; ViewPager2 asks only for positions below
        // getItemCount.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // Read on each call, so the count is the list's size at that moment.
        return fragments.size();
    }
}
