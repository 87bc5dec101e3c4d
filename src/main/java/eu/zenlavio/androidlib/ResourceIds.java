/*
 * Copies generated R.id view ids into static final int fields under their own names, so other code
 * can refer to views through ResourceIds. Nothing here computes a value; each field equals the
 * R.id entry it names.
 */
package eu.zenlavio.androidlib;

public abstract class ResourceIds {

	// Resource IDs
	public static final int resIdUpperA = R.id.txtLetterA;
	/**
	 * Each capital-letter group maps resIdUpperX, X0 and X1 to txtLetterX, txtLetterX0 and
	 * txtLetterX1.
	 */
	public static final int resIdUpperA0 = R.id.txtLetterA0;
	public static final int resIdUpperA1 = R.id.txtLetterA1;
	
	public static final int resIdUpperB = R.id.txtLetterB;
	public static final int resIdUpperB0 = R.id.txtLetterB0;
	public static final int resIdUpperB1 = R.id.txtLetterB1;
	
	public static final int resIdUpperC = R.id.txtLetterC;
	public static final int resIdUpperC0 = R.id.txtLetterC0;
	public static final int resIdUpperC1 = R.id.txtLetterC1;
	
	public static final int resIdUpperD = R.id.txtLetterD;
	public static final int resIdUpperD0 = R.id.txtLetterD0;
	public static final int resIdUpperD1 = R.id.txtLetterD1;
	
	public static final int resIdUpperE = R.id.txtLetterE;
	public static final int resIdUpperE0 = R.id.txtLetterE0;
	public static final int resIdUpperE1 = R.id.txtLetterE1;
	
	public static final int resIdUpperF = R.id.txtLetterF;
	public static final int resIdUpperF0 = R.id.txtLetterF0;
	public static final int resIdUpperF1 = R.id.txtLetterF1;
	
	public static final int resIdUpperG = R.id.txtLetterG;
	public static final int resIdUpperG0 = R.id.txtLetterG0;
	public static final int resIdUpperG1 = R.id.txtLetterG1;
	
	public static final int resIdUpperH = R.id.txtLetterH;
	public static final int resIdUpperH0 = R.id.txtLetterH0;
	public static final int resIdUpperH1 = R.id.txtLetterH1;
	
	public static final int resIdUpperI = R.id.txtLetterI;
	public static final int resIdUpperI0 = R.id.txtLetterI0;
	public static final int resIdUpperI1 = R.id.txtLetterI1;
	
	public static final int resIdUpperJ = R.id.txtLetterJ;
	public static final int resIdUpperJ0 = R.id.txtLetterJ0;
	public static final int resIdUpperJ1 = R.id.txtLetterJ1;
	
	public static final int resIdUpperK = R.id.txtLetterK;
	public static final int resIdUpperK0 = R.id.txtLetterK0;
	public static final int resIdUpperK1 = R.id.txtLetterK1;
	
	public static final int resIdUpperL = R.id.txtLetterL;
	public static final int resIdUpperL0 = R.id.txtLetterL0;
	public static final int resIdUpperL1 = R.id.txtLetterL1;
	
	public static final int resIdUpperM = R.id.txtLetterM;
	public static final int resIdUpperM0 = R.id.txtLetterM0;
	public static final int resIdUpperM1 = R.id.txtLetterM1;
	
	public static final int resIdUpperN = R.id.txtLetterN;
	public static final int resIdUpperN0 = R.id.txtLetterN0;
	public static final int resIdUpperN1 = R.id.txtLetterN1;
	
	public static final int resIdUpperO = R.id.txtLetterO;
	public static final int resIdUpperO0 = R.id.txtLetterO0;
	public static final int resIdUpperO1 = R.id.txtLetterO1;
	
	public static final int resIdUpperP = R.id.txtLetterP;
	public static final int resIdUpperP0 = R.id.txtLetterP0;
	public static final int resIdUpperP1 = R.id.txtLetterP1;
	
	public static final int resIdUpperQ = R.id.txtLetterQ;
	/**
	 * From Q through Z the capital groups have only the plain and 0 fields, with no field ending
	 * in 1.
	 */
	public static final int resIdUpperQ0 = R.id.txtLetterQ0;
	
