/*
 * Fills in PlayerProfileFragment's hooks for the bingo player panel: the settings, user-detail and
 * friend-detail layouts, plus a bonus gallery with a count button on screens that are not of
 * normal size. Four checkboxes mirror GameOptions flags both ways: updateFooter reads the flags
 * in, and change listeners write them back. Buttons open a support mail, a share chooser, a logout
 * confirmation, or the delete-account chain of ConfirmDialog, DeleteAccountConfirmListener,
 * AccountDeletionCheck and DeleteAccountCallback. A translated bonus notice is requested and shown
 * at most once per process, through static fields shared by all instances.
 */
package app.ui.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.bingo.view.BonusesAdapter;

import analytics.Analytics;

import com.nineoldandroids.view.ViewHelper;

import binders.PlayerRowBinder;

import ganymede.achievements.PlayerInfoManager;
import data.TranslationManager;

import app.dialogs.ConfirmDialog;
import app.dialogs.MessageDialog;

import app.bingo.dispatch.BingoTableHandler;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameInfo;
import eu.zenlavio.androidlib.GameServerThread;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.RequestCallback;
import eu.zenlavio.androidlib.RoomListLoader;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.views.GDButton;
import eu.zenlavio.bingo.game.GameActivity;
import eu.zenlavio.bingo.views.SlowGallery;
import eu.zenlavio.bingohd.R;

import listeners.ViewClickListener;

import listeners.FriendJoinListener;

import app.room.view.GameOptions;
import app.room.view.RoomSelector;

import app.social.ui.PlayerProfileFragment;

import sound.SoundEffects;

import translation.TranslationDialog;

