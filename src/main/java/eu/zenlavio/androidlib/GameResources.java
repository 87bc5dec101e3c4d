/*
 * Each field aliases one R.string id, so profile and core dialog code names its texts through
 * these constants instead of the resource names.
 */
package eu.zenlavio.androidlib;

/**
 * Aliases of the app's string resource ids, like ResourceIds for view ids.
 */
public abstract class GameResources {
	// profile screen
	public static final int billing_not_supported = R.string.profile_billing_not_supported;
	public static final int invalid_image = R.string.profile_invalid_image;
	public static final int out_of_memory = R.string.profile_out_of_memory;
	public static final int remove_friend_cancel = R.string.profile_remove_friend_cancel;
	public static final int remove_friend_message = R.string.profile_remove_friend_message;
	public static final int remove_friend_confirm = R.string.profile_remove_friend_confirm;
	public static final int shop_title = R.string.profile_shop_title;
	public static final int shop_title_bonus = R.string.profile_shop_title_bonus;
	public static final int translation_show = R.string.profile_translation_show;
	/**
	 * Sits with the profile texts, but its string is the name of the daily notification channel.
	 */
	public static final int channelNameResId = R.string.notification_channel_daily;
	// dialogs (core)
	public static final int imageNotSupported = R.string.RD_Image_not_supported;
	public static final int outOfMemoryTitle = R.string.RD_Out_of_memory;
	public static final int okLabel = R.string.AL_OK;
	/**
	 * The registration texts: one while registering, then one for an account that already exists,
	 * success, confirming the email, or failure.
	 */
	public static final int registering = R.string.RD_Registering;
	public static final int accountExists = R.string.RD_Account_exists;
	public static final int registerSuccess = R.string.RD_Registered;
	public static final int confirmEmail = R.string.RD_Confirm_email;
	public static final int registerFailed = R.string.RD_Registration_failed;
	public static final int loginInfo = R.string.LD_Login_info;
	/**
	 * Text of the gift that comes with a promotion.
	 */
	public static final int promoGift = R.string.PD_Gift;
}
