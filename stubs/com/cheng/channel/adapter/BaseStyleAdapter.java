// Stand-in for the channel editor library (com.cheng.channel), which no registry serves: only the
// types and members that adapter/MyChannelAdapter uses.
package com.cheng.channel.adapter;

import android.view.ViewGroup;

import com.cheng.channel.Channel;
import com.cheng.channel.ViewHolder;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Supplies the channel views, the channel groups and the look of a channel in each state.
 */
public abstract class BaseStyleAdapter<VH extends ViewHolder> {

    /**
     * Creates the view of the channel named channelName.
     */
    public abstract VH createStyleView(ViewGroup parent, String channelName);

    /**
     * The channels per group name, in display order.
     */
    public abstract LinkedHashMap<String, List<Channel>> getChannelData();

    public abstract void setNormalStyle(VH holder);

    public abstract void setFixedStyle(VH holder);

    public abstract void setEditStyle(VH holder);

    public abstract void setFocusedStyle(VH holder);
}
