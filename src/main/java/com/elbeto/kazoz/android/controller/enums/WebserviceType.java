/*
 * Holds the fixed catalogue of backend requests the app can issue, with one enum constant per
 * request. Each constant bundles an endpoint address, a caching flag, a parser class, an optional
 * response class, the HTTP verb and the ordered names of the request parameters. Nothing here
 * sends a request or fills in values: the constants only carry data that the code reading them
 * must combine with parameter values. The two constructors chain so that every constant gets the
 * same five fields, and only those built with a response class also get that sixth field. The
 * fields are public and not final, so a constant's definition can be changed at runtime, and that
 * change is seen everywhere the constant is used.
 */
package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.controller.server.RestWebService.RestServiceType;
import com.elbeto.kazoz.android.model.beans.apps.Song;
import com.elbeto.kazoz.android.model.beans.server.AccountStatement;
import com.elbeto.kazoz.android.model.beans.server.AccountStatementChart;
import com.elbeto.kazoz.android.model.beans.server.AddDeviceResponse;
import com.elbeto.kazoz.android.model.beans.server.Album;
import com.elbeto.kazoz.android.model.beans.server.AlbumResponse;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongDetails;
import com.elbeto.kazoz.android.model.beans.server.ArticalItem;
import com.elbeto.kazoz.android.model.beans.server.Articals;
import com.elbeto.kazoz.android.model.beans.server.ArtistDetails;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.BuyItemResponse;
import com.elbeto.kazoz.android.model.beans.server.BuyPoints;
import com.elbeto.kazoz.android.model.beans.server.CanSubResponse;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedMusicResponse;
import com.elbeto.kazoz.android.model.beans.server.CategoryRelatedResponse;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommonRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.CreatePlayListResult;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.ExclusivePage;
import com.elbeto.kazoz.android.model.beans.server.FavoriteVideos;
import com.elbeto.kazoz.android.model.beans.server.FavoritesTracks;
import com.elbeto.kazoz.android.model.beans.server.FullCategoryResponse;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.GetPlaylistTracks;
import com.elbeto.kazoz.android.model.beans.server.GetPoint;
import com.elbeto.kazoz.android.model.beans.server.GetPurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.IslamicTrendingResponse;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.MainHomeRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.MainPage;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.MobileRegister;
import com.elbeto.kazoz.android.model.beans.server.MusicStyle;
import com.elbeto.kazoz.android.model.beans.server.MusicTrendingResponse;
import com.elbeto.kazoz.android.model.beans.server.NewSingleResponse;
import com.elbeto.kazoz.android.model.beans.server.OperatorsCountry;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListItemPlayer;
import com.elbeto.kazoz.android.model.beans.server.PostReviews;
import com.elbeto.kazoz.android.model.beans.server.Privacy;
import com.elbeto.kazoz.android.model.beans.server.RegenerateContentResponse;
import com.elbeto.kazoz.android.model.beans.server.RegisterResult;
import com.elbeto.kazoz.android.model.beans.server.RelatedArtist;
import com.elbeto.kazoz.android.model.beans.server.RelatedItems;
import com.elbeto.kazoz.android.model.beans.server.SaveToneResponse;
import com.elbeto.kazoz.android.model.beans.server.SecondLevelVidResponse;
import com.elbeto.kazoz.android.model.beans.server.SimilarVideoChannel;
import com.elbeto.kazoz.android.model.beans.server.Singles;
import com.elbeto.kazoz.android.model.beans.server.SongDetails;
import com.elbeto.kazoz.android.model.beans.server.Songs;
import com.elbeto.kazoz.android.model.beans.server.StreamFilePath;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.SuggestedPlaylistResponse;
import com.elbeto.kazoz.android.model.beans.server.TabCommonResponse;
import com.elbeto.kazoz.android.model.beans.server.Terms;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
import com.elbeto.kazoz.android.model.beans.server.VersionStatusResponse;
import com.elbeto.kazoz.android.model.beans.server.VideoCatResponse;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoChannels;
import com.elbeto.kazoz.android.model.beans.server.YourCountryResponse;
import com.elbeto.kazoz.android.model.parser.BeanParser;
import com.elbeto.kazoz.android.model.parser.ListParser;
import com.elbeto.kazoz.android.model.parser.NoParser;

/**
 * The backend calls, each with its URL, parser, response class, HTTP method
 * and the keys of its request parameters.
 */