	public static final int resIdUpperR = R.id.txtLetterR;
	public static final int resIdUpperR0 = R.id.txtLetterR0;
	
	public static final int resIdUpperS = R.id.txtLetterS;
	public static final int resIdUpperS0 = R.id.txtLetterS0;
	
	public static final int resIdUpperT = R.id.txtLetterT;
	public static final int resIdUpperT0 = R.id.txtLetterT0;
	
	public static final int resIdUpperU = R.id.txtLetterU;
	public static final int resIdUpperU0 = R.id.txtLetterU0;
	
	public static final int resIdUpperV = R.id.txtLetterV;
	public static final int resIdUpperV0 = R.id.txtLetterV0;
	
	public static final int resIdUpperW = R.id.txtLetterW;
	public static final int resIdUpperW0 = R.id.txtLetterW0;
	
	public static final int resIdUpperX = R.id.txtLetterX;
	public static final int resIdUpperX0 = R.id.txtLetterX0;
	
	public static final int resIdUpperY = R.id.txtLetterY;
	public static final int resIdUpperY0 = R.id.txtLetterY0;
	
	public static final int resIdUpperZ = R.id.txtLetterZ;
	public static final int resIdUpperZ0 = R.id.txtLetterZ0;
	
	/**
	 * Small-letter groups use the txtLetterSm prefix, and every letter from a to z has plain, 0
	 * and 1 fields.
	 */
	public static final int resIdLowerA = R.id.txtLetterSmA;
	public static final int resIdLowerA0 = R.id.txtLetterSmA0;
	public static final int resIdLowerA1 = R.id.txtLetterSmA1;

	public static final int resIdLowerB = R.id.txtLetterSmB;
	public static final int resIdLowerB0 = R.id.txtLetterSmB0;
	public static final int resIdLowerB1 = R.id.txtLetterSmB1;

	public static final int resIdLowerC = R.id.txtLetterSmC;
	public static final int resIdLowerC0 = R.id.txtLetterSmC0;
	public static final int resIdLowerC1 = R.id.txtLetterSmC1;

	public static final int resIdLowerD = R.id.txtLetterSmD;
	public static final int resIdLowerD0 = R.id.txtLetterSmD0;
	public static final int resIdLowerD1 = R.id.txtLetterSmD1;

	public static final int resIdLowerE = R.id.txtLetterSmE;
	public static final int resIdLowerE0 = R.id.txtLetterSmE0;
	public static final int resIdLowerE1 = R.id.txtLetterSmE1;

	public static final int resIdLowerF = R.id.txtLetterSmF;
	public static final int resIdLowerF0 = R.id.txtLetterSmF0;
	public static final int resIdLowerF1 = R.id.txtLetterSmF1;

	public static final int resIdLowerG = R.id.txtLetterSmG;
	public static final int resIdLowerG0 = R.id.txtLetterSmG0;
	public static final int resIdLowerG1 = R.id.txtLetterSmG1;

	public static final int resIdLowerH = R.id.txtLetterSmH;
	public static final int resIdLowerH0 = R.id.txtLetterSmH0;
	public static final int resIdLowerH1 = R.id.txtLetterSmH1;

	public static final int resIdLowerI = R.id.txtLetterSmI;
	public static final int resIdLowerI0 = R.id.txtLetterSmI0;
	public static final int resIdLowerI1 = R.id.txtLetterSmI1;

	public static final int resIdLowerJ = R.id.txtLetterSmJ;
	public static final int resIdLowerJ0 = R.id.txtLetterSmJ0;
	public static final int resIdLowerJ1 = R.id.txtLetterSmJ1;

	public static final int resIdLowerK = R.id.txtLetterSmK;
	public static final int resIdLowerK0 = R.id.txtLetterSmK0;
	public static final int resIdLowerK1 = R.id.txtLetterSmK1;

	public static final int resIdLowerL = R.id.txtLetterSmL;
	public static final int resIdLowerL0 = R.id.txtLetterSmL0;
	public static final int resIdLowerL1 = R.id.txtLetterSmL1;

