/*
 * Runs the login screen, which allows a login only after two lists have loaded: rooms from
 * RoomSelector and downtimes from DowntimeTracker. onResume requests both through runnables posted
 * on the shared handler, and a failed request is retried every 2 s. Whichever list finishes
 * loading second calls tryAutoLogin, which tries three things in order: resume the session, log in
 * with saved credentials, or run a silent Google login. Each login start arms a 25 s timeout that
 * cancelLogin disarms. onLoggedIn stores the credentials and opens VirtualLobby. Meanwhile stats
 * refresh every 10 s and a network check repeats every 20 s, and onPause removes every one of
 * these runnables.
 */
package eu.zenlavio.bingo.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import analytics.Analytics;
import app.auth.GoogleAuth;
import app.billing.OfferUpdater;
import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.GameMessageHandler;
import app.bingo.dispatch.LobbyHandler;
import app.callbacks.AuthCallback;
import app.coupon.SettingsBuilder;
import app.dialogs.ConfirmDialog;
import app.dialogs.InfoDialog;
import app.dialogs.LoginDialog;
import app.dialogs.MessageDialog;
import app.dialogs.RegistrationDialog;
import app.listeners.DismissListener;
import app.listeners.DowntimeListener;
import app.listeners.LoginListener;
import app.room.view.GameOptions;
import app.room.view.RoomSelector;
import app.session.GameSession;
import sound.SoundEffects;
import app.stats.StatsService;

import billing.BillingManager;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.DowntimeTracker;
import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.GameServerThread;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.LoginPrefs;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.RequestCallback;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.androidlib.views.GDButton;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import listeners.ConfirmListener;
import listeners.RegistrationListener;

import java.util.List;
import java.util.logging.Logger;

public class LoginScreen extends GanymedeActivity {
	private final static Logger LOGGER = Logger.getLogger(LoginScreen.class.getSimpleName());
	/**
	 * These strings are resolved once, when the class is initialized, not once per activity
	 * instance.
	 */
	private static final String SERVER_UNREACHABLE = AppContext.getString(R.string.LVC_Server_is_currently_unreachable_Please_try_again_later_);
	private static final String WAITING_FOR_SERVER = AppContext.getString(R.string.LVC_Waiting_for_server_response_);
	private static final String PLEASE_WAIT = AppContext.getString(R.string.LVC_Please_Wait_);
	private ProgressBar progressBar = null;
	private TextView playersOnlineView = null;
	private TextView playersOnlineLabel = null;
	private TextView jackpotView = null;
	private TextView jackpotLabel = null;
	private TextView loadingInfoView = null;
	private GDButton googleButton = null;
	private GDButton gdButton = null;
	/**
	 * Created without a looper argument, so it runs work on the thread that built the activity.
	 * onPause removes runnables by reference, so each repeating task must be posted as the same
	 * field object.
	 */
	private final Handler handler = new Handler();
	private LoginListener loginListener = null;
	/**
	 * Set by showNetworkDialog and cleared by its dismiss listener or by onPause. While it is
	 * true, showConnectionError returns early and a GameDesire login request is deferred through
	 * loginDialogPending.
	 */
	private boolean networkDialogShown = false;
	/**
	 * Blocks tryAutoLogin from starting a second attempt. The timeout runnable acts only while
	 * this is still true.
	 */
	private boolean loginInProgress = false;
	/**
	 * Both ready flags are reset to false on every resume-driven reload. Starting a login,
	 * enabling the buttons and hiding the spinner all require both to be true.
	 */
	private boolean roomsReady = false;
	private boolean downtimesReady = false;
	private boolean serverUnreachableShown = false;

