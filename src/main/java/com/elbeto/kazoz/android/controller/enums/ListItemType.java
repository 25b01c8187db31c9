/*
 * Ties every kind of row a list can show to two values: the view holder class for that row and the
 * layout resource id it uses. An extra isFragment flag is set only by BANNERS. The values live in
 * public fields on each constant, so any code holding a ListItemType reads the class and the
 * layout directly, with no separate lookup table. Several constants share a layout or a holder
 * class, so neither field alone tells constants apart; the constant itself is the key. NONE is the
 * one entry with neither a class nor a layout.
 */
package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.view.viewholders.AccountStatmentLastRowViewHolder;
import com.elbeto.kazoz.android.view.viewholders.AccountStatmentRowViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ActionViewHolder;
import com.elbeto.kazoz.android.view.viewholders.AddPlayListTrackItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.AlbumViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ArticalInternalListViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ArtistTitleViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ArtistsViewHolder;
import com.elbeto.kazoz.android.view.viewholders.BannerViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ChannelCatNewViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ChannelCatViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ChannelItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ChannelVideoViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ChannelViewHolder;
import com.elbeto.kazoz.android.view.viewholders.CommonRecyclerHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.CountryViewHolder;
import com.elbeto.kazoz.android.view.viewholders.CustomTabViewHolder;
import com.elbeto.kazoz.android.view.viewholders.DescItemDetailViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ExternalArticalViewHolder;
import com.elbeto.kazoz.android.view.viewholders.FavoriteVideoItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.FavouriteMusicItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.FavouriteTrackItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.GetPointFirstItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.GetPointViewHolder;
import com.elbeto.kazoz.android.view.viewholders.HeaderChannelVideoViewHolder;
import com.elbeto.kazoz.android.view.viewholders.HeaderMainSearchViewHolder;
import com.elbeto.kazoz.android.view.viewholders.HeaderTrendViewHolder;
import com.elbeto.kazoz.android.view.viewholders.HeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.HomeVideoChanneViewHolder;
import com.elbeto.kazoz.android.view.viewholders.InternalArticalViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ItemRelatedViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.LoadingMoreViewHolder;
import com.elbeto.kazoz.android.view.viewholders.MusicStyleViewHolder;
import com.elbeto.kazoz.android.view.viewholders.MusicTrendingVH;
import com.elbeto.kazoz.android.view.viewholders.NoRecordViewHolder;
import com.elbeto.kazoz.android.view.viewholders.OfflineMusicVH;
import com.elbeto.kazoz.android.view.viewholders.OpinionViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PlayListFavouriteTrackItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PlayListItemPlayerViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PlayListItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PlayListRecyclerHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PlayListSubRecyclerHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PurchasedCategoryViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PurchasedHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PurchasedItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.PurchasedMusicViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RatReviewChartViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RatReviewCommentsViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RatReviewHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RateReviewButtomViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RecyclerHeaderMusicStyleViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RecyclerHeaderPlayListViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RelatedItemsViewHolder;
import com.elbeto.kazoz.android.view.viewholders.RemovePlayListTrackItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ScreenShotsItemsViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ScreenShotsViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SearchMainViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SearchPlayListViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SeparatorView;
import com.elbeto.kazoz.android.view.viewholders.SimilarVideoItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SingleViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SongFileViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SongItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.SubRecyclerHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.TabSongItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.TrendViewHolder;
import com.elbeto.kazoz.android.view.viewholders.UnsubRecyclerHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.ValueItemDetailViewHolder;
import com.elbeto.kazoz.android.view.viewholders.VideoChannelCatViewHolder;
import com.elbeto.kazoz.android.view.viewholders.VideoChannelItemViewHolder;
import com.elbeto.kazoz.android.view.viewholders.VideoHeaderViewHolder;
import com.elbeto.kazoz.android.view.viewholders.VideoItemViewHolder;

/**
 * Constants keep their declared order and ordinal() follows it. Inserting or moving an entry
 * therefore shifts the ordinal of every later constant, and anything that stores or compares
 * ordinals sees that shift.
 */
public enum ListItemType {