	public static final int resIdLowerM = R.id.txtLetterSmM;
	public static final int resIdLowerM0 = R.id.txtLetterSmM0;
	public static final int resIdLowerM1 = R.id.txtLetterSmM1;

	public static final int resIdLowerN = R.id.txtLetterSmN;
	public static final int resIdLowerN0 = R.id.txtLetterSmN0;
	public static final int resIdLowerN1 = R.id.txtLetterSmN1;

	public static final int resIdLowerO = R.id.txtLetterSmO;
	public static final int resIdLowerO0 = R.id.txtLetterSmO0;
	public static final int resIdLowerO1 = R.id.txtLetterSmO1;

	public static final int resIdLowerP = R.id.txtLetterSmP;
	public static final int resIdLowerP0 = R.id.txtLetterSmP0;
	public static final int resIdLowerP1 = R.id.txtLetterSmP1;

	public static final int resIdLowerQ = R.id.txtLetterSmQ;
	public static final int resIdLowerQ0 = R.id.txtLetterSmQ0;
	public static final int resIdLowerQ1 = R.id.txtLetterSmQ1;

	public static final int resIdLowerR = R.id.txtLetterSmR;
	public static final int resIdLowerR0 = R.id.txtLetterSmR0;
	public static final int resIdLowerR1 = R.id.txtLetterSmR1;

	public static final int resIdLowerS = R.id.txtLetterSmS;
	public static final int resIdLowerS0 = R.id.txtLetterSmS0;
	public static final int resIdLowerS1 = R.id.txtLetterSmS1;

	public static final int resIdLowerT = R.id.txtLetterSmT;
	public static final int resIdLowerT0 = R.id.txtLetterSmT0;
	public static final int resIdLowerT1 = R.id.txtLetterSmT1;

	public static final int resIdLowerU = R.id.txtLetterSmU;
	public static final int resIdLowerU0 = R.id.txtLetterSmU0;
	public static final int resIdLowerU1 = R.id.txtLetterSmU1;

	public static final int resIdLowerV = R.id.txtLetterSmV;
	public static final int resIdLowerV0 = R.id.txtLetterSmV0;
	public static final int resIdLowerV1 = R.id.txtLetterSmV1;

	public static final int resIdLowerW = R.id.txtLetterSmW;
	public static final int resIdLowerW0 = R.id.txtLetterSmW0;
	public static final int resIdLowerW1 = R.id.txtLetterSmW1;

	public static final int resIdLowerX = R.id.txtLetterSmX;
	public static final int resIdLowerX0 = R.id.txtLetterSmX0;
	public static final int resIdLowerX1 = R.id.txtLetterSmX1;

	public static final int resIdLowerY = R.id.txtLetterSmY;
	public static final int resIdLowerY0 = R.id.txtLetterSmY0;
	public static final int resIdLowerY1 = R.id.txtLetterSmY1;

	public static final int resIdLowerZ = R.id.txtLetterSmZ;
	public static final int resIdLowerZ0 = R.id.txtLetterSmZ0;
	public static final int resIdLowerZ1 = R.id.txtLetterSmZ1;