	/**
	 * When true, onResume skips reloading rooms and downtimes and onStop leaves the stats visible.
	 * It is set while the registration dialog or the Google flow is open.
	 */
	private boolean loginFlowActive = false;
	/**
	 * Lets a Google login survive the onPause that the Google account UI causes.
	 */
	private boolean keepLoginOnPause = false;
	/**
	 * Marks the current login as a Google one. onLoggedIn then skips saving credentials, onResume
	 * keeps loginInProgress set, and onStart re-arms the timeout.
	 */
	private boolean googleLoginPending = false;
	private boolean resetFlagsOnResume = false;
	/**
	 * Once onRestart sets this, tryAutoLogin only enables the buttons and starts no automatic
	 * login.
	 */
	private boolean restarted = false;
	/**
	 * Records a GameDesire login request made while the network dialog was up; the dialog's
	 * dismiss listener opens the login dialog.
	 */
	private boolean loginDialogPending = false;
	private MessageDialog networkDialog = null;
	private Runnable statsRunnable = null;
	private Runnable roomsRunnable = null;
	private Runnable loginTimeoutRunnable = null;
	private Runnable connectionErrorRunnable = null;
	private Runnable networkCheckRunnable = null;
	private Runnable downtimesRunnable = null;
	/**
	 * Holds the credentials of a password login until onLoggedIn stores them in LoginPrefs.
	 */
	private String pendingLogin = null;
	private String pendingPassword = null;

	/**
	 * onStop hides the stats this way, so onStatsLoaded later finds them INVISIBLE and fades them
	 * back in.
	 */
	private void setStatsVisible(boolean visible) {
		// Invisible keeps the layout space.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		this.playersOnlineView.setVisibility(visibility);
		this.playersOnlineLabel.setVisibility(visibility);
		this.jackpotView.setVisibility(visibility);
		this.jackpotLabel.setVisibility(visibility);
	}

	/**
	 * Passing busy as true keeps both the text and the spinner visible regardless of the ready
	 * flags; enableButtons undoes this.
	 */
	private void showBusy(String message) {
		this.gdButton.setEnabled(false);
		this.googleButton.setEnabled(false);
		setInfoVisible(true, message);
		setProgressVisible(true);
	}

	/**
	 * Called only once rooms and downtimes are both ready. Because of short-circuit evaluation,
	 * each later step runs only when the one before it returned false. Silent Google login is
	 * skipped when the user explicitly logged out.
	 */
	private void tryAutoLogin() {
		if (loginInProgress) {
			return;
		}

		enableButtons();

		if (restarted) {
			return;
		}

		if (!GameSession.getInstance().tryResume(this) && !loginWithSavedCredentials() && !LoginPrefs.getInstance().isLoggedOut()) {
			startGoogleSilentLogin();
		}
	}
	
	/**
	 * Returns true as soon as login is called, whether or not startLogin accepted it. That is
	 * enough to keep tryAutoLogin from also starting a Google login.
	 */
	private boolean loginWithSavedCredentials() {
        String savedLogin = LoginPrefs.getInstance().getLogin();
        String savedPassword = LoginPrefs.getInstance().getPassword();
        
        if( !savedLogin.isEmpty() && !savedPassword.isEmpty() ) {
        	login(savedLogin, savedPassword);
        	return true;
        }
        
        return false;
	}
	
	private void startGoogleSilentLogin() {
		// Set before authenticate so tryAutoLogin cannot start a second attempt; onSilentLoginResult
		// re-enables the buttons only on failure.
		loginInProgress = true;
		showBusy(PLEASE_WAIT);
		GoogleAuth.getInstance().authenticate( LoginScreen.this,
			this::onSilentLoginResult
		);
	}

	/**
	 * Clearing roomsReady first keeps the buttons disabled until the RoomSelector listener reports
	 * that the rooms have loaded.
	 */
	private void requestRooms() {
		showBusy(WAITING_FOR_SERVER);
		roomsReady = false;
		handler.post(roomsRunnable);
	}

	private void requestDowntimes() {
		showBusy(WAITING_FOR_SERVER);
		downtimesReady = false;
		handler.post(downtimesRunnable);
	}