import java.util.Locale;

    public class PlayerInfoFragment extends PlayerProfileFragment {
            /**
             * Bound to the GameOptions keys autoPurchase, autoHideChat, sortPlayers and lector, in
             * initPlayerView and in updateFooter.
             */
            private CheckBox autoPurchaseBox = null;
            private CheckBox autoHideChatBox = null;
            private CheckBox sortPlayersBox = null;
            private CheckBox lectorBox = null;

            /**
             * Both links get LinkMovementMethod in initPlayerView so that links inside their text
             * respond to taps.
             */
            private TextView privacyPolicyLink = null;
            private TextView tosLink = null;
            private GDButton logoutButton = null;
            private Button contactButton = null;
            private Button shareAppButton = null;
            private Button deleteAccountButton = null;
            /**
             * Filled by bindFriendDetail with the selected friend's count of completed games.
             */
            private TextView friendGamesPlayedText = null;
            /**
             * Both start fully transparent; updateBonusDisplay fades them in when the first known
             * count arrives.
             */
            private TextView gamesPlayedText = null;
            private TextView gamesPlayedLabel = null;

            /**
             * The bonus widgets are created only on screens not of normal size; on normal screens
             * they stay null and refreshBonuses skips them.
             */
            private View bonusView = null;
            private GDButton bonusesButton = null;
            private BonusesAdapter bonusAdapter = null;
            private SlowGallery bonusGallery = null;
            private TextView bonusTitleText = null;
            /**
             * Five page dots sit under the gallery; the two drawables are taken from the dots'
             * initial images, so a selection is redrawn by swapping them.
             */
            private ImageView[] dotImages = null;
            private Drawable dotSelectedDrawable = null;
            private Drawable dotUnselectedDrawable = null;
            /**
             * Receives the join request that onInviteFriend builds.
             */
            private final FriendJoinListener profileOpener;
        /**
         * These are static, so they persist across fragment instances for the life of the process;
         * the instance methods reach them through this.
         */
        private static boolean translationsRequested = false;
        private static boolean infoDialogShown = false;
        private static String translationText = null;

    /**
     * Joins the manufacturer, model and build display strings, which go into the support mail
     * body.
     */
    private String deviceInfo() {
            return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DISPLAY;
        }

            /**
             * Picks the platform label in the support mail from whether GameServerThread reports a
             * sid login.
             */
            private String platformName() {
                    return GameServerThread.getInstance().isSidLoggedIn() ? "Google" : "Portal";
                }

            private String androidVersion() {
                    return Build.VERSION.RELEASE;
                }

        /**
         * The settings view is passed on so that, after deletion, the callback can
         * hide the overlay that contains it.
         */
        private void confirmDeleteAccount(View settingsView, View button) {
                GameActivity activity = (GameActivity) getActivity();
                String message = AppContext.getString(R.string.Delete_Account_Description);
                // The dialog's yes choice reaches DeleteAccountConfirmListener.onYes, which starts
                // the deletion check; no leaves everything as it is.
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, AppContext.getString(R.string.AL_Yes), AppContext.getString(R.string.AL_No), new DeleteAccountConfirmListener(this, activity, settingsView));
                activity.showDialog(confirmDialog);
            }

                /**
                 * Private, so instances are made through newInstance with the listener that
                 * handles friend joins.
                 */
                private PlayerInfoFragment(FriendJoinListener opener) {
                        this.profileOpener = opener;
                    }

            public static PlayerInfoFragment newInstance(FriendJoinListener opener) {
                    return new PlayerInfoFragment(opener);
                }

        /**
         * Adds the bonus count button to the bar's left panel. Inflating with attachToRoot false
         * applies leftPanel's layout parameters while the view is added by hand. The text reads 0
         * until refreshBonuses writes the real count, and a click opens bonusView as an overlay
         * anchored on this button.
         */
        private void addBonusesButton(LayoutInflater inflater) {
                ViewGroup leftPanel = (ViewGroup) this.rootView.findViewById(R.id.barButtons).findViewById(R.id.leftPanel);
                this.bonusesButton =  (GDButton) inflater.inflate(R.layout.utils_bonuses_button, leftPanel, false);
                leftPanel.addView(this.bonusesButton);
                this.bonusesButton.setText("0");
                bonusesButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        PlayerInfoFragment.this.showOverlay(PlayerInfoFragment.this.bonusView, PlayerInfoFragment.this.bonusesButton);
                    }
                });
            }

        /**
         * Builds the bonus gallery panel and its five page dots; it runs only on screens not of
         * normal size, before addBonusesButton.
         */
        private void setupBonusPanel(LayoutInflater inflater, View window) {
                ViewGroup mainGroup = (ViewGroup) window.findViewById(R.id.ALExtraWindow);
                // Because mainGroup is non-null, inflate attaches bar_bonuses to it and returns
                // mainGroup itself, so bonusView refers to the ALExtraWindow group and the lookups
                // below search that whole group.
                this.bonusView = inflater.inflate(R.layout.bar_bonuses, mainGroup);
                this.bonusTitleText = (TextView) this.bonusView.findViewById(R.id.bonusTitle);
                this.dotImages = new ImageView[5];
                this.dotImages[0] = (ImageView) this.bonusView.findViewById(R.id.dot1);
                this.dotImages[1] = (ImageView) this.bonusView.findViewById(R.id.dot2);
                this.dotImages[2] = (ImageView) this.bonusView.findViewById(R.id.dot3);
                this.dotImages[3] = (ImageView) this.bonusView.findViewById(R.id.dot4);
                this.dotImages[4] = (ImageView) this.bonusView.findViewById(R.id.dot5);
                // the layout shows the first dot as selected and the others as unselected
                this.dotSelectedDrawable = this.dotImages[0].getDrawable();
                this.dotUnselectedDrawable = this.dotImages[1].getDrawable();
                // The gallery items are views whose tags hold the bonus titles, and onItemSelected
                // reads those titles back.
                this.bonusAdapter = new BonusesAdapter();
                this.bonusGallery = (SlowGallery) this.bonusView.findViewById(R.id.bonusGallery);
                this.bonusGallery.setAdapter(this.bonusAdapter);
                this.bonusGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView parentView, View selectedView, int position, long id) {
                        PlayerInfoFragment.this.bonusTitleText.setText((String) ((View) bonusAdapter.getItem(position)).getTag());
                        // For example, selecting position 2 shows that item's title, lights dot3
                        // and turns the other four unselected; a position of 5 or more lights no
                        // dot.
                        for (int i = 0; i < 5; i++) {
                            PlayerInfoFragment.this.dotImages[i].setImageDrawable(i == position ? dotSelectedDrawable : dotUnselectedDrawable);
                        }
                    }

                    public void onNothingSelected(AdapterView parentView) {
                    }
                });
                // An empty click listener makes the panel clickable, so taps on it are consumed
                // instead of reaching views beneath the overlay.
                this.bonusView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
            }

        @Override
        public void bindPlayerInfo(PlayerInfoManager.PlayerInfo player, ViewGroup item, boolean compactView) {
                // Row layout is delegated to the shared PlayerRowBinder.
                PlayerRowBinder.getInstance().bind(player, item, compactView);
            }

        @Override
        protected void bindFriendDetail(PlayerInfoManager.PlayerInfo player) {
            // Skipped while AppContext has no settings or while no friend is selected, which
            // selectedFriendId marks as -1.
            if (AppContext.getSettings() == null || selectedFriendId == -1) {
                return;
            }
                this.friendGamesPlayedText.setText(Long.toString(player.gamesCompleted));
            }

                @Override
                protected boolean canJoinGame(GameInfo entry) {
                        // A game can be joined only with a non-empty title, a room that RoomSelector
                        // knows, and a game other than the current one. onInviteFriend relies on
                        // this check.
                        return entry.getTitle().length() > 0 && RoomSelector.getInstance().hasRoom(entry.getRoomId()) && !BingoTableHandler.getInstance().isCurrentGame(entry.getTitle());
                }

        @Override
        public void updateFooter() {
                // While AppContext has no settings, the checkboxes keep whatever state they have.
                if (AppContext.getSettings() == null) {
                    return;
                    }
                // setChecked fires the listeners from initPlayerView only when a box actually
                // changes state, and those listeners then store the value just read back into
                // GameOptions.
                this.autoPurchaseBox.setChecked(GameOptions.getInstance().getOption("autoPurchase"));
                this.autoHideChatBox.setChecked(GameOptions.getInstance().getOption("autoHideChat"));
                this.sortPlayersBox.setChecked(GameOptions.getInstance().getOption("sortPlayers"));
                this.lectorBox.setChecked(GameOptions.getInstance().getOption("lector"));
            }

        @Override
        protected void updateBonusDisplay() {
            if (AppContext.getSettings() == null) {
            return;
            }
            // -1 marks an unknown count; the text and its fade are left alone then, but the
            // bonuses are still refreshed below.
            long games = AppContext.getSettings().getGamesCompleted();
            if (games != -1) {
                this.gamesPlayedText.setText(Long.toString(games));
                // The fields start at alpha 0 (see initUserDetailsView). Only the first known value
                // fades them in; later updates just change the text.
                if (ViewHelper.getAlpha(this.gamesPlayedText) == 0.0f) {
                    fadeIn(this.gamesPlayedText);
                    fadeIn(this.gamesPlayedLabel);
                }
            }
            refreshBonuses();
        }

                @Override
                public void initLayoutState() {
                    // Replaces the superclass's static list of owned achievement ids with this
                    // fixed list, which every PlayerProfileFragment instance shares.
                    PlayerProfileFragment.ownedAchievementIds = new int[]{0, 1, 13, 112, 113, 114,115, 116, 117, 118, 145, 146, 147, 148, 149, 150, 202, 292, 293, 294, 295,
                            296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319,
                            320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343,
                            344, 345, 346, 347, 348, 349, 350, 351};
                    }

                @Override
                protected void initFriendDetailsView(LayoutInflater inflater, View window) {
                    // The layout is attached to the superclass's contentPanel, and the text view
                    // is then found through the whole window.
                    inflater.inflate(R.layout.bar_friend_details, contentPanel, true);
                    this.friendGamesPlayedText = (TextView) window.findViewById(R.id.ALfriendGamesPlayed);
                    }

        @Override
        protected void initPlayerView(LayoutInflater inflater, View window) {
                // With attachToRoot true, inflate returns toolbarPanel itself, so settingsView is
                // that panel; the delete flow later hides its parent.
                View settingsView = inflater.inflate(R.layout.bar_settings, toolbarPanel, true);
                // Every view below is looked up in window, so each of these ids must exist there
                // after the inflate above.
                this.logoutButton = (GDButton) window.findViewById(R.id.logoutBtn);
                this.contactButton = (GDButton) window.findViewById(R.id.contactBtn);
                this.shareAppButton = (GDButton) window.findViewById(R.id.shareAppBtn);
                this.sortPlayersBox = (CheckBox) window.findViewById(R.id.sortPlayers);
                this.autoPurchaseBox = (CheckBox) window.findViewById(R.id.autoPurchase);
                this.autoHideChatBox = (CheckBox) window.findViewById(R.id.autoHideChat);
                this.deleteAccountButton = (GDButton) window.findViewById(R.id.deleteAccountBtn);
                this.lectorBox = (CheckBox) window.findViewById(R.id.lector);
                this.privacyPolicyLink = (TextView) window.findViewById(R.id.privacyPolicyLink);
                this.tosLink = (TextView) window.findViewById(R.id.tosLink);
                // Logout asks the activity to confirm quitting and then calls onReady, the same
                // call the account-deletion callback makes.
                this.logoutButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GameActivity activity = (GameActivity) PlayerInfoFragment.this.getActivity();
                        activity.confirmQuitThen(new Runnable() {
                            public void run() {
                                activity.onReady();
                            }
                        });
                    }
                });
                this.deleteAccountButton.setOnClickListener(clicked -> confirmDeleteAccount(settingsView ,clicked));
                this.contactButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The body starts with two blank lines, then, for example, "<name> (42,
                        // Portal), <maker model display>, Android <release>" for a player with id
                        // 42 and no sid login. The %d is formatted in the default locale.
                        String body = String.format(Locale.getDefault(), "\n\n %s (%d, %s), %s, %s", new Object[]{AppContext.getSettings().getName(), Integer.valueOf(AppContext.getSettings().getId()), PlayerInfoFragment.this.platformName(), PlayerInfoFragment.this.deviceInfo(), "Android " + PlayerInfoFragment.this.androidVersion()});
                        // SENDTO with a mailto URI limits the handlers to mail apps.
                        Intent i = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:support@contact.example"));
                        i.putExtra("android.intent.extra.SUBJECT", "[Android] " + AppContext.getContext().getResources().getString(R.string.app_name));
                        i.putExtra("android.intent.extra.TEXT", body);
                        try {
                            PlayerInfoFragment.this.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            GameActivity activity = (GameActivity) PlayerInfoFragment.this.getActivity();
                            if (activity != null) {
                                activity.showDialog(new MessageDialog(activity, activity.getString(R.string.There_is_no_email_application_installed), activity.getString(R.string.MBP_OK)));
                            }
                        }
                    }
                });
                this.shareAppButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // ACTION_SEND with text/plain, wrapped in a chooser, lets the user pick
                        // any sharing app; the text is a store link built from this app's package
                        // name.
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra("android.intent.extra.SUBJECT", PlayerInfoFragment.this.getActivity().getString(R.string.Share_app_check_out) + " " + AppContext.getContext().getResources().getString(R.string.app_name));
                        sendIntent.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=" + PlayerInfoFragment.this.getActivity().getApplicationContext().getPackageName());
                        PlayerInfoFragment.this.startActivity(Intent.createChooser(sendIntent, PlayerInfoFragment.this.getActivity().getString(R.string.Share_app_via)));
                    }
                });
                // Each checkbox writes straight to its GameOptions key on every change, including
                // changes made by updateFooter.
                this.autoPurchaseBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        GameOptions.getInstance().setOption("autoPurchase", checked);
                    }
                });
                this.autoHideChatBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        GameOptions.getInstance().setOption("autoHideChat", checked);
                    }
                });
                this.sortPlayersBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        GameOptions.getInstance().setOption("sortPlayers", checked);
                    }
                });
                this.lectorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        GameOptions.getInstance().setOption("lector", checked);
                    }
                });
                this.privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
                this.tosLink.setMovementMethod(LinkMovementMethod.getInstance());
            }

                @Override
                protected void initUserDetailsView(LayoutInflater inflater, View window) {
                    // The layout is attached to statsPanel; both counters start invisible so that
                    // updateBonusDisplay can fade them in once a count is known.
                    inflater.inflate(R.layout.bar_user_details, statsPanel, true);
                    this.gamesPlayedText = (TextView) window.findViewById(R.id.gamesPlayed);
                    this.gamesPlayedLabel = (TextView) window.findViewById(R.id.gamesPlayedText);
                    ViewHelper.setAlpha(this.gamesPlayedText, 0.0f);
                    ViewHelper.setAlpha(this.gamesPlayedLabel, 0.0f);
                    // The bonus gallery and its button exist only on screens not of normal size;
                    // setupBonusPanel runs first, so bonusView is set before the button that opens
                    // it.
                    if (!ScreenLayout.isNormal()) {
                        setupBonusPanel(inflater, window);
                        addBonusesButton(inflater);
                    }
        }

                @Override
                protected void onInviteFriend(int userId) {
                    if (AppContext.getSettings() == null) {
                        return;
                    }
                    // Looks up the game that the friend with this id is in, from the current
                    // settings.
                    GameInfo entry = AppContext.getSettings().getGame(userId);
                    // Rooms are opened only for visible rows, so hasRoom has already accepted the
                    // room id passed to findRoom.
                    if (canJoinGame(entry)) {
                        RoomListLoader.RoomEntry room = RoomSelector.getInstance().findRoom(entry.getRoomId());
                        // Hands the table id and the room's host and port to the listener given at
                        // creation.
                        this.profileOpener.onJoinFriend(entry.getTableId(), room.host, room.port);
                    }
        }

            @Override
            protected void showBonusNotice() {
                // Runs only while the superclass reports an active bonus, and only the first time.
                // The flag is set before loading, so a failed or throwing load is not retried for
                // the rest of the process.
                if (PlayerProfileFragment.bonusActive && !this.translationsRequested) {
                    this.translationsRequested = true;
                    TranslationManager translations = TranslationManager.getInstance();
                    try {
                        translations.load(new RequestCallback() {
                            private void openDialog() {
                                PlayerInfoFragment.this.showTranslationDialog();
                            }

                            @Override
                            public void onSuccess() {
                                // Picks the translation for the device's language code;
                                // showTranslationDialog later skips a null or empty result.
                                PlayerInfoFragment.translationText = translations.getTranslation(Locale.getDefault().getLanguage());
                                // The callback may arrive off the UI thread, and the dialog must
                                // be shown on it; a fragment detached by then shows none.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(this::openDialog);
                                }
                            }

                            // A failed load leaves translationText unset, so showTranslationDialog
                            // shows nothing.
                            @Override
                            public void onFailure() {
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }


            public void showInfoDetails() {
                      // Shows the info-details view as an overlay anchored on the player-info
                      // view; both are found in rootView.
                      showOverlay(this.rootView.findViewById(R.id.ALinfoDetails), this.rootView.findViewById(R.id.ALplayerInfo));
                   }

            @Override
            protected void updateStatusPanel() {
                  // The game is started only when MessageQueueHandler's activity is a
                  // GameActivity; any other activity type is ignored.
                  if (MessageQueueHandler.getActivity() instanceof GameActivity) {
                          ((GameActivity) MessageQueueHandler.getActivity()).startGame();
                      }
                }

                @Override
                protected void onSettingsClicked() {
                    // Toggles mute. When unmuting, sound is turned back on before the click plays,
                    // so the click is heard; when muting, no click plays. The option is stored in
                    // both cases, and the toggle is redrawn afterwards.
                    if (GameOptions.getInstance().getOption("appMute")) {
                                SoundEffects.getInstance().unmute();
                                SoundEffects.getInstance().play("SE_CLICK");
                                GameOptions.getInstance().setOption("appMute", false);
                            } else {
                                SoundEffects.getInstance().mute();
                                GameOptions.getInstance().setOption("appMute", true);
                            }
                    updateToggleBackground();
                        }

                @Override
                protected void refreshSelection() {
                        // Forwards the language from the current settings to Analytics.
                        Analytics.setLanguage(AppContext.getSettings().getLanguage());
                    }

                public void refreshBonuses() {
                        // Uses the same guard as the creation of the bonus widgets in
                        // initUserDetailsView, so bonusesButton and bonusGallery are set whenever
                        // they are used here.
                        if (AppContext.getSettings() != null && !ScreenLayout.isNormal()) {
                                String bonusNumber = Integer.toString(AppContext.getSettings().getBonuses());
                                this.bonusesButton.setText(bonusNumber);
                                // The count goes onto the button and into the bonusesNumber text
                                // of the gallery's first item; if the adapter holds no view there
                                // yet, getView builds one.
                                View firstView = ((View) this.bonusGallery.getAdapter().getItem(0));
                                if (firstView == null) {
                                        firstView = this.bonusGallery.getAdapter().getView(0, null, null);
                                    }
                                ((TextView) firstView.findViewById(R.id.bonusesNumber)).setText(bonusNumber);
                            }
                    }

                public void showTranslationDialog() {
                        try {
                                // The cast throws when the activity is not a GameActivity, and the
                                // catch then leaves infoDialogShown false.
                                GanymedeActivity activity = (GameActivity) getActivity();
                                // The dialog is shown only with an attached activity, only if it
                                // has not yet been shown in this process, and only with non-empty
                                // translated text.
                                if (activity != null && !this.infoDialogShown && this.translationText != null && !this.translationText.isEmpty()) {
                                        TranslationDialog dialog = new TranslationDialog(AppContext.getContext(), new ViewClickListener() {
                                            public void onClick(View view) {
                                                // A click in the dialog opens the player overlay.
                                                PlayerInfoFragment.this.showPlayerOverlay();
                                            }
                                        }, PlayerInfoFragment.this.translationText);
                                        activity.showDialog(dialog);
                                        // The flag is set only after showDialog returns, so an
                                        // exception there leaves it false and a later call may try
                                        // again.
                                        this.infoDialogShown = true;
                                    }
                            } catch (Exception e) {
                                this.infoDialogShown = false;
                            }
                    }

    }
