/*
 * Each field aliases one R.drawable id of this package, so profile and core dialog code names its
 * images here; pointing a place at another image means changing only the right-hand side.
 */
package eu.zenlavio.androidlib;

/**
 * Aliases of the app's drawable resource ids, like ResourceIds for view ids.
 */
public abstract class DrawableIds {
	// profile screen
	public static final int achievement_placeholder = R.drawable.profile_achievement_placeholder;
	/**
	 * Stands in for a player's avatar picture where no picture of their own is shown.
	 */
	public static final int avatar_placeholder = R.drawable.profile_avatar_placeholder;
	/**
	 * One frame for a friend who is offline and one for a friend who is online; the two are kept
	 * as a pair.
	 */
	public static final int friend_offline_frame = R.drawable.profile_friend_offline_frame;
	public static final int friend_online_frame = R.drawable.profile_friend_online_frame;
	/**
	 * Offer buttons come in three states (plain, highlighted, last), and the bonus offer repeats
	 * the same three, so a new state has to be added to both sets.
	 */
	public static final int offer_button = R.drawable.profile_offer_button;
	public static final int offer_button_highlighted = R.drawable.profile_offer_button_highlighted;
	public static final int offer_button_last = R.drawable.profile_offer_button_last;
	public static final int offer_button_bonus = R.drawable.profile_offer_button_bonus;
	public static final int offer_button_bonus_highlighted = R.drawable.profile_offer_button_bonus_highlighted;
	public static final int offer_button_bonus_last = R.drawable.profile_offer_button_bonus_last;
	/**
	 * Hidden panels, shown panels, shop panels, bonus shop panels and both sound icons each come
	 * in small, normal and large, so a new size must be added to every one of these groups alike.
	 */
	public static final int panel_hidden_small = R.drawable.profile_panel_hidden_small;
	public static final int panel_hidden_normal = R.drawable.profile_panel_hidden_normal;
	public static final int panel_hidden_large = R.drawable.profile_panel_hidden_large;
	public static final int panel_shown_small = R.drawable.profile_panel_shown_small;
	public static final int panel_shown_normal = R.drawable.profile_panel_shown_normal;
	public static final int panel_shown_large = R.drawable.profile_panel_shown_large;
	public static final int shop_panel_small = R.drawable.profile_shop_panel_small;
	public static final int shop_panel_normal = R.drawable.profile_shop_panel_normal;
	public static final int shop_panel_large = R.drawable.profile_shop_panel_large;
	public static final int shop_panel_bonus_small = R.drawable.profile_shop_panel_bonus_small;
	public static final int shop_panel_bonus_normal = R.drawable.profile_shop_panel_bonus_normal;
	public static final int shop_panel_bonus_large = R.drawable.profile_shop_panel_bonus_large;
	public static final int sound_on_small = R.drawable.profile_sound_on_small;
	public static final int sound_on_normal = R.drawable.profile_sound_on_normal;
	public static final int sound_on_large = R.drawable.profile_sound_on_large;
	public static final int sound_off_small = R.drawable.profile_sound_off_small;
	public static final int sound_off_normal = R.drawable.profile_sound_off_normal;
	public static final int sound_off_large = R.drawable.profile_sound_off_large;
	/**
	 * Five ping images, ordered from the best connection to the worst.
	 */
	public static final int ping_excellent = R.drawable.profile_ping_excellent;
	public static final int ping_good = R.drawable.profile_ping_good;
	public static final int ping_fair = R.drawable.profile_ping_fair;
	public static final int ping_poor = R.drawable.profile_ping_poor;
	public static final int ping_bad = R.drawable.profile_ping_bad;
	// dialogs (core)
	public static final int placeholderImage = R.drawable.core_avatar_placeholder;
}
