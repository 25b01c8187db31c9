package com.elbeto.kazoz.android.model.beans.apps;

/**
 * Element type of TabsFragment's channelPagerList, which nothing fills.
 */
public class ChannelPager {
}