	/**
	 * Views of the profile screen (layout fragment_profile, friend_item). The player panel and its
	 * back side are the ALplayerInfo and ALinfoDetails views that PlayerInfoFragment opens too.
	 */
	public static final int achievement_close_button = R.id.achievement_close_button;
	/**
	 * In this group each field has the same name as its id, except player_back_panel and
	 * player_panel below.
	 */
	public static final int achievement_count = R.id.achievement_count;
	public static final int achievement_description = R.id.achievement_description;
	public static final int achievement_detail_panel = R.id.achievement_detail_panel;
	public static final int achievement_image = R.id.achievement_image;
	public static final int achievement_list = R.id.achievement_list;
	public static final int achievement_list_alt = R.id.achievement_list_alt;
	public static final int achievement_panel = R.id.achievement_panel;
	public static final int achievement_title = R.id.achievement_title;
	public static final int avatar_container = R.id.avatar_container;
	public static final int avatar_frame = R.id.avatar_frame;
	public static final int avatar_image = R.id.avatar_image;
	public static final int back_button = R.id.back_button;
	public static final int bonus_icon = R.id.bonus_icon;
	public static final int bonus_panel = R.id.bonus_panel;
	public static final int bonus_text_bottom = R.id.bonus_text_bottom;
	public static final int bonus_text_top = R.id.bonus_text_top;
	public static final int content_group = R.id.content_group;
	public static final int content_layout = R.id.content_layout;
	public static final int content_panel = R.id.content_panel;
	public static final int empty_panel = R.id.empty_panel;
	public static final int friend_avatar = R.id.friend_avatar;
	public static final int friend_close_button = R.id.friend_close_button;
	public static final int friend_count = R.id.friend_count;
	public static final int friend_detail_image = R.id.friend_detail_image;
	public static final int friend_detail_panel = R.id.friend_detail_panel;
	public static final int friend_frame = R.id.friend_frame;
	public static final int friend_image = R.id.friend_image;
	public static final int friend_info_panel = R.id.friend_info_panel;
	public static final int friend_list = R.id.friend_list;
	public static final int friend_list_alt = R.id.friend_list_alt;
	public static final int friend_name_text = R.id.friend_name_text;
	public static final int friend_remove_button = R.id.friend_remove_button;
	public static final int friends_button = R.id.friends_button;
	public static final int invite_button = R.id.invite_button;
	public static final int loading_bar = R.id.loading_bar;
	public static final int loading_icon = R.id.loading_icon;
	public static final int loading_panel_a = R.id.loading_panel_a;
	public static final int loading_panel_b = R.id.loading_panel_b;
	public static final int message_text = R.id.message_text;
	public static final int name_text_bottom = R.id.name_text_bottom;
	public static final int name_text_top = R.id.name_text_top;
	public static final int overlay_arrow = R.id.overlay_arrow;
	public static final int overlay_layout = R.id.overlay_layout;
	public static final int ping_icon = R.id.ping_icon;
	/**
	 * The layout id is ALinfoDetails, so a search for player_back_panel in the layouts finds
	 * nothing.
	 */
	public static final int player_back_panel = R.id.ALinfoDetails;
	public static final int player_info_panel = R.id.player_info_panel;
	public static final int player_name_text = R.id.player_name_text;
	/**
	 * The layout id is ALplayerInfo, not player_panel.
	 */
	public static final int player_panel = R.id.ALplayerInfo;
	public static final int screen_overlay = R.id.screen_overlay;
	public static final int settings_button = R.id.settings_button;
	public static final int shop_title = R.id.shop_title;
	public static final int spinner = R.id.spinner;
	public static final int stats_panel = R.id.stats_panel;
	public static final int support_button = R.id.support_button;
	public static final int toolbar_panel = R.id.toolbar_panel;
	/**
	 * The offer groups (row, amount, price, bonus, button) each run from 1 to 8, and a field's
	 * digit matches its id's digit, so index n picks the same slot in every group.
	 */
	public static final int offer_row_1 = R.id.offer_row_1;
	public static final int offer_row_2 = R.id.offer_row_2;
	public static final int offer_row_3 = R.id.offer_row_3;
	public static final int offer_row_4 = R.id.offer_row_4;
	public static final int offer_row_5 = R.id.offer_row_5;
	public static final int offer_row_6 = R.id.offer_row_6;
	public static final int offer_row_7 = R.id.offer_row_7;
	public static final int offer_row_8 = R.id.offer_row_8;
	public static final int offer_amount_1 = R.id.offer_amount_1;
	public static final int offer_amount_2 = R.id.offer_amount_2;
	public static final int offer_amount_3 = R.id.offer_amount_3;
	public static final int offer_amount_4 = R.id.offer_amount_4;
	public static final int offer_amount_5 = R.id.offer_amount_5;
	public static final int offer_amount_6 = R.id.offer_amount_6;
	public static final int offer_amount_7 = R.id.offer_amount_7;
	public static final int offer_amount_8 = R.id.offer_amount_8;
	public static final int offer_price_1 = R.id.offer_price_1;
	public static final int offer_price_2 = R.id.offer_price_2;
	public static final int offer_price_3 = R.id.offer_price_3;
	public static final int offer_price_4 = R.id.offer_price_4;
	public static final int offer_price_5 = R.id.offer_price_5;
	public static final int offer_price_6 = R.id.offer_price_6;
	public static final int offer_price_7 = R.id.offer_price_7;
	public static final int offer_price_8 = R.id.offer_price_8;
	public static final int offer_bonus_1 = R.id.offer_bonus_1;
	public static final int offer_bonus_2 = R.id.offer_bonus_2;
	public static final int offer_bonus_3 = R.id.offer_bonus_3;
	public static final int offer_bonus_4 = R.id.offer_bonus_4;
	public static final int offer_bonus_5 = R.id.offer_bonus_5;
	public static final int offer_bonus_6 = R.id.offer_bonus_6;
	public static final int offer_bonus_7 = R.id.offer_bonus_7;
	public static final int offer_bonus_8 = R.id.offer_bonus_8;
	public static final int offer_button_1 = R.id.offer_button_1;
	public static final int offer_button_2 = R.id.offer_button_2;
	public static final int offer_button_3 = R.id.offer_button_3;
	public static final int offer_button_4 = R.id.offer_button_4;
	public static final int offer_button_5 = R.id.offer_button_5;
	public static final int offer_button_6 = R.id.offer_button_6;
	public static final int offer_button_7 = R.id.offer_button_7;
	public static final int offer_button_8 = R.id.offer_button_8;
	