public enum WebserviceType {
	/**
	 * The URL contains one %s placeholder, and the entry declares one key, country. The
	 * placeholder is literal text in this string, so the address cannot be used as it stands until
	 * something substitutes a value, and no code in this enum does that.
	 */
	MAIN("https://api.media-portal.example/getIds/%s/androidSlider.json", false, BeanParser.class, MainPage.class, RestServiceType.GET, "country"), 
	/**
	 * Two %s placeholders and two keys, country then channelId. The order of the keys matches the
	 * order in which they are written, so any positional substitution would place country first.
	 */
	CHANNEL_ID("https://api.media-portal.example/getIds/%s/%sar_android.json", false, ListParser.class, ChannelItem.class, RestServiceType.GET, "country","channelId"),
	/**
	 * No response class is passed, so this entry goes through the shorter constructor and its
	 * responseClass stays null. That is consistent with NoParser: callers must not expect a typed
	 * result from this entry.
	 */
	LOG_MUSIC_RECORD("https://api.media-portal.example/index.php/mobileApi/logRecordMusic", false, NoParser.class, RestServiceType.GET, "user_id","post_id"),
	SAVE_SAMAANI_TONE("https://api.media-portal.example/index.php/mobileApi/save_post_tone", false, BeanParser.class, SaveToneResponse.class, RestServiceType.GET, "user_id", "post_id", "tone_id"), 
	/**
	 * Like LOG_MUSIC_RECORD, this entry pairs NoParser with a null responseClass. It sends user_id
	 * and video_id and is defined to yield no parsed bean.
	 */
	VIDEO_WATCHED("https://api.media-portal.example/index.php/mobileApi/saveVideoWatchDetails", false, NoParser.class, RestServiceType.GET, "user_id","video_id"), 
	/**
	 * There is one %s placeholder but two keys, channelId and type, so the key count is not tied
	 * to the placeholder count. Code that fills the path cannot assume that every key goes into
	 * the URL.
	 */
	MORE_EXC("https://api.media-portal.example/index.php/mobileApi/get_more_exclusive/%s", false, ListParser.class, ChannelCategory.class, RestServiceType.GET, "channelId","type"), 
	/**
	 * Four keys, stored in the order user_id, udid, device_type, device_token. Keys are plain
	 * strings, so their exact spelling must match what the endpoint reads.
	 */
	ADD_DEVICE("https://api.media-portal.example/index.php/mobileApi/save_user_device", false, BeanParser.class, AddDeviceResponse.class, RestServiceType.GET,"user_id","udid","device_type","device_token"), 
	CAN_SUB("https://api.media-portal.example/index.php/mobileApi/channels_can_sub", false, ListParser.class, CanSubResponse.class, RestServiceType.GET,"user_id","geo"),
	/**
	 * SUBSCRIBE_OVERALL and UN_SUBSCRIBE_OVERALL take the same two keys and the same SubOverAll
	 * response class. They differ only in endpoint path, so choosing the wrong constant silently
	 * issues the opposite action.
	 */
	SUBSCRIBE_OVERALL("https://api.media-portal.example/index.php/mobileApi/section_subscription", false, BeanParser.class, SubOverAll.class, RestServiceType.GET,"client_id", "channel_id"),
	BUY_ITEM("https://api.media-portal.example/index.php/mobileApi/buy_item", false, BeanParser.class, BuyItemResponse.class, RestServiceType.GET,"uid", "channelId", "itemId", "geo"),
	UN_SUBSCRIBE_OVERALL("https://api.media-portal.example/index.php/mobileApi/section_unsubscription", false, BeanParser.class, SubOverAll.class, RestServiceType.GET,"client_id", "channel_id"),
	ISLAMIC_RECOMMENDED("https://api.media-portal.example/index.php/mobileApi/islamic_page_recommended", false, BeanParser.class, CommonRecommendedResponse.class, RestServiceType.GET, "geo", "user_id"),
	/**
	 * This entry shares CommonRecommendedResponse with ISLAMIC_RECOMMENDED but adds channel_id,
	 * sortBy and html5. Code that builds parameters per constant must therefore supply five values
	 * here and two there.
	 */
	COMMON_TAB_RECOMMENDED("https://api.media-portal.example/index.php/mobileApi/channel_page_recommended", false, BeanParser.class, CommonRecommendedResponse.class, RestServiceType.GET, "geo", "user_id", "channel_id", "sortBy", "html5"),
	/**
	 * No keys are given, so varargs makes keys an empty array rather than null. Iterating over it
	 * is harmless and yields no parameters.
	 */
	NEW_ISLAMIC_ALBUMS_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/new_categorized_albums_islamic_api", false, ListParser.class, AlbumResponse.class, RestServiceType.GET),
	NEW_ISLAMIC_SINGLES_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/categorized_new_singles_islamic_api", false, ListParser.class, NewSingleResponse.class, RestServiceType.GET, "geo", "client_id"),
	NEW_ISLAMIC_SUGGESTED_PLAYLIST_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/suggested_categorized_playlist_islamic_api", false, ListParser.class, SuggestedPlaylistResponse.class, RestServiceType.GET),
	/**
	 * This entry is distinct from CHANNEL_ID despite the similar name. It uses a plain endpoint
	 * with no placeholder, BeanParser instead of ListParser, and five query keys starting with
	 * channel and page.
	 */
	CHANNEL_ID_REQUEST("https://api.media-portal.example/index.php/mobileApi/get_items_under_category", false, BeanParser.class, FullCategoryResponse.class, RestServiceType.GET, "channel", "page", "country", "category", "html5"),
	GET_TAB_COMMON_REQUEST("https://api.media-portal.example/index.php/mobileApi/get_categorized_items", false, ListParser.class, TabCommonResponse.class, RestServiceType.GET, "channel_id", "user_id", "geo", "sortBy", "html5"),
	MAIN_CHANNELS("https://api.media-portal.example/getIds/%s/androidSlider_new.json", false, BeanParser.class, MainPage.class, RestServiceType.GET, "country"),
	/**
	 * MUSIC_CATEGORY_TRENDING pairs ListParser with MusicTrendingResponse, while
	 * FILTER_MUSIC_CATEGORY further down pairs BeanParser with the same class. The parser choice,
	 * not the response class, decides how a reply is read.
	 */
	MUSIC_CATEGORY_TRENDING("https://api.media-portal.example/index.php/mobileApi/get_categorized_music", false, ListParser.class, MusicTrendingResponse.class, RestServiceType.GET, "channel_id", "user_id", "geo"), 
	ISLAMIC_CATEGORY_TRENDING("https://api.media-portal.example/index.php/mobileApi/get_categorized_islamic", false, ListParser.class, IslamicTrendingResponse.class, RestServiceType.GET, "client_id"), 
	/**
	 * Every argument here is identical to NEW_ISLAMIC_ALBUMS_CATEGORIZED. The two constants stay
	 * separate identities, so a switch or a comparison can tell them apart, but they describe the
	 * same request.
	 */
	NEW_ALBUMS_ISLAMIC_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/new_categorized_albums_islamic_api", false, ListParser.class, AlbumResponse.class, RestServiceType.GET), 
	NEW_ALBUMS_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/new_categorized_albums_api", false, ListParser.class, AlbumResponse.class, RestServiceType.GET), 
	NEW_SINGLES_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/categorized_new_singles_api", false, ListParser.class, NewSingleResponse.class, RestServiceType.GET, "geo", "client_id"), 
	SUGGESTED_PLAYLIST_CATEGORIZED("https://api.media-portal.example/index.php/mobileApi/suggested_categorized_playlist_api", false, ListParser.class, SuggestedPlaylistResponse.class, RestServiceType.GET), 
	/**
	 * COMMON_RELATED_ITEMS includes html5 among its keys, while the music and Islamic related
	 * variants below drop it and use their own response type.
	 */
	COMMON_RELATED_ITEMS("https://api.media-portal.example/index.php/mobileApi/get_categorized_related_items_api", false, ListParser.class, CategoryRelatedResponse.class, RestServiceType.GET, "itemId", "geo", "channelId", "html5"), 
	MUSIC_CATEGORY_RELATED("https://api.media-portal.example/index.php/mobileApi/get_music_categorized_related_items_api", false, ListParser.class, CategoryRelatedMusicResponse.class, RestServiceType.GET, "itemId", "geo", "channelId"), 
	/**
	 * This entry has the same keys and response class as MUSIC_CATEGORY_RELATED and differs only
	 * in endpoint path.
	 */
	ISLAMIC_CATEGORY_RELATED("https://api.media-portal.example/index.php/mobileApi/get_islamic_categorized_related_items_api", false, ListParser.class, CategoryRelatedMusicResponse.class, RestServiceType.GET, "itemId", "geo", "channelId"), 
	ISLAMIC_CHANNEL_CAT("https://api.media-portal.example/index.php/mobileApi/buildCatChannelsIslamic", false, ListParser.class, ChannelCategory.class, RestServiceType.GET, "channelId","type"),
	GET_ISLAMIC_PLAY_LIST("https://api.media-portal.example/index.php/mobileApi/get_islamic_playlist_api", false, ListParser.class, PlayListItem.class, RestServiceType.GET, "userId"),
	/**
	 * This is one of only four POST entries in the table; the others are CREATE_PLAY_LIST,
	 * EDIT_USER_IMAGE and EDIT_PLAYLIST_IMAGE. Every other constant declares GET, so a caller that
	 * switches on restServiceType sees POST only for these.
	 */
	CREATE_ISLAMIC_PLAY_LIST("https://api.media-portal.example/index.php/mobileApi/create_islamic_playlist_api", false, BeanParser.class, CreatePlayListResult.class, RestServiceType.POST, "userId","playListName", "privacy", "description"),
	GET_ISLAMIC_FAVORITES_TRACKS("https://api.media-portal.example/index.php/mobileApi/get_islamic_favorites_tracks_api", false, BeanParser.class, FavoritesTracks.class, RestServiceType.GET, "userId"), 
	GET_CATEGORIZED_VIDEO_CHANNELS("https://api.media-portal.example/index.php/mobileApi/get_categorized_video_channels", false, ListParser.class, VideoCatResponse.class, RestServiceType.GET, "user_id", "channel_id", "country"), 
	HOME_RECOMMENDED("https://api.media-portal.example/index.php/mobileApi/landing_page_recommended", false, BeanParser.class, MainHomeRecommendedResponse.class, RestServiceType.GET, "user_id", "geo"),
	/**
	 * SECOND_LEVEL_VID_CHANNEL and SECOND_LEVEL_MUSIC share SecondLevelVidResponse and the keys
	 * cat_id, client_id and country. Only the path differs.
	 */
	SECOND_LEVEL_VID_CHANNEL("https://api.media-portal.example/index.php/mobileApi/second_level_category", false, ListParser.class, SecondLevelVidResponse.class, RestServiceType.GET, "cat_id", "client_id", "country"),
	SECOND_LEVEL_MUSIC("https://api.media-portal.example/index.php/mobileApi/second_level_music_category", false, ListParser.class, SecondLevelVidResponse.class, RestServiceType.GET, "cat_id", "client_id", "country"),


	
	/**
	 * Song is imported from the apps beans package, while every other response class here comes
	 * from the server package. This entry also declares no keys.
	 */
	GET_SONGS("https://api.media-portal.example/index.php/mobileApi/get_songs_api", false, ListParser.class, Song.class, RestServiceType.GET),
	GET_SONG_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_song_details", false, BeanParser.class, SongDetails.class, RestServiceType.GET, "id"),
	GET_ARTICLES("https://api.media-portal.example/index.php/mobileApi/get_articles_api", false, BeanParser.class, Articals.class, RestServiceType.GET, "page", "lang"),
	/**
	 * This entry is field-for-field identical to GET_ARTICLES, including the page and lang keys.
	 * Paging is therefore expressed by the page value passed, not by any difference in the
	 * definition.
	 */
	GET_ARTICLES_PAGINATION("https://api.media-portal.example/index.php/mobileApi/get_articles_api", false, BeanParser.class, Articals.class, RestServiceType.GET, "page", "lang"),
	GET_ARTICLE_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_article_details", false, BeanParser.class, ArticalItem.class, RestServiceType.GET, "id"),
	ZAIN_EXCLUSIVE("https://api.media-portal.example/index.php/mobileApi/zain_exclusive_api", false, BeanParser.class, ExclusivePage.class, RestServiceType.GET, "geo"),
	