	/**
	 * Failures are ignored because statsRunnable retries 10 s later. The catch ensures an
	 * exception cannot stop statsRunnable from reaching its postDelayed, which would end the
	 * refresh loop.
	 */
	private void updateStats() {
		try {
			StatsService.getInstance().fetchStats(new RequestCallback() {
				@Override
				public void onFailure() {
				}

				@Override
				public void onSuccess() {
					LoginScreen.this.onStatsLoaded();
				}
			});
		} catch (Exception e) {
			LOGGER.severe(e.toString());
		}
	}

	/**
	 * A null text keeps the message already shown, for example SERVER_UNREACHABLE until a stats
	 * load clears it.
	 */
	private void setInfoVisible(boolean busy, String text) {
		if (text != null) {
			this.loadingInfoView.setText(text);
		}
		// Hidden only when idle and both rooms and downtimes have loaded
		int visibility = View.VISIBLE;
		if (!busy && this.roomsReady && this.downtimesReady) {
			visibility = View.INVISIBLE;
		}
		this.loadingInfoView.setVisibility(visibility);
	}

	/**
	 * Uses the same hiding rule as setInfoVisible, so the spinner and the info text appear and
	 * disappear together.
	 */
	private void setProgressVisible(boolean busy) {
		int visibility = View.VISIBLE;
		if (!busy && this.roomsReady && this.downtimesReady) {
			visibility = View.INVISIBLE;
		}
		this.progressBar.setVisibility(visibility);
	}

	/**
	 * A successful stats fetch means the server is reachable again, so a timeout message is
	 * withdrawn. setInfoVisible still keeps the text visible if either list has not loaded yet.
	 */
	private void onStatsLoaded() {
		this.playersOnlineView.setText( TextFormat.formatGrouped(StatsService.getInstance().getPlayersOnline()));
		this.jackpotView.setText( TextFormat.formatDollars(StatsService.getInstance().getJackpot()) );
		if (this.playersOnlineView.getVisibility() == View.INVISIBLE) {
			animateStatsIn();
		}
		if (serverUnreachableShown) {
			setInfoVisible(false, null);
			serverUnreachableShown = false;
		}
	}

	/**
	 * Makes the four views visible and then fades each from alpha 0 to 1 over 1000 ms, all at the
	 * same time.
	 */
	private void animateStatsIn() {
		setStatsVisible(true);
		ObjectAnimator playersOnlineFade = ObjectAnimator.ofFloat(this.playersOnlineView, "alpha", new float[]{0.0f, 1.0f});
		ObjectAnimator playersLabelFade = ObjectAnimator.ofFloat(this.playersOnlineLabel, "alpha", new float[]{0.0f, 1.0f});
		ObjectAnimator jackpotFade = ObjectAnimator.ofFloat(this.jackpotView, "alpha", new float[]{0.0f, 1.0f});
		ObjectAnimator jackpotLabelFade = ObjectAnimator.ofFloat(this.jackpotLabel, "alpha", new float[]{0.0f, 1.0f});
		playersOnlineFade.setDuration(1000);
		playersLabelFade.setDuration(1000);
		jackpotFade.setDuration(1000);
		jackpotLabelFade.setDuration(1000);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(playersOnlineFade, playersLabelFade, jackpotFade, jackpotLabelFade);
		animatorSet.start();
	}

	/**
	 * Only the second of the two loads reaches tryAutoLogin. For example, if rooms load first,
	 * this waits; when downtimes then load, onDowntimesLoaded calls tryAutoLogin.
	 */
	private void onRoomsLoaded() {
		roomsReady = true;
		dismissNetworkNotice();
		if (downtimesReady) {
			tryAutoLogin();
		}
	}

	/**
	 * Disarms the timeout, puts GoogleAuth back into silent mode if a Google login was pending,
	 * and clears the session. Buttons come back only if both lists are ready.
	 */
	private void cancelLogin() {
		loginInProgress = false;
		handler.removeCallbacks(loginTimeoutRunnable);
		if (googleLoginPending) {
			GoogleAuth.getInstance().setSilent(true);
			googleLoginPending = false;
		}
		GameSession.getInstance().clear();
		enableButtons();
	}

