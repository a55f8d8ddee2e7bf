package com.evlazo.ifcy.adapter.iot;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.evlazo.ifcy.adapter.PatrolFragmentAdapter;

import java.util.List;

/**
 * The preview pages' ViewPager2 adapter; it is the same fragment-list adapter as
 * PatrolFragmentAdapter.
 */
public class AdapterMainViewPage2 extends PatrolFragmentAdapter {

    /**
     * Adds nothing to the parent: the same position-to-fragment mapping and count over the
     * caller's list.
     */
    public AdapterMainViewPage2(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle, fragments);
    }
}
