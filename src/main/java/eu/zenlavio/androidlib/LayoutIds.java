package eu.zenlavio.androidlib;

/**
 * Aliases of the app's layout resource ids, like ResourceIds for view ids.
 */
public abstract class LayoutIds {
	// profile screen
	public static final int fragment_profile = R.layout.fragment_profile;
	public static final int friend_item = R.layout.friend_item;
	public static final int achievement_item = R.layout.achievement_item;
	// dialogs (core)
	public static final int confirmDialog = R.layout.dialog_confirm;
	public static final int messageDialog = R.layout.dialog_message;
	public static final int progressDialog = R.layout.dialog_progress;
	public static final int pagedDialog = R.layout.dialog_paged;
	public static final int registrationDialog = R.layout.dialog_registration;
	public static final int infoDialog = R.layout.dialog_info;
	public static final int loginDialog = R.layout.dialog_login;
	public static final int launchDialog = R.layout.dialog_launch;
}