	/**
	 * Views of the dialogs (core).
	 */
	public static final int confirmText = R.id.confirmText;
	/**
	 * Dialog fields share a prefix per view group (confirm, message, progress, paged, register,
	 * info, login, launch), and each field keeps its id's exact name.
	 */
	public static final int confirmYesButton = R.id.confirmYesButton;
	public static final int confirmNoButton = R.id.confirmNoButton;
	public static final int messageText = R.id.messageText;
	public static final int messageButton = R.id.messageButton;
	public static final int progressSeekBar = R.id.progressSeekBar;
	public static final int progressTitle = R.id.progressTitle;
	public static final int progressStatus = R.id.progressStatus;
	public static final int progressDetail = R.id.progressDetail;
	public static final int progressValue = R.id.progressValue;
	public static final int progressHint = R.id.progressHint;
	public static final int progressCancelButton = R.id.progressCancelButton;
	public static final int progressSpinner = R.id.progressSpinner;
	public static final int pagedTitle = R.id.pagedTitle;
	public static final int pagedDescription = R.id.pagedDescription;
	public static final int pagedNext = R.id.pagedNext;
	public static final int pagedButton = R.id.pagedButton;
	public static final int pagedImage = R.id.pagedImage;
	public static final int registerStatus = R.id.registerStatus;
	public static final int registerLoginError = R.id.registerLoginError;
	public static final int registerLogin = R.id.registerLogin;
	/**
	 * Register inputs pair with an error field: login, password, confirm and mail each have an
	 * Error id beside them.
	 */
	public static final int registerPasswordError = R.id.registerPasswordError;
	public static final int registerPassword = R.id.registerPassword;
	public static final int registerConfirmError = R.id.registerConfirmError;
	public static final int registerConfirm = R.id.registerConfirm;
	public static final int registerMailError = R.id.registerMailError;
	public static final int registerMail = R.id.registerMail;
	public static final int registerAvatar = R.id.registerAvatar;
	public static final int registerSubmit = R.id.registerSubmit;
	public static final int infoText = R.id.infoText;
	public static final int infoButton = R.id.infoButton;
	public static final int loginName = R.id.loginName;
	public static final int loginPassword = R.id.loginPassword;
	public static final int loginButton = R.id.loginButton;
	public static final int loginRegisterButton = R.id.loginRegisterButton;
	public static final int loginInfoButton = R.id.loginInfoButton;
	public static final int launchBanner = R.id.launchBanner;
	public static final int launchCloseButton = R.id.launchCloseButton;
}
