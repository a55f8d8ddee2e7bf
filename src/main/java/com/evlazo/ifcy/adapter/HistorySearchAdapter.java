/*
 * Feeds a flow layout one inflated tag view for each search-history entry, showing that entry's
 * device name.
 */
package com.evlazo.ifcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.library.FlowAdapter;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.db.SearchHistoryDBBean;

import java.util.List;

public class HistorySearchAdapter extends FlowAdapter {
    private Context context;

    public HistorySearchAdapter(List datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(int position) {
        // A fresh view with no parent is inflated on each call. Every item must be a
        // SearchHistoryDBBean, or the cast below throws.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_flow_layout_item, null, false);
        TextView textView = view.findViewById(R.id.tvHistory);
        textView.setText(((SearchHistoryDBBean) getItem(position)).getDeviceName());
        return view;
    }

}
