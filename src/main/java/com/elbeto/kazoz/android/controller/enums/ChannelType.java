package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.Artical.TabArticalsFragment;
import com.elbeto.kazoz.android.controller.fragments.BlankFragment;
import com.elbeto.kazoz.android.controller.fragments.Exclusive.TabExclusiveFragment;
import com.elbeto.kazoz.android.controller.fragments.Songs.TabSongsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.TabCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.games.TabMainGamesFragment;
import com.elbeto.kazoz.android.controller.fragments.home.TabHomeFragment;
import com.elbeto.kazoz.android.controller.fragments.islamic.TabMainIslamicFragment;
import com.elbeto.kazoz.android.controller.fragments.music.TabMainMusicFragment;
import com.elbeto.kazoz.android.controller.fragments.radio.TabMainRadioFragment;
import com.elbeto.kazoz.android.controller.fragments.video.TabMainVideoFragment;

/**
 * The channels of the platform, keyed by the server's channel id. TabsFragment builds one tab and
 * one page per channel of the main page: name and iconSelector make the tab, channelClass is the
 * page TabFragment hosts (given "chid" and "parcelable"), hasTabs tells whether that page has its
 * own pager. subMsg and unSubMsg are the lines of the purchased-subscriptions list.
 */
public enum ChannelType {
    HOME("0", R.string.tab_title_home, R.drawable.selector_tab_home, "no_image", TabHomeFragment.class, false, 0, 0),
    VIDEOS("29", R.string.tab_title_videos, R.drawable.selector_tab_video, "ic_video_colored", TabMainVideoFragment.class, true,
            R.string.purchased_sub_video, R.string.purchased_unsub_video),
    GALLERY("31", R.string.tab_title_gallery, R.drawable.selector_tab_gallery, "ic_gallery_colored", TabCommonFragment.class, false,
            R.string.purchased_sub_gallery, R.string.purchased_unsub_gallery),
    CHANNEL("35", R.string.tab_title_services, R.drawable.selector_tab_services, "ic_services_colored", TabCommonFragment.class, false,
            R.string.purchased_sub_services, R.string.purchased_unsub_services),
    APPS("36", R.string.tab_title_apps, R.drawable.selector_tab_apps, "ic_apps_colored", TabCommonFragment.class, false,
            R.string.purchased_sub_apps, R.string.purchased_unsub_apps),
    MUSIC("37", R.string.tab_title_music, R.drawable.selector_tab_music, "ic_music_colored", TabMainMusicFragment.class, true,
            R.string.purchased_sub_music, R.string.purchased_unsub_music),
    GAMES("38", R.string.tab_title_games, R.drawable.selector_tab_games, "ic_games_colored", TabMainGamesFragment.class, true,
            R.string.purchased_sub_games, R.string.purchased_unsub_games),
    THEMES("39", R.string.tab_title_themes, R.drawable.selector_tab_themes, "ic_themes_colored", TabCommonFragment.class, false,
            R.string.purchased_sub_themes, R.string.purchased_unsub_themes),
    /**
     * The platform-wide subscription ("40", the overall subscription id); it is never a tab.
     */
    APP("40", R.string.app_name, 0, "recommend_zoom_ic", null, false, R.string.purchased_sub_app, R.string.purchased_unsub_app),
    SONGS("101", R.string.tab_title_songs, R.drawable.selector_tab_songs, "no_image", TabSongsFragment.class, false, 0, 0),
    /**
     * The exclusive and articles tabs: their pages read "chid" and "parcelable" as channel pages do.
     * The code names no id for them; the backend stand-in lists them as "102" and "103".
     */
    EXCLUSIVE("102", R.string.tab_title_exclusive, R.drawable.zoom_exc_ic, "zoom_exc_ic", TabExclusiveFragment.class, false, 0, 0),
    ARTICLES("103", R.string.tab_title_articles, R.drawable.selector_tab_magazine, "no_image", TabArticalsFragment.class, false, 0, 0),
    /**
     * The external-link tab: tapping it opens a browser, so its page stays blank.
     */
    APP_PLAY("106", R.string.tab_title_magazine, R.drawable.selector_tab_magazine, "no_image", BlankFragment.class, false, 0, 0),
    ISLAMIC("108", R.string.tab_title_islamic, R.drawable.selector_tab_islamic, "ic_islamic_colored", TabMainIslamicFragment.class, true,
            R.string.purchased_sub_islamic, R.string.purchased_unsub_islamic),
    /**
     * TabsFragment builds the radio page itself (TabMainRadioFragment.newInstance with the stations).
     */
    RADIO("109", R.string.tab_title_radio, R.drawable.selector_tab_radio, "ic_radio_colored", TabMainRadioFragment.class, true,
            R.string.purchased_sub_radio, R.string.purchased_unsub_radio),
    /**
     * An id this app has no channel for: TabsFragment gives it neither a tab nor a page.
     */
    NONE(null, 0, 0, "no_image", null, false, 0, 0),
    /**
     * A missing (null) id.
     */
    UNKNOWN(null, 0, 0, "no_image", null, false, 0, 0);

    public String chid;
    public int name;
    public int iconSelector;
    public Class<?> channelClass;
    public boolean hasTabs;
    public int subMsg;
    public int unSubMsg;
    private String image;

    ChannelType(String chid, int name, int iconSelector, String image, Class<?> channelClass, boolean hasTabs, int subMsg, int unSubMsg) {
        this.chid = chid;
        this.name = name;
        this.iconSelector = iconSelector;
        this.image = image;
        this.channelClass = channelClass;
        this.hasTabs = hasTabs;
        this.subMsg = subMsg;
        this.unSubMsg = unSubMsg;
    }

    /**
     * UNKNOWN for a null id, NONE for an id no constant carries. Never null, so callers may switch
     * on the result.
     */
    public static ChannelType getType(String chid) {
        if (chid == null) {
            return UNKNOWN;
        }
        for (ChannelType channelType : values()) {
            if (chid.equals(channelType.chid)) {
                return channelType;
            }
        }
        return NONE;
    }

    /**
     * The name of the drawable shown on a section header of this channel; HeaderViewHolder looks
     * it up with getIdentifier.
     */
    public static String getImage(String chid) {
        return getType(chid).image;
    }
}
