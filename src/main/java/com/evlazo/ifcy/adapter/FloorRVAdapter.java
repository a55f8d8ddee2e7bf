/*
 * Binds building floors to rows that show the floor name and a checkbox ticked from the floor's
 * notify flag. The checkbox is set on every bind, so a recycled row takes the current floor's
 * state.
 */
package com.evlazo.ifcy.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.resp.BuildingFloor;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FloorRVAdapter extends BaseQuickAdapter<BuildingFloor, BaseViewHolder> {

    public FloorRVAdapter(int layoutResId, List<BuildingFloor> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, BuildingFloor floor) {
        baseViewHolder.setText(R.id.tvFloorName, floor.getName());
        ((CheckBox)baseViewHolder.getView(R.id.cbSelectFloor)).setChecked(floor.isNotify());
    }
}
