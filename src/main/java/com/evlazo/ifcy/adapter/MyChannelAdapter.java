/*
 * Supplies the channel library's BaseStyleAdapter with grouped channel data and with styling for
 * each channel tile. The library calls createStyleView to build a tile for each channel label,
 * then applies the normal, fixed, edit or focused style callback to that tile's holder. Only edit
 * style shows the delete icon, and normal style hides it.
 */
package com.evlazo.ifcy.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cheng.channel.Channel;
import com.cheng.channel.ViewHolder;
import com.cheng.channel.adapter.BaseStyleAdapter;
import com.evlazo.ifcy.R;

import java.util.LinkedHashMap;
import java.util.List;

public class MyChannelAdapter extends BaseStyleAdapter<MyChannelAdapter.MyViewHolder> {

    private int layoutId;
    /**
     * Keys are group names in insertion order, each mapped to its channels; getChannelData returns
     * this same map reference.
     */
    private LinkedHashMap<String, List<Channel>> channelData;

    public MyChannelAdapter(int layout, LinkedHashMap<String, List<Channel>> data) {
        this.layoutId = layout;
        this.channelData = data;
    }

    @Override
    public MyViewHolder createStyleView(ViewGroup parent, String item) {
        // attachToRoot is false, so the inflated view is not added to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        holder.tv.setText(item);
        return holder;
    }

    @Override
    public LinkedHashMap<String, List<Channel>> getChannelData() {
        return channelData;
    }

    @Override
    public void setNormalStyle(MyViewHolder holder) {
        holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_normal);
        holder.iv.setVisibility(View.INVISIBLE);

    }

    @Override
    public void setFixedStyle(MyViewHolder holder) {
        // Only fixed style sets a text color; the other styles change only the background and the
        // icon.
        holder.tv.setTextColor(Color.WHITE);
        holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_fixed);
    }

    @Override
    public void setEditStyle(MyViewHolder holder) {
        holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_edit);
        holder.iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFocusedStyle(MyViewHolder holder) {
        holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_focused);
    }


    /**
     * Looks up the label and delete icon views once, when the holder is created.
     */
    class MyViewHolder extends ViewHolder {

        TextView tv;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv =  itemView.findViewById(R.id.tv_channel);
            iv = itemView.findViewById(R.id.iv_delete);
        }
    }
}
