// Stand-in for AutoFlowLayout (com.example.library), which no registry serves: a small working
// replacement, with only the members this app calls.
package com.example.library;

import android.view.View;

import java.util.List;

/**
 * Supplies one view per item of a list to an AutoFlowLayout.
 */
public abstract class FlowAdapter<T> {

    private final List<T> mList;

    public FlowAdapter(List<T> list) {
        mList = list;
    }

    /**
     * Returns a new view for the item at position.
     */
    public abstract View getView(int position);

    public T getItem(int position) {
        return mList.get(position);
    }

    public int getCount() {
        return mList.size();
    }
}
