// Stand-in for the channel editor library (com.cheng.channel), which no registry serves: only the
// types and members that adapter/MyChannelAdapter uses.
package com.cheng.channel;

import android.view.View;

/**
 * Holds the view of one channel.
 */
public class ViewHolder {

    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