	/**
	 * Returning false before both lists are ready lets login skip showing the busy state. The
	 * stored credentials are saved later by onLoggedIn.
	 */
	private boolean startLogin(String login, String password) {
		if (!roomsReady || !downtimesReady) {
			return false;
		}
		pendingLogin = login;
		pendingPassword = password;

		GameSession.getInstance().login(login, password);
		handler.postDelayed(loginTimeoutRunnable, 25000);
		return true;
	}
	/**
	 * Sets the flags before GoogleAuth takes over, because the account UI pauses this activity;
	 * keepLoginOnPause prevents onPause from cancelling the login. Non-silent mode lets the Google
	 * flow show its own UI.
	 */
	private boolean startGoogleLogin() {
		if (!roomsReady || !downtimesReady) {
			return false;
		}
		inExternalFlow = true;
		keepLoginOnPause = true;
		loginFlowActive = true;
		googleLoginPending = true;
		GoogleAuth.getInstance().setSilent(false);
		GoogleAuth.getInstance().attachActivity(this);
		handler.postDelayed(loginTimeoutRunnable, 25000);
		return true;
	}

	/**
	 * Always cancels the periodic network check. It dismisses the dialog only when that dialog
	 * shows the no-network text, so other messages, such as a broken connection, stay on screen.
	 */
	private void dismissNetworkNotice() {
		handler.removeCallbacks(networkCheckRunnable);
		if (!activityResumed || !networkDialogShown) {
			return;
		}
		if (getResources().getString(R.string.PCAD_Your_device_is_not_connected_to_any_network).equals(networkDialog.getMessage())) {
			networkDialog.dismiss();
		}
	}

	/**
	 * Both handlers are registered before start() is called on the session.
	 */
	private void registerHandlers() {
		GameSession.getInstance().registerHandler(0, LobbyHandler.getInstance());
		GameSession.getInstance().registerHandler(1, BingoTableHandler.getInstance());
		GameSession.getInstance().start();
	}

	private void findViews() {
		playersOnlineView = (TextView) findViewById(R.id.playersOnline);
		playersOnlineLabel = (TextView) findViewById(R.id.playersOnlineLabel);
		jackpotView = (TextView) findViewById(R.id.currentJackpot);
		jackpotLabel = (TextView) findViewById(R.id.currentJackpotLabel);
		loadingInfoView = (TextView) findViewById(R.id.loadingInfo);
		progressBar = (ProgressBar) findViewById(R.id.netProgress);
		gdButton = (GDButton) findViewById(R.id.GDButton);
		googleButton = (GDButton) findViewById(R.id.GoogleButton);
		progressBar.setIndeterminate(true);
	}