    /**
     * Entries with two arguments go through the short constructor and keep isFragment at Java's
     * default of false.
     */
    SEPARATOR(SeparatorView.class, R.layout.separator),
    LOADING_MORE(LoadingMoreViewHolder.class, R.layout.item_loading_more),
    /**
     * This is the only entry built with the three-argument constructor, so it is the only constant
     * whose isFragment is true.
     */
    BANNERS(BannerViewHolder.class, R.layout.item_banner, true),
    /**
     * The item_single layout is shared by ITEM, CHANNEL_ITEM, MUSIC_TREND, MY_PLAYLIST_ITEM and
     * HOME_VIDEO_CHANNEL. Each of these pairs it with its own holder class, so the same layout is
     * bound in different ways.
     */
    ITEM(ItemViewHolder.class, R.layout.item_single),
    CHANNEL_ITEM(ChannelItemViewHolder.class, R.layout.item_single),
    MUSIC_TREND(MusicTrendingVH.class, R.layout.item_single),
    FAVOURITE_MUSIC_ITEM(FavouriteMusicItemViewHolder.class, R.layout.favourite_music_item_single),
    /**
     * The item_header layout serves HEADER_TREND, HEADER and HEADER_CHANNEL_VIDEO, each with a
     * different holder class.
     */
    HEADER_TREND(HeaderTrendViewHolder.class, R.layout.item_header),
    HEADER(HeaderViewHolder.class, R.layout.item_header),
    HEADER_RV(UnsubRecyclerHeaderViewHolder.class, R.layout.rv_header),
    SUB_HEADER_RV(SubRecyclerHeaderViewHolder.class, R.layout.sub_rv_header),
    COMMON_HEADER_RV(CommonRecyclerHeaderViewHolder.class, R.layout.common_rv_header),
    PLAYLIST_HEADER_RV(PlayListRecyclerHeaderViewHolder.class, R.layout.playlist_rv_header),
    PLAYLIST_SUB_HEADER_RV(PlayListSubRecyclerHeaderViewHolder.class, R.layout.playlist_sub_rv_header),

    HEADER_RV_MUSIC_STYLE(RecyclerHeaderMusicStyleViewHolder.class, R.layout.rv_header_favourite),
    HEADER_RV_PLAYLIST(RecyclerHeaderPlayListViewHolder.class, R.layout.rv_header_playlist),
    MUSIC_STYLE_ITEM(MusicStyleViewHolder.class, R.layout.rv_music_style),
    /**
     * The item_channel layout is reused by CHANNEL, CHANNEL_HOR_CAT, TREND and CHANNEL_VIDEO, with
     * four distinct holder classes.
     */
    CHANNEL(ChannelViewHolder.class, R.layout.item_channel),
    CHANNEL_HOR_CAT(ChannelCatNewViewHolder.class, R.layout.item_channel),
    TREND(TrendViewHolder.class, R.layout.item_channel),
    CHANNEL_CAT(ChannelCatViewHolder.class, R.layout.item_cat),
    ACTION(ActionViewHolder.class, R.layout.item_action),
    /**
     * MY_PLAYLIST_ITEM and PLAYLIST_ITEM use the same PlayListItemViewHolder but different
     * layouts: item_single here and item_player_single on the next entry. One holder class is
     * therefore paired with two layouts.
     */
    MY_PLAYLIST_ITEM(PlayListItemViewHolder.class, R.layout.item_single),
    PLAYLIST_ITEM(PlayListItemViewHolder.class, R.layout.item_player_single),


    /**
     * This entry shares item_player_single with PLAYLIST_ITEM but uses its own holder class.
     */
    PLAYLIST_ITEM_PLAYER(PlayListItemPlayerViewHolder.class, R.layout.item_player_single),
    FAVOURITE_TRACK(FavouriteTrackItemViewHolder.class, R.layout.favourite_track),

    OFFLINE_TRACK(OfflineMusicVH.class, R.layout.offline_music_track),

    PLAYLIST_FAVOURITE_TRACK(PlayListFavouriteTrackItemViewHolder.class, R.layout.playlist_favourite_track),
    ARTISTS(ArtistsViewHolder.class, R.layout.artist_single),
    RELATED_ITEMS(RelatedItemsViewHolder.class, R.layout.related_items_single),
    RAT_REVIEW_CHART(RatReviewChartViewHolder.class, R.layout.rate_review_chart),
    RAT_REVIEW_HEADER(RatReviewHeaderViewHolder.class, R.layout.rate_review_header),
    REVIEW_COMMENT(RatReviewCommentsViewHolder.class, R.layout.review_comment),
    RATE_REVIEW_BOTTOM(RateReviewButtomViewHolder.class, R.layout.rate_review_buttom),
    OPINION(OpinionViewHolder.class, R.layout.opinion),
    VIDEO_CHANNEL_CAT(VideoChannelCatViewHolder.class, R.layout.item_video_channel_cat),

    VIDEO_HEADER(VideoHeaderViewHolder.class, R.layout.rv_video_header),
    VIDEO_ITEM(VideoItemViewHolder.class, R.layout.video_item_single),
    FAVORITE_VIDEO_ITEM(FavoriteVideoItemViewHolder.class, R.layout.favorite_video_item_single),
    SIMILAR_VIDEO_ITEM(SimilarVideoItemViewHolder.class, R.layout.similar_video_item_single),


    GET_POINT_CHECK_ITEM(GetPointFirstItemViewHolder.class, R.layout.get_point_first_item),
    GET_POINT(GetPointViewHolder.class, R.layout.get_point),


    PURCHASED_HEADER(PurchasedHeaderViewHolder.class, R.layout.purchased_header),
    PURCHASED_CATEGORY(PurchasedCategoryViewHolder.class, R.layout.purchased_category),
    PURCHASED_ITEM(PurchasedItemViewHolder.class, R.layout.purchased_item),

