// Stand-in for the channel editor library (com.cheng.channel), which no registry serves: only the
// types and members that adapter/MyChannelAdapter uses.
package com.cheng.channel;

/**
 * One channel of the channel editor; grouped by name in BaseStyleAdapter.getChannelData().
 */
public class Channel {
}