	/**
	 * Both load listeners retry after 2 s, but only while the activity is resumed or an external
	 * flow is running; otherwise onResume requests the lists afresh.
	 */
	private void setupListeners() {
		final RoomSelector roomSelector = RoomSelector.getInstance();
		roomSelector.setListener(new DowntimeListener() {
			@Override
			public void onFailed() {
				if (activityResumed || inExternalFlow) {
					handler.postDelayed(roomsRunnable, 2000);
				}
			}

			@Override
			public void onLoaded() {
				onRoomsLoaded();
			}
		});
		final DowntimeTracker downtimeTracker = DowntimeTracker.getInstance();
		downtimeTracker.setListener(new DowntimeListener() {
			@Override
			public void onFailed() {
				if (activityResumed || inExternalFlow) {
					handler.postDelayed(downtimesRunnable, 2000);
				}
			}

			@Override
			public void onLoaded() {
				onDowntimesLoaded();
			}
		});
		loginListener = new LoginListener() {
			@Override
			public void onLogin(String login, String password) {
				login(login, password);
			}

			@Override
			public void onRegister() {
				LoginScreen.this.loginFlowActive = true;
				RegistrationDialog registrationDialog = new RegistrationDialog();
				registrationDialog.setListener(new RegistrationListener() {
					@Override
					public void onRegistered(final String login, final String password, boolean longDelay) {
						// Uses a new Handler rather than the field, so onPause does not remove
						// this task. The login waits 4 s when longDelay is set and 1 s otherwise.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								LoginScreen.this.login(login, password);
								LoginScreen.this.dismissDialogs();
							}
						}, longDelay ? 4000 : 1000);
					}
				});
				registrationDialog.setOnDismiss(new DismissListener() {
					@Override
					public void onDismiss() {
						LoginScreen.this.loginFlowActive = false;
					}
				});
				LoginScreen.this.showDialog(registrationDialog);
			}

			@Override
			public void onShowInfo(String info) {
				InfoDialog infoDialog = new InfoDialog(info);
				LoginScreen.this.showDialog(infoDialog);
			}
		};
		GoogleAuth.getInstance().setCallback(new AuthCallback() {
			private void clearFlags() {
				resetFlags();
			}

			@Override
			public void onDone() {
			}

			// A non-null message is treated as a failure and is shown through the connection-error
			// dialog.
			@Override
			public void onLoggedIn(String message) {
				googleLoginPending = false;
				if (activityResumed || inExternalFlow) {
					clearFlags();
					if (message != null) {
						MessageQueueHandler.setStatusText(message);
						showConnectionError();
					}
				}
			}

			@Override
			public void onCancelled() {
				clearFlags();
				cancelLogin();
			}

			@Override
			public void onError(String message) {
				cancelLogin();
				MessageDialog messageDialog = new MessageDialog(LoginScreen.this, message, LoginScreen.this.getString(R.string.MBP_OK));
				LoginScreen.this.showDialog(messageDialog);
			}
		});
	}

	/**
	 * Each runnable is created once here so that onPause can remove it by identity.
	 */
	private void createRunnables() {
		statsRunnable = new Runnable() {
			@Override
			public void run() {
				updateStats();
				// Reschedules itself, so a single post in onResume starts a 10 s loop that lasts
				// until onPause removes it.
				handler.postDelayed(statsRunnable, 10000);
			}
		};
		roomsRunnable = new Runnable() {
			@Override
			public void run() {
				RoomSelector.getInstance().refresh();
			}
		};
		downtimesRunnable = new Runnable() {
			@Override
			public void run() {
				DowntimeTracker.getInstance().requestDownTimes(false);
			}
		};
		loginTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				if (loginInProgress) {
					cancelLogin();
					serverUnreachableShown = true;
					// Runs after cancelLogin, whose enableButtons may already have hidden the info
					// view; passing busy as true forces the message to show, and the flag lets
					// onStatsLoaded clear it later.
					setInfoVisible(true, SERVER_UNREACHABLE);
				}
			}
		};
		connectionErrorRunnable = new Runnable() {
			@Override
			public void run() {
				showConnectionError();
			}
		};
		networkCheckRunnable = new Runnable() {
			@Override
			public void run() {
				if (!networkDialogShown) {
					String message = LoginScreen.this.getResources().getString(R.string.PCAD_Your_device_is_not_connected_to_any_network);
					MessageQueueHandler.setStatusText(message);
					LoginScreen.this.showNetworkDialog();
				}
				// Repeats every 20 s whether or not a dialog was shown, until dismissNetworkNotice
				// or onPause removes it.
				handler.postDelayed(this, 20000);
			}
		};
	}

	/**
	 * On failure the offers are neither stored nor passed to billing.
	 */
	private static void handleOffersResult(OfferUpdater offerUpdater, boolean success, List offers) {
		if ( success ) {
			offerUpdater.setOffers(offers);
			BillingManager.INSTANCE.start( AppContext.getContext(), offers );
		}
	}

	private void onSilentLoginResult(boolean success) {
		if ( !success ) {
			enableButtons();
		}
	}

	/**
	 * Does nothing until both lists are ready, so early callers such as cancelLogin or a dialog
	 * dismissal leave the screen busy.
	 */
	private void enableButtons() {
		if ( roomsReady && downtimesReady ) {
			gdButton.setEnabled( true );
			googleButton.setEnabled( true );
			setInfoVisible( false, null );
			setProgressVisible( false );
		}
	}

	private void onDowntimesLoaded() {
		downtimesReady = true;
		dismissNetworkNotice();
		if (roomsReady) {
			tryAutoLogin();
		}
	}

	private void resetFlags() {
		inExternalFlow = false;
		resetFlagsOnResume = false;
		keepLoginOnPause = false;
		loginFlowActive = false;
	}

	/**
	 * The connection mode picks the text: two specific modes use the broken-connection string, and
	 * any other mode uses the current status text.
	 */
	public void showNetworkDialog() {
		networkDialogShown = true;
		String msg;
		int conMode = NetLib.getLastConnectionMode();
		if ( conMode == 13 || conMode == 14 ) {
			msg = getString(R.string.LVC_Connection_is_broken_);
		} else {
			msg = MessageQueueHandler.getStatusText();
		}
		networkDialog = new MessageDialog(this, msg, "OK");
		networkDialog.setOnDismiss(new DismissListener() {
			@Override
			public void onDismiss() {
				LoginScreen.this.networkDialogShown = false;
				LoginScreen.this.enableButtons();
				if (LoginScreen.this.loginDialogPending) {
					LoginScreen.this.loginDialogPending = false;
					// The 100 ms delay opens the deferred login dialog just after this dismissal
					// has run.
					LoginScreen.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LoginScreen.this.showDialog(new LoginDialog(LoginScreen.this.loginListener));
						}
					}, 100);
				}
			}
		});
		showDialog(networkDialog);
	}

	/**
	 * The busy state appears only when startLogin accepted the request, so a click made before
	 * loading finishes leaves the buttons as they are.
	 */
	public void login(String login, String password) {
		if (startLogin(login, password)) {
			loginInProgress = true;
			showBusy(PLEASE_WAIT);
		}
	}

	/**
	 * Returns false before both lists are ready. Credentials are saved only for password logins,
	 * since Google logins keep none. Request code 1 is the one onActivityResult checks.
	 */
	public boolean onLoggedIn() {
		if (!roomsReady || !downtimesReady) {
			return false;
		}
		LoginPrefs.getInstance().markLoggedIn();
		GameApiUrls.setTimeOffset(NetLib.getServerTimeInSeconds());
		if (!googleLoginPending) {
			LoginPrefs.getInstance().saveCredentials(pendingLogin, pendingPassword);
			pendingLogin = null;
			pendingPassword = null;
		}
		GoogleAuth.getInstance().setSilent(false);
		loginInProgress = false;
		googleLoginPending = false;
		if (networkDialogShown) {
			if (networkDialog != null && networkDialog.isVisible()) {
				networkDialog.dismiss();
			}
		}
		final OfferUpdater offerUpdater = new OfferUpdater(GameApiUrls.buildClientInfoUrl());
		offerUpdater.fetch((success, offers) -> handleOffersResult( offerUpdater, success, offers ));
		NetLib.sendRegistrationBonusCheck();
		GameOptions.getInstance().loadDefaults();
		// The event name logged depends on whether the game server thread reports a SID login.
		Analytics.logEvent(GameServerThread.getInstance().isSidLoggedIn() ? "400202" : "400201");
		startActivityForResult(new Intent(this, VirtualLobby.class), 1);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		return true;
	}

	public void googleLogin() {
		if (startGoogleLogin()) {
			loginInProgress = true;
			showBusy(PLEASE_WAIT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the lobby launch in onLoggedIn; a result of 2 from that lobby
		// opens the connection-error dialog.
		if (requestCode == 1 && resultCode == 2) {
			showConnectionError();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshState();
	}

	@Override
	public void onBackPressed() {
		ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.LV_Are_you_sure_you_want_to_exit), getString(R.string.ADGC_Yes), getString(R.string.ADGC_No), new ConfirmListener() {
			@Override
			public void onYes() { finish(); }

			@Override
			public void onNo() {}
		});
		showDialog(confirmDialog);
	}

	/**
	 * The layout inflater is set before super.onCreate. The runnables and listeners are created
	 * once here, and a session left active is cleared so this screen starts logged out.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		GDBingoHDApplication.setLayoutInflater(LayoutInflater.from(this));
		super.onCreate(bundle);
		setContentView(R.layout.screen_login);
		if (!SoundEffects.isLoaded())
			SoundEffects.getInstance().load();
		findViews();
		registerHandlers();
		createRunnables();
		setupListeners();
		if (GameSession.getInstance().isActive()) {
			GameSession.getInstance().clear();
		}
	}

	/**
	 * If no session resumes, the login dialog opens now, or after the network dialog closes if one
	 * is showing.
	 */
	public void onGameDesireConnect(View view) {
		if (!GameSession.getInstance().tryResume(this)) {
			if (networkDialogShown) {
				loginDialogPending = true;
			} else {
				showDialog(new LoginDialog(loginListener));
			}
		}
	}

	public void onGoogleConnect(View view) {
		if ( !GameSession.getInstance().tryResume(this)) {
			googleLogin();
		}
	}

	/**
	 * Removes every handler task, because onResume posts them all again. A pending Google login
	 * survives through keepLoginOnPause; any other login is cancelled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		networkDialogShown = false;
		handler.removeCallbacks(statsRunnable);
		handler.removeCallbacks(roomsRunnable);
		handler.removeCallbacks(loginTimeoutRunnable);
		handler.removeCallbacks(downtimesRunnable);
		handler.removeCallbacks(networkCheckRunnable);
		networkDialog = null;
		if (loginInProgress && !keepLoginOnPause) {
			cancelLogin();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		restarted = true;
	}

	/**
	 * Keeps loginInProgress only for a Google login. The network check first runs after 20 s, or
	 * at once when no network is available.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SettingsBuilder.getInstance().setLobbyMuted(false).resetLobby().setTableMuted(false).resetTable().setLobbyEnabled(true);
		GameMessageHandler.setWaitingForLogin( true );
		if (!googleLoginPending) {
			loginInProgress = false;
		}
		handler.post(statsRunnable);
		if (!loginFlowActive) {
			requestRooms();
			requestDowntimes();
			handler.postDelayed(networkCheckRunnable, 20000);

			boolean isNetworkAvailable = isNetworkAvailable();
			if (!isNetworkAvailable) {
				handler.post(networkCheckRunnable);
			}
		}
		if (resetFlagsOnResume) {
			resetFlags();
		}
	}

	/**
	 * Re-arms the timeout after the Google UI returns, because onPause removed it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (googleLoginPending) {
			handler.postDelayed(loginTimeoutRunnable, 25000);
		}
		Analytics.logScreen("login_screen");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!loginFlowActive) {
			setStatsVisible(false);
		}
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void onNetworkStateChanged(boolean available) {
		// Skips the event when the open dialog already shows the downtime message, comparing only
		// its first 10 characters.
		if (networkDialogShown && networkDialog.getMessage().startsWith(DowntimeTracker.getInstance().getMessage().substring(0, 10))) {
			return;
		}
		if (available) {
			MessageQueueHandler.setStatusText(DowntimeTracker.getInstance().getMessage());
			showConnectionError();
		} else {
			MessageQueueHandler.setStatusText(DowntimeTracker.getInstance().getMessage());
			showNetworkDialog();
		}
	}

	@Override
	public void onSessionStateChanged(int state) {
		// Posting through the handler runs the error dialog on the handler's thread rather than on
		// the thread that reported the state.
		if (state == 14 || state == 15 || state == 10001) {
			handler.post(connectionErrorRunnable);
		}
	}

	/**
	 * The guard keeps dialogs from stacking up. Cancelling the login first stops the timeout from
	 * firing behind the dialog.
	 */
	public void showConnectionError() {
		if (networkDialogShown) {
			return;
		}
		cancelLogin();
		showNetworkDialog();
	}

}