	/**
	 * As with MORE_EXC, there is one %s placeholder but two keys, channelId and type.
	 * ISLAMIC_CHANNEL_CAT above takes the same keys with no placeholder in its URL.
	 */
	CHANNEL_CAT("https://api.media-portal.example/index.php/mobileApi/buildCatChannels/%s", false, ListParser.class, ChannelCategory.class, RestServiceType.GET, "channelId","type"),
	/**
	 * Key spelling varies between related entries. GET_MUSIC_STYLE_ITEM sends user_id, while
	 * SAVE_MUSIC_STYLE_ITEM sends userId, so keys cannot be copied from a neighbouring entry.
	 */
	GET_MUSIC_STYLE_ITEM("https://api.media-portal.example/index.php/mobileApi/get_music_style_api", false, ListParser.class, MusicStyle.class, RestServiceType.GET, "user_id"),
	SAVE_MUSIC_STYLE_ITEM("https://api.media-portal.example/index.php/mobileApi/save_music_style_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "userId", "musicStyles"),
	GET_RELATED_ARTIST("https://api.media-portal.example/index.php/mobileApi/get_related_artist_api", false, BeanParser.class, RelatedArtist.class, RestServiceType.GET, "itemId", "pageNo"),
	GET_RELATED_ITEMS("https://api.media-portal.example/index.php/mobileApi/get_related_items_api", false, BeanParser.class, RelatedItems.class, RestServiceType.GET, "itemId", "geo", "channelId", "pageNo"),
	POST_REVIEWS("https://api.media-portal.example/index.php/postInfo/postReviewsAPI", false, BeanParser.class, PostReviews.class, RestServiceType.GET, "chID", "postID", "year", "offset" , "uid"),
	FILTER_PERIOD("https://api.media-portal.example/index.php/mobileApi/account_statement_api", false, BeanParser.class, AccountStatement.class, RestServiceType.GET, "user_id", "start_date", "end_date"),
	/**
	 * This is FILTER_PERIOD plus a fourth key, page. A paged request must use this constant,
	 * because the unpaged one never lists a page parameter.
	 */
	FILTER_PERIOD_PAGINATION("https://api.media-portal.example/index.php/mobileApi/account_statement_api", false, BeanParser.class, AccountStatement.class, RestServiceType.GET, "user_id", "start_date", "end_date", "page"),
	/**
	 * This entry has a different path from the two FILTER_PERIOD entries, and it pairs ListParser
	 * with AccountStatementChart while taking the same three date-range keys.
	 */
	FILTER_PERIOD_STATEMENT("https://api.media-portal.example/index.php/mobileApi/account_statement_api_chart_data", false, ListParser.class, AccountStatementChart.class, RestServiceType.GET, "user_id", "start_date", "end_date"),
	SUBMIT_REVIEWS("https://api.media-portal.example/index.php/mobileApi/submit_reviews_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "userId", "itemId", "channelId", "text", "rate"),
	GET_VIDEO_CHANNELS("https://api.media-portal.example/index.php/mobileApi/get_video_channels", false, ListParser.class, VideoChannelCat.class, RestServiceType.GET),
	
	/**
	 * This entry uses the same URL and response class as GET_VIDEO_CHANNELS but adds a uid key.
	 * Above, the unkeyed variant passes an empty keys array.
	 */
	GET_VIDEO_MY_CHANNELS("https://api.media-portal.example/index.php/mobileApi/get_video_channels", false, ListParser.class, VideoChannelCat.class, RestServiceType.GET, "uid"),
	GET_VIDEOS("https://api.media-portal.example/index.php/mobileApi/get_videos", false, BeanParser.class, VideoChannels.class, RestServiceType.GET, "geo", "page"),
	GET_FAVORITES_VIDEOS("https://api.media-portal.example/index.php/mobileApi/get_favorites_videos_api", false, BeanParser.class, FavoriteVideos.class, RestServiceType.GET, "userId"),
	ADD_TO_FAVORITE_VIDEOS("https://api.media-portal.example/index.php/mobileApi/add_to_favorite_videos", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "userid", "videoid"),
	REMOVE_VIDEO_FROM_FAVORITE("https://api.media-portal.example/index.php/mobileApi/remove_video_from_favorite", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "userid", "videoid"),
	GET_VIDEO_CHANNEL_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_video_channel_details", false, BeanParser.class, DetailsVideoChannels.class, RestServiceType.GET, "geo", "channel", "uid", "page"),
	/**
	 * This is GET_VIDEO_CHANNEL_DETAILS without uid. The same pattern recurs in
	 * GET_TRACK_DETAILS_GENERAL and GET_ITEM_DETAILS_GENERAL, where the variant with the suffix
	 * drops the user key.
	 */
	GET_VIDEO_CHANNEL_DETAILS_GENERAL("https://api.media-portal.example/index.php/mobileApi/get_video_channel_details", false, BeanParser.class, DetailsVideoChannels.class, RestServiceType.GET, "geo", "channel", "page"),
	GET_SIMILAR_CHANNELS("https://api.media-portal.example/index.php/mobileApi/get_similar_video_channels", false, ListParser.class, SimilarVideoChannel.class, RestServiceType.GET, "channel"),
	
	/**
	 * The islamic key sits alongside channel and client_id. Its expected value format is not
	 * defined here.
	 */
	UNSUBSCRIBE_MUSIC_VIDEO("https://api.media-portal.example/index.php/mobileApi/unsubscribe_music_video", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "channel", "client_id", "islamic"), 
	DELETE_PLAYLIST("https://api.media-portal.example/index.php/mobileApi/delete_playlist_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "user_id", "playlist_id"),
	/**
	 * GET_MOBILE, ADD_MOBILE, VERIFY_MOBILE and VERIFY_MOBILE_CODE are independent constants.
	 * Nothing in this enum enforces an order between them, although the two verify entries both
	 * carry mobileId.
	 */
	GET_MOBILE("https://api.media-portal.example/index.php/mobileApi/get_mobile", false, ListParser.class, GetMobile.class, RestServiceType.GET, "clientId"),
	ADD_MOBILE("https://api.media-portal.example/index.php/mobileApi/add_mobile", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "countryId", "clientId", "operatorId", "mobile_number"),
	/**
	 * This entry stores a number under different key names from ADD_MOBILE: uid, country, msisdn
	 * and opid, against clientId, countryId, mobile_number and operatorId.
	 */
	SAVE_MOBILE_NUMBER("https://api.media-portal.example/index.php/mobileApi/save_mobile_number_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "uid", "country", "msisdn", "opid"),
	VERIFY_MOBILE("https://api.media-portal.example/index.php/mobileApi/verify_mobile", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "clientId", "mobileId"),
	VERIFY_MOBILE_CODE("https://api.media-portal.example/index.php/mobileApi/verify_mobile_code", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "code", "mobileId"),
	GET_POINTS("https://api.media-portal.example/index.php/mobileApi/get_points", false, BeanParser.class, GetPoint.class, RestServiceType.GET, "uid", "geo"), 
	BUY_POINTS("https://api.media-portal.example/index.php/mobileApi/buy_points_api", false, BeanParser.class, BuyPoints.class, RestServiceType.GET, "uid", "country", "point_id"), 
	/**
	 * GET_USER_BALANCE and GET_USER_INFO further down hit the same path with the same user_id key.
	 * They differ only in the response class, Balance versus LoginSuccess, so one reply is mapped
	 * into two shapes.
	 */
	GET_USER_BALANCE("https://api.media-portal.example/index.php/mobileApi/getUserInfo", false, BeanParser.class, Balance.class, RestServiceType.GET, "user_id"), 
	GET_PURCHASED_ITEMS("https://api.media-portal.example/index.php/mobileApi/get_purchased_items", false, BeanParser.class, GetPurchasedItem.class, RestServiceType.GET, "uid"),
	GET_TRACK_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_track_details", false, BeanParser.class, TrackDetails.class, RestServiceType.GET, "id", "uid"),
	/**
	 * This is the uid-free variant of GET_TRACK_DETAILS, with the same path and response class and
	 * a single id key.
	 */
	GET_TRACK_DETAILS_GENERAL("https://api.media-portal.example/index.php/mobileApi/get_track_details", false, BeanParser.class, TrackDetails.class, RestServiceType.GET, "id"),
	GET_RANDOM_TRACKS("https://api.media-portal.example/index.php/mobileApi/get_random_tracks_api", false, ListParser.class, Track.class, RestServiceType.GET, "geo"),
	/**
	 * This is GET_RANDOM_TRACKS with user_id appended after geo. Callers pick this constant when a
	 * user id is available.
	 */
	GET_RANDOM_TRACKS_LOGIN("https://api.media-portal.example/index.php/mobileApi/get_random_tracks_api", false, ListParser.class, Track.class, RestServiceType.GET, "geo", "user_id"),



	/**
	 * Login
	 */
	COUNTRY_LIST("https://api.media-portal.example/index.php/mobileApi/countryList", false, ListParser.class, com.elbeto.kazoz.android.model.beans.server.Country.class, RestServiceType.GET),
	/**
	 * This entry reuses MusicTrendingResponse but with BeanParser and the keys category, page and
	 * country, unlike MUSIC_CATEGORY_TRENDING.
	 */
	FILTER_MUSIC_CATEGORY("https://api.media-portal.example/index.php/mobileApi/get_items_under_music_category", false, BeanParser.class, MusicTrendingResponse.class, RestServiceType.GET, "category", "page", "country"),
	/**
	 * The one %s placeholder pairs with the single key countryId.
	 */
	OPERATORS_COUNTRY("https://api.media-portal.example/index.php/mobileApi/operatorList/%s", false, ListParser.class, OperatorsCountry.class, RestServiceType.GET, "countryId"),
	EDIT_USER("https://api.media-portal.example/index.php/mobileApi/edit_user_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "fname", "lname", "email", "countryId", "birthdate", "gender", "type", "udid", "userId"),  
	/**
	 * This is EDIT_USER with password inserted after email. The position of a key in the array
	 * shifts all the later ones, so this entry's key order differs from EDIT_USER from index 3
	 * onward.
	 */
	EDIT_USER_ACCOUNT("https://api.media-portal.example/index.php/mobileApi/edit_user_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "fname", "lname", "email", "password", "countryId", "birthdate", "gender", "type", "udid", "userId"), 
	/**
	 * This is a POST entry with an image key. It is one of the two image-upload entries;
	 * EDIT_PLAYLIST_IMAGE is the other.
	 */
	EDIT_USER_IMAGE("https://api.media-portal.example/index.php/mobileApi/edit_user_image", false, BeanParser.class, GeneralResult.class, RestServiceType.POST, "userId", "image"),	
	CHANGE_PASSWORD("https://api.media-portal.example/index.php/mobileApi/change_password", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "uid", "oldPassword", "newPassword"), 
	FORGET_PASSWORD("https://api.media-portal.example/index.php/mobileApi/forget_password_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "email", "current_language"),
	REGISTER("https://api.media-portal.example/index.php/mobileApi/register_api", false, BeanParser.class, RegisterResult.class, RestServiceType.GET, "fname", "lname", "email", "password", "countryId", "birthdate", "gender", "type", "udid", "socialId", "geo", "current_language"),
	/**
	 * This is REGISTER with display_name in place of geo at the same position. All other keys and
	 * the response class are unchanged.
	 */
	REGISTER_ZOOM("https://api.media-portal.example/index.php/mobileApi/register_api", false, BeanParser.class, RegisterResult.class, RestServiceType.GET, "fname", "lname", "email", "password", "countryId", "birthdate", "gender", "type", "udid", "socialId", "display_name", "current_language"),
	/**
	 * REGISTER_MOBILE uses a separate endpoint and response type from REGISTER. Its keys name the
	 * number as msisdn.
	 */
	REGISTER_MOBILE("https://api.media-portal.example/index.php/mobileApi/mobile_registration", false, BeanParser.class, MobileRegister.class, RestServiceType.GET, "country", "operator", "msisdn", "name", "current_language"),
	/**
	 * LOGIN, LOGIN_SOCIAL and LOGIN_MOBILE share one path and LoginSuccess. They differ only in
	 * which keys they list: the social entry omits email and password, and the mobile entry omits
	 * udid and socialId.
	 */
	LOGIN("https://api.media-portal.example/index.php/mobileApi/login_api", false, BeanParser.class, LoginSuccess.class, RestServiceType.GET, "email", "password", "type", "udid", "socialId", "current_language"),
	LOGIN_SOCIAL("https://api.media-portal.example/index.php/mobileApi/login_api", false, BeanParser.class, LoginSuccess.class, RestServiceType.GET, "type", "udid", "socialId", "current_language"),
	LOGIN_MOBILE("https://api.media-portal.example/index.php/mobileApi/login_api", false, BeanParser.class, LoginSuccess.class, RestServiceType.GET, "email", "password", "type", "current_language"), 

	/**
	 * Item details
	 */
	ITEM_DETAILS("https://api.media-portal.example/postPreview/%s/%s/%s/desc.json", false, BeanParser.class, ItemDetails.class, RestServiceType.GET, "channelId", "yoc", "postid"),
	/**
	 * GET_ITEM_DETAILS and GET_ITEM_DETAILS_GENERAL share ItemDetails with ITEM_DETAILS, which
	 * builds its path from three placeholders instead of query keys. This entry adds geo and uid
	 * to the general variant's three keys.
	 */
	GET_ITEM_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_item_details", false, BeanParser.class, ItemDetails.class, RestServiceType.GET, "itemId", "channelId", "geo", "uid", "html5"),
	GET_ITEM_DETAILS_GENERAL("https://api.media-portal.example/index.php/mobileApi/get_item_details", false, BeanParser.class, ItemDetails.class, RestServiceType.GET, "itemId", "channelId", "html5"),

	/**
	 * PlayList
	 */
	GET_PLAYLIST_TRACKS("https://api.media-portal.example/index.php/mobileApi/get_playList_tracks/%s", false, BeanParser.class, GetPlaylistTracks.class, RestServiceType.GET, "listid"),
	/**
	 * GET_PLAY_LIST, GET_PLAY_LIST_ITEM and GET_PLAY_LIST_PLAYER share one path. The first and
	 * third use ListParser with different element classes, and the second uses BeanParser with
	 * PlayListItem and an extra playlist key.
	 */
	GET_PLAY_LIST("https://api.media-portal.example/index.php/mobileApi/get_playlist_api", false, ListParser.class, PlayListItem.class, RestServiceType.GET, "userId"), 
	GET_PLAY_LIST_ITEM("https://api.media-portal.example/index.php/mobileApi/get_playlist_api", false, BeanParser.class, PlayListItem.class, RestServiceType.GET, "userId", "playlist"), 
	GET_PLAY_LIST_PLAYER("https://api.media-portal.example/index.php/mobileApi/get_playlist_api", false, ListParser.class, PlayListItemPlayer.class, RestServiceType.GET, "userId"), 
	EDIT_PLAY_LIST("https://api.media-portal.example/index.php/mobileApi/edit_playlist_api", false, BeanParser.class, CreatePlayListResult.class, RestServiceType.GET, "userId", "playlistId", "playListName", "privacy", "description"), 
	ADD_PLAYLIST_TRACKS("https://api.media-portal.example/index.php/mobileApi/add_playlist_tracks_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "playlistId", "tracks"), 
	/**
	 * Removal uses the keys ids and playlist, while ADD_PLAYLIST_TRACKS uses playlistId and
	 * tracks, so the two calls do not share parameter names.
	 */
	REMOVE_TRACKS_PLAYLIST("https://api.media-portal.example/index.php/mobileApi/remove_tracks_playList", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "ids", "playlist"),
	CREATE_PLAY_LIST("https://api.media-portal.example/index.php/mobileApi/create_playlist_api", false, BeanParser.class, CreatePlayListResult.class, RestServiceType.POST, "userId","playListName", "privacy", "description"),
	/**
	 * This is the last of the four POST entries; the image is sent under the key image with
	 * playlistId.
	 */
	EDIT_PLAYLIST_IMAGE("https://api.media-portal.example/index.php/mobileApi/edit_playlist_image", false, BeanParser.class, GeneralResult.class, RestServiceType.POST, "playlistId", "image"),
	
	/**
	 * Favorites
	 */
	GET_FAVORITES_TRACKS("https://api.media-portal.example/index.php/mobileApi/get_favorites_tracks_api", false, BeanParser.class, FavoritesTracks.class, RestServiceType.GET, "userId"),
	ADD_FAVORITES_TRACKS("https://api.media-portal.example/index.php/mobileApi/add_favorites_tracks_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "userId", "tracks"),
	/**
	 * Key order here is id then userId, the reverse of ADD_FAVORITES_TRACKS, which starts with
	 * userId.
	 */
	REMOVE_TRACK_FROM_FAVORITE("https://api.media-portal.example/index.php/mobileApi/remove_track_from_favorite", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "id", "userId"),
	
	/**
	 * SEARCH_PLAYLIST and SEARCH_MAIN share the search path and MainSearchItem. The playlist
	 * variant inserts ch_id between term and geo.
	 */
	SEARCH_PLAYLIST("https://api.media-portal.example/index.php/mobileApi/search_api", false, ListParser.class, MainSearchItem.class, RestServiceType.GET, "term", "ch_id", "geo"),
	SEARCH_MAIN("https://api.media-portal.example/index.php/mobileApi/search_api", false, ListParser.class, MainSearchItem.class, RestServiceType.GET, "term","geo"),
	/**
	 * GET_PRIVACY and GET_TERMS take no keys, so each has an empty keys array.
	 */
	GET_PRIVACY("https://api.media-portal.example/index.php/mobileApi/get_privacy_api", false, BeanParser.class, Privacy.class, RestServiceType.GET),
	GET_TERMS("https://api.media-portal.example/index.php/mobileApi/get_terms_api", false, BeanParser.class, Terms.class, RestServiceType.GET),
	SUGGESTED_PLAYLIST("https://api.media-portal.example/index.php/mobileApi/suggested_playlist_api", false, ListParser.class, PlayListItem.class, RestServiceType.GET),
	NEW_ALBUMS("https://api.media-portal.example/index.php/mobileApi/new_albums_api", false, ListParser.class, Album.class, RestServiceType.GET),
	
	GET_ALBUM_PLAYLIST_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_album_playlist_details", false, BeanParser.class, Songs.class, RestServiceType.GET, "targetId", "geo"), 
	EDIT_MOBILE("https://api.media-portal.example/index.php/mobileApi/edit_mobile", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "client_id", "mobile_number","mobile_id","prefered_ext","country_id"),
	/**
	 * This entry uses the same path as GET_ALBUM_PLAYLIST_DETAILS but drops geo and maps the reply
	 * to AlbumSongDetails instead of Songs.
	 */
	GET_ALBUM_PLAYLIST_DETAILS_NEW("https://api.media-portal.example/index.php/mobileApi/get_album_playlist_details", false, BeanParser.class, AlbumSongDetails.class, RestServiceType.GET, "targetId"), 
	
	/**
	 * offset rather than page is the paging key for this entry.
	 */
	NEW_SINGLES("https://api.media-portal.example/index.php/mobileApi/new_singles_api", false, BeanParser.class, Singles.class, RestServiceType.GET, "geo", "offset"), 
	LOGOUT("https://api.media-portal.example/index.php/mobileApi/logout_api", false, BeanParser.class, GeneralResult.class, RestServiceType.GET), 
	GET_ARTIST_DETAILS("https://api.media-portal.example/index.php/mobileApi/get_artist_details", false, BeanParser.class, ArtistDetails.class, RestServiceType.GET, "artistId", "geo"), 
	
	/**
	 * AUDIO_STREAM and VIDEO_STREAM share parser, response class and keys. This one holds a full
	 * address.
	 */
	AUDIO_STREAM("https://api.media-portal.example/phpStream.php", false, BeanParser.class, StreamFilePath.class, RestServiceType.GET, "path", "metaFileName"), 
	/**
	 * Three keys: client_id, post_id and channel.
	 */
	REGENERATE_CONTENT("https://api.media-portal.example/index.php/mobileApi/regenrate_content_link", false, BeanParser.class, RegenerateContentResponse.class, RestServiceType.GET, "client_id", "post_id" , "channel"), 
	UN_SUBSCRIBE_CHANNEL("https://api.media-portal.example/index.php/mobileApi/channel_unsubscribe", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "channel_id", "service_id" , "user_id"), 
	GET_USER_INFO("https://api.media-portal.example/index.php/mobileApi/getUserInfo", false, BeanParser.class, LoginSuccess.class, RestServiceType.GET, "user_id"),
	/**
	 * Unlike AUDIO_STREAM, this URL is a bare file name with no scheme or host. Whatever consumes
	 * it receives only that name.
	 */
	VIDEO_STREAM("phpStream.php", false, BeanParser.class, StreamFilePath.class, RestServiceType.GET, "path", "metaFileName"), 
	/**
	 * This entry sends version and deviceType and reads a VersionStatusResponse.
	 */
	UPDATE_VERSION("https://api.media-portal.example/index.php/fakeResponse/read_mobile_version", false, BeanParser.class, VersionStatusResponse.class, RestServiceType.GET, "version", "deviceType"), 
	/**
	 * MAIN_SLIDER is the third entry mapped to MainPage, after MAIN and MAIN_CHANNELS. It is the
	 * only one of the three that uses query keys instead of a country placeholder in the path.
	 */
	MAIN_SLIDER("https://api.media-portal.example/index.php/mobileApi/mobileSlider", false, BeanParser.class, MainPage.class, RestServiceType.GET, "geo", "type", "isRadio"), 
	SUBSCRIBE_CHANNEL("https://api.media-portal.example/index.php/mobileApi/channel_subscribe", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "channel_id", "service_id", "user_id", "sType"), 
	SUBSCRIBE_VIDEO_CHANNEL("https://api.media-portal.example/index.php/mobileApi/subscribe_video_channel", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "channel", "uid"), 
    SUBSCRIBE_CHANNELS("https://api.media-portal.example/index.php/apiProcess/appSubInChannels", false, BeanParser.class, GeneralResult.class, RestServiceType.GET, "user_id", "code", "islamic"), 
    /**
     * Subscription entries mix key styles, with channel_id and client_id here against channel and
     * uid in SUBSCRIBE_VIDEO_CHANNEL. Each constant's list is the only source for its names.
     */
    KAZOZ_SUBSCRIBE("https://api.media-portal.example/index.php/mobileApi/sub_from_app_process", false, BeanParser.class, KazozSubResponse.class, RestServiceType.GET, "channel_id", "client_id", "service_id", "sType"),
    YOUR_COUNTRY("https://api.media-portal.example/index.php/mobileApi/your_country", false, BeanParser.class, YourCountryResponse.class, RestServiceType.GET),
    /**
     * SET_LANGUAGE reuses the response class of the subscribe entry above, with the keys client_id
     * and lang.
     */
    SET_LANGUAGE("https://api.media-portal.example/index.php/mobileApi/setUserLanguage", false, BeanParser.class, KazozSubResponse.class, RestServiceType.GET,"client_id", "lang"),
    /**
     * This entry shares TabCommonResponse and ListParser with GET_TAB_COMMON_REQUEST but declares
     * no keys.
     */
    GET_HTML_GAMES("https://api.media-portal.example/index.php/mobileApi/get_categorized_items_html", false, ListParser.class, TabCommonResponse.class, RestServiceType.GET),
	/**
	 * The semicolon ends the constant list. It is required before the fields and constructors can
	 * follow, even though the last constant already ends with a comma.
	 */
	;

	/**
	 * This field holds the endpoint as written. Some values contain %s placeholders and one is a
	 * bare file name, so it is not always a complete address.
	 */
	public String url;
	/**
	 * Every constant in the table passes false here. The field is set by the constructor and read
	 * by no code in this enum.
	 */
	public boolean caching;
	/**
	 * This field holds the parser to use, as a raw Class. It is not checked against the response
	 * class, so any pairing compiles.
	 */
	public Class parserClass;
	/**
	 * This field stays null for constants built without a response class, as the NoParser entries
	 * are. Readers must handle null.
	 */
	public Class responseClass;
	public RestServiceType restServiceType;
	/**
	 * The parameter names are in declaration order. For constants passing no keys, this is an
	 * empty array rather than null.
	 */
	public String[] keys;

	/**
	 * This is the base constructor and sets five of the six fields. It is used directly only for
	 * the NoParser entries, which is why their responseClass keeps its default null.
	 */
	WebserviceType(String url, boolean caching, Class parserClass, RestServiceType restServiceType, String... keys) {
		this.url = url;
		this.caching = caching;
		this.parserClass = parserClass;
		this.restServiceType = restServiceType;
		this.keys = keys;
	}

	/**
	 * This is used by every entry that names a response class. It reuses the base constructor so
	 * the shared fields are assigned in one place.
	 */
	WebserviceType(String url, boolean caching, Class parserClass, Class responseClass, RestServiceType restServiceType, String... keys) {
		// Delegation via this(...) must be the first statement in a constructor. As a result,
		// responseClass can only be set after the other fields have been assigned.
		this(url, caching, parserClass, restServiceType, keys);
		// This is the only place where responseClass is given a value. Constants reaching only the
		// base constructor never pass through here.
		this.responseClass = responseClass;
	}
}