    /**
     * PURCHASED_MUSIC and PURCHASED_SUBSCRIPTION carry identical holder and layout values. Only
     * the constant itself, checked with == or a switch, separates the two kinds of row.
     */
    PURCHASED_MUSIC(PurchasedMusicViewHolder.class, R.layout.purchased_music),
    PURCHASED_SUBSCRIPTION(PurchasedMusicViewHolder.class, R.layout.purchased_music),

    VIDEO_CHANNEL_ITEM(VideoChannelItemViewHolder.class, R.layout.videochannel_item),
    HEADER_CHANNEL_VIDEO(HeaderChannelVideoViewHolder.class, R.layout.item_header),
    CHANNEL_VIDEO(ChannelVideoViewHolder.class, R.layout.item_channel),
    HOME_VIDEO_CHANNEL(HomeVideoChanneViewHolder.class, R.layout.item_single),
    NO_RECORD(NoRecordViewHolder.class, R.layout.norecord_item),
    SCREENSHOTS_ITEM(ScreenShotsViewHolder.class, R.layout.screen_shots),
    SCREENSHOTS(ScreenShotsItemsViewHolder.class, R.layout.items_screenshots),

    ITEM_DETAILS_DESC(DescItemDetailViewHolder.class, R.layout.item_details_desc),
    ITEM_DETAILS_VALUE(ValueItemDetailViewHolder.class, R.layout.item_details_value),
    ITEM_RELATED(ItemRelatedViewHolder.class, R.layout.item_related_single),
    SEARCH_PLAYLIST(SearchPlayListViewHolder.class, R.layout.search_playlist),
    SEARCH_MAIN(SearchMainViewHolder.class, R.layout.search_main),
    HEADER_MAIN_SEARCH(HeaderMainSearchViewHolder.class, R.layout.item_header_main_search),
    ADD_PLAYLIST_TRACK(AddPlayListTrackItemViewHolder.class, R.layout.add_playlist_track),
    REMOVE_PLAYLIST_TRACK(RemovePlayListTrackItemViewHolder.class, R.layout.remove_playlist_track),
    ALBUM_ITEM(AlbumViewHolder.class, R.layout.item_album),

    SINGLE_ITEM(SingleViewHolder.class, R.layout.item_new_single),
    SONG_ITEM(SongItemViewHolder.class, R.layout.song_item),
    /**
     * SONG_ITEM and TAB_SONG_ITEM inflate the same song_item layout but bind it through different
     * holders.
     */
    TAB_SONG_ITEM(TabSongItemViewHolder.class, R.layout.song_item),
    /**
     * Both article-list entries use ArticalInternalListViewHolder. The SIX and THREE variants
     * differ only in layout: articals_internal_list_six versus articals_internal_list.
     */
    ARTICLES_INTERNAL_LIST_SIX(ArticalInternalListViewHolder.class, R.layout.articals_internal_list_six),
    ARTICLES_INTERNAL_LIST_THREE(ArticalInternalListViewHolder.class, R.layout.articals_internal_list),
    INTERNAL_ARTICLE(InternalArticalViewHolder.class, R.layout.internal_artical),
    EXTERNAL_ARTICLE(ExternalArticalViewHolder.class, R.layout.external_artical),
    /**
     * SONG_FILE and SONG_FILE_PLAY likewise share SongFileViewHolder and differ only in layout.
     */
    SONG_FILE(SongFileViewHolder.class, R.layout.song_file_item),
    SONG_FILE_PLAY(SongFileViewHolder.class, R.layout.song_file_play_item),
    ARTIST_TITLE(ArtistTitleViewHolder.class, R.layout.artist_title),

    ACCOUNT_STATEMENT_ROW(AccountStatmentRowViewHolder.class, R.layout.account_statment_row),
    ACCOUNT_STATEMENT_LAST_ROW(AccountStatmentLastRowViewHolder.class, R.layout.account_statment_last_row),

    MENU_TAB(CustomTabViewHolder.class, R.layout.item_tab),
    COUNTRY(CountryViewHolder.class, R.layout.item_country),


    /**
     * NONE carries a null class and a layout id of 0, and 0 is never a valid Android resource id.
     * Neither field therefore gives a holder or a resource for this constant.
     */
    NONE(null, 0);

    /**
     * The field has the raw Class type, so the compiler does not restrict it to view holder types.
     * Any class can be stored here, or null as in NONE.
     */
    public Class viewHolderClass;
    /**
     * Layout resource id from the generated R class; it is 0 only for NONE.
     */
    public int layoutResId;
    /**
     * Like the other two fields, this one is public and not final. Enum constants are single
     * shared instances, so a write here is seen everywhere that constant is used.
     */
    public boolean isFragment;

    /**
     * Every entry except BANNERS uses this constructor. It never assigns isFragment, so the flag
     * stays false.
     */
    ListItemType(Class viewHolderClass, int layoutResId) {
        this.viewHolderClass = viewHolderClass;
        this.layoutResId = layoutResId;
    }

    /**
     * Delegates to the two-argument constructor first so the class and layout are set, then
     * records the flag.
     */
    ListItemType(Class viewHolderClass, int layoutResId, boolean isFragment) {
        this(viewHolderClass, layoutResId);
        this.isFragment = isFragment;
    }
}
