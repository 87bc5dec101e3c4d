/*
 * Runs the bingo room screen. It builds a set of fragments whose arrangement depends on whether
 * ScreenLayout reports the normal layout, and wires listeners and shared singletons such as
 * GameState, CouponManager and BonusSelector to those fragments. Numbered session messages arrive
 * in onSessionStateChanged and are routed to handlers that read game state from the singletons and
 * swap fragments in and out. Most swaps are followed by executePendingTransactions, so visibility
 * checks see the result at once. GameState stage changes drive the round cycle, and the splash
 * covers the room until onConnectionLost's non-reset branch hides it.
 */
package eu.zenlavio.bingo.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.AppRater;
import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.ScreenSize;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import analytics.Analytics;

import chat.ChatMessage;

import model.Config;
import model.Player;

import app.dialogs.BaseDialog;
import app.dialogs.MessageDialog;
import app.dialogs.PagedDialog;

import app.ui.game.BallsDisplayFragment;
import app.ui.game.BaseChatFragment;
import app.ui.game.StageProgressFragment;
import app.ui.game.BigChatFragment;
import app.ui.game.ChatButtonFragment;
import app.ui.game.SmallChatFragment;
import app.ui.game.ClockFragment;
import app.ui.game.AnimatedGridFragment;
import app.ui.game.GameInfoFragment;
import app.ui.game.LastWinnersFragment;
import app.ui.game.LoadSplashFragment;
import app.ui.game.LeftPanelFragment;
import app.ui.game.NumbersBoardFragment;
import app.ui.game.MiddlePanelFragment;
import app.ui.game.PlayerInfoFragment;
import app.ui.game.RightPanelFragment;
import app.ui.game.PlayerGridFragment;
import fragments.TimerFragment;
import fragments.TvModuleFragment;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.GameMessageHandler;
import app.bingo.dispatch.LobbyHandler;

import layout.LayoutUtils;

import listeners.ChatListener;
import listeners.CouponListener;
import listeners.FriendJoinListener;
import listeners.WinnerListener;
import listeners.RoomListener;
import listeners.ChatToggleListener;
import listeners.VibrationListener;

import app.coupon.BonusSelector;
import app.coupon.CouponManager;
import app.coupon.GameState;
import app.coupon.GameStateTracker;
import app.coupon.SettingsBuilder;
import app.coupon.SoftKeyboardHelper;
import app.coupon.TileManager;

import app.wire.NamedIndexMessage;
import app.wire.CodedNameMessage;

import app.room.view.GameOptions;
import options.WaitingMusic;

import app.social.ui.PlayerProfileFragment;

import rating.RatingDialog;
import rating.ReviewPromptDialog;

import sound.SoundEffects;

/**
 * Fragment fields stay null until createFragments runs. The layout-specific ones stay null on the
 * other layout: the small chat, chat button and TV module exist only on the normal layout, and the
 * winners list, big chat and left panel only on the other.
 */
public class BingoRoom extends KeyboardAwareActivity {

	// fragments
	private StageProgressFragment bingoProgressFragment = null;
	private LoadSplashFragment splashFragment = null;
	private BallsDisplayFragment ballsFragment = null;
	/**
	 * Shows the result set by showGameInfo and counts down. It is attached to mainItemLayout on
	 * the normal layout and to gameInfoLayout otherwise.
	 */
	private TimerFragment gameInfoFragment = null;
	private LastWinnersFragment chatWinnersFragment = null;
	private MiddlePanelFragment betweenModulesFragment = null;
	private AnimatedGridFragment mainGridFragment = null;
	private PlayerGridFragment gridFragment = null;
	private PlayerInfoFragment playerInfoFragment = null;
	private RightPanelFragment rightModuleFragment = null;
	private LeftPanelFragment leftModuleFragment = null;
	private NumbersBoardFragment numbersBoardFragment = null;
	private GameInfoFragment gameInfoModuleFragment = null;
	private ClockFragment clockFragment = null;

	private BigChatFragment chatFragment = null;
	private SmallChatFragment tvChatFragment = null;
	private ChatButtonFragment chatButtonFragment = null;

	private TvModuleFragment tvModuleFragment = null;

	// listeners
	private ChatListener chatListener = null;
	/**
	 * Passed to MiddlePanelFragment, and also called directly by setReadyState on the normal
	 * layout. It swaps between the player grid and the animated grid.
	 */
	private CouponListener tvListener = null;
	private WinnerListener winnerListener = null;
	private FriendJoinListener friendJoinListener = null;
	private RoomListener roomListener = null;
	private ChatToggleListener chatToggleListener = null;
	private VibrationListener vibrationListener = null;

	/**
	 * Holds the last announcement popup or review prompt, so a later non-popup announcement can
	 * dismiss it while it is still added.
	 */
	private BaseDialog currentDialog = null;
	/**
	 * Read from RatingDialog.isPending in onResume and consumed by hideSplash, which clears it
	 * before showing the rating dialog.
	 */
	private boolean pendingRatingPrompt = false;

	/**
	 * Set by onGameStart and cleared by onWaitingForGame, so coupons and tiles are reset only on
	 * the first waiting stage after a game start.
	 */
	private boolean gameStarting = false;
	/**
	 * True only while onStop's body runs. During that time showGameGrid and hideGameGrid skip
	 * their grid swap on the wide layout.
	 */
	private boolean stopped = false;
	/**
	 * Lets onStart tell the first start from later ones; only later starts show the splash and
	 * collapse the prize layout.
	 */
	private boolean startedBefore = false;

	/**
	 * Acts only when CouponManager reports newly found coupons. The room counts as ready when the
	 * minimum coupon count is above zero: a count of 0 turns the grid or tabs off, and 2 turns
	 * them on. Our seat state is then pushed to the right panel.
	 */
	private void refreshLobbyState() {

		if(CouponManager.getInstance().getNewCouponsFound()) {
			setReadyState(CouponManager.getInstance().getMinCount() > 0);
			updateOurPosition();
		}
	}

	/**
	 * Pending coupons are flushed first, and if any were flushed the lobby state is refreshed. The
	 * stage switch runs only when GameState reports a stage change, and stages outside 0 to 3 do
	 * nothing.
	 */
	private void handleGameState() {

		if(CouponManager.getInstance().flushPendingCoupons())
			refreshLobbyState();

		if(GameState.getInstance().isActive())
					onConnectionLost();

		if(GameState.getInstance().isStageChanged()) {

			int currentStage = GameState.getInstance().getStage();

			// Each stage maps to one handler: 0 brings in the clock item, 1 prepares the waiting
			// period, 2 ends the round and 3 starts the game.
			switch(currentStage) {

				case 0:
					openGameMenu();
				break;

				case 1:
					onWaitingForGame();
				break;

				case 2:
					onRoundEnded();
				break;

				case 3:
					onGameStart();
				break;
			}
		}
	}

	private void onRoundEnded() {

		// On the wide layout, a player in position either checks bingo automatically or, with
		// auto-check off, gets the left panel in mode 2. The else binds to the auto-check test,
		// not to the position test.
		if(!ScreenLayout.isNormal())
			if(GameState.getInstance().isInPosition())
				if(BonusSelector.getInstance().isAutoCheckEnabled())
					BonusSelector.getInstance().checkBingo();
				else {
					leftModuleFragment.setMode(2);
				}

		gridFragment.pauseTiles();
		numbersBoardFragment.clear();

		hideMainItem();

		// reset the automatic purchase count to the minimum
		CouponManager.getInstance().setAutoCount(CouponManager.getInstance().getMinCount());
	}

	private void openGameMenu() {
		showMainItem();
	}

	/**
	 * Marks the game as starting, so the next waiting stage resets coupons and tiles, then stops
	 * the purchase countdown.
	 */
	private void onGameStart() {

		gameStarting = true;

		rightModuleFragment.stopCountdown();

		// wasShown keeps a pending paged dialog from appearing twice; message 62 applies the same
		// check during stage 3.
		if(PagedDialog.hasPending()) {

			if(!PagedDialog.wasShown())
				showDialog(new PagedDialog(this));

		}

		// The bonus check is skipped when settings are null and once the balance reaches
		// 500.
		if(AppContext.getSettings() != null && AppContext.getSettings().getBalance() < 500L)
			NetLib.sendBonusCheck();
	}

	private void onWaitingForGame() {

		if(gameStarting) {

			CouponManager.getInstance().reset(false);
			TileManager.getInstance().clearTiles();

			gameStarting = false;
		}

		// Bonus selection is reset at every waiting stage. Coupons refresh only while GameState is
		// not active. On the wide layout the progress markers are hidden and the left panel
		// returns to mode 1, and all of this happens before the automatic purchase runs.
		BonusSelector.getInstance().reset();

		// update coupons
		if(!GameState.getInstance().isActive())
			betweenModulesFragment.refreshCoupons();

		if(!ScreenLayout.isNormal()) {

			bingoProgressFragment.hideMarkers();
			leftModuleFragment.setMode(1);
		}

		// automatic purchase
		CouponManager.getInstance().autoPurchase();
	}

	/**
	 * Prize and tiles update on every result message, and the rest runs only at stage 2. A
	 * consumed result of -1 plays nothing; it only opens the prize layout when GameState reports
	 * the game finished.
	 */
	private void onGameResult() {

		gameInfoModuleFragment.updatePrize();

		gridFragment.updateTiles();

		if(GameState.getInstance().getStage() != 2)
			return;

		CouponManager.getInstance().updateState();

		int eventType = GameState.getInstance().consumeResult();

		String soundName = null;

		if(eventType == -1) {

			if(GameState.getInstance().isFinished())
				togglePrizeLayout(true);

			return;
		}

		// Result types 0 to 3 pick a sound effect name; any other value leaves it null.
		switch(eventType) {

			case 0:
			soundName = "SE_BINGO";
			break;

			case 1:
			soundName = "SE_1_LINE";
			break;

			case 2:
			soundName = "SE_2_LINES";
			break;

			case 3:
			soundName = "SE_FULL_HOUSE";
			break;
		}

		// hideSplash sets the paused flag true and showSplash sets it false, so the call-out plays
		// only after the splash is hidden and while the lector option is on.
		boolean inGame = GameState.getInstance().isPaused();
		boolean lector = GameOptions.getInstance().getOption("lector");

		if(inGame && lector)
			SoundEffects.getInstance().play(soundName);

		// getTimeLeft is negated and truncated to whole seconds. For example, -12000 ms becomes
		// 12, while a positive 5000 ms becomes -5, which showGameInfo clamps to 0.
		showGameInfo(eventType, -GameState.getInstance().getTimeLeft() / 1000L);
	}

	/**
	 * Pushes the current game mode to every mode-dependent fragment, then locks GameState so
	 * onConnectionLost prepares the round only once. rejoinRoom and onRestart unlock it again.
	 */
	private void prepareRound() {

		int mode = GameState.getInstance().getMode();

		numbersBoardFragment.setMode(mode);

		gameInfoFragment.setMode(mode);
		mainGridFragment.setGameType(mode);
		betweenModulesFragment.setGridVisible(mode);

		bingoProgressFragment.updateLabelSuffix();

		GameState.getInstance().setLocked(true);
	}

	/**
	 * Runs after game and bonus confirmations. It checks bingo only at stage 2, with auto-check
	 * enabled and the player in position.
	 */
	private void autoCheckBingo() {

		if(GameState.getInstance().getStage() != 2)
			return;

		boolean auto = BonusSelector.getInstance().isAutoCheckEnabled();

		if(auto && GameState.getInstance().isInPosition())
			BonusSelector.getInstance().checkBingo();
	}

	/**
	 * Refreshes game statistics and recomputes coupon prices; run for session messages 36 and 37.
	 */
	private void resetModules() {
		gameInfoModuleFragment.updateStats();
		rightModuleFragment.recalculatePrices();
	}

	/**
	 * A popup announcement stops the running clock and opens a message dialog kept in
	 * currentDialog. Any other announcement is ignored unless more than one player or a watcher is
	 * present. In that case it sets the clock to the seconds left before the table deadline and
	 * closes an open dialog before starting the clock.
	 */
	private void showAnnouncement() {

		NamedIndexMessage msg = BingoTableHandler.getInstance().announcement;

		if(msg.value.isPopup()) {

			if(clockFragment.isRunning())
				clockFragment.stop();

			currentDialog = new MessageDialog(this, msg.name, getString(R.string.TVC_OK));
			showDialog(currentDialog);

		} else {

			boolean allow = TileManager.getInstance().getPlayerCount() > 1 || NetLib.areThereAnyWatchers();

			if(!allow)
				return;

			// The millisecond difference is cast, then divided, giving whole seconds: a deadline
			// 9500 ms ahead gives 9.
			int seconds = (int) (BingoTableHandler.getInstance().getDeadlineMillis() - System.currentTimeMillis()) / 1000;
			clockFragment.setSeconds(seconds);

			if(currentDialog != null && currentDialog.isAdded()) {
				currentDialog.dismiss(); currentDialog = null;
			}

			// The clock item is brought into view and the balls display reset only when start
			// reports a change.
			boolean changed = clockFragment.start(null);

			if(changed) {

				showMainItem();
				ballsFragment.resetValues(true);
			}
		}
	}

	/**
	 * Shared by rejoinRoom, onConnectionLost's reset branch and onStop. It clears GameState, the
	 * numbers board and the balls, then stops the clock.
	 */
	private void resetRoomState() {

		GameState.getInstance().reset();

		numbersBoardFragment.clear();
		ballsFragment.resetValues(false);

		clockFragment.stop();
	}

	/**
	 * Resets the table handler, then closes through closeWithCancel. Used for messages 14, 15 and
	 * 10001, and for flagged server messages outside table mode.
	 */
	private void exitToLobby() {
		BingoTableHandler.getInstance().resetTable(true);
		closeWithCancel();
	}

	/**
	 * Returns the room to its pre-join look: the table and chat are cleared, purchase controls
	 * reset, the prize layout collapsed, game state reset and the splash shown. GameState is then
	 * unlocked so the next connection prepares a round again.
	 */
	private void rejoinRoom() {

		BingoTableHandler.getInstance().resetTable(true);
		getActiveChat().clearMessages();

		rightModuleFragment.stopCountdown();
		rightModuleFragment.setMode(0);
		setReadyState(false);

		togglePrizeLayout(false);
		resetRoomState();

		showSplash();

		BonusSelector.getInstance().reset();
		GameState.getInstance().setLocked(false);
	}

	/**
	 * Restores lobby settings and finishes with RESULT_OK. The label goes under GDConnectionInfo
	 * only when it is non-null and non-empty; otherwise the result intent is null.
	 */
	private void exitWithConnectionInfo(String conn) {

		SettingsBuilder.getInstance().resetLobby().resetTable().setLobbyEnabled(true);
		BingoTableHandler.getInstance().resetTable(true);

		Intent result = null;

		if(conn != null && !conn.isEmpty()) {

			result = new Intent();
			result.putExtra("GDConnectionInfo", conn);
		}

		finishWithResult(RESULT_OK, result);
	}

	/**
	 * The normal layout chats through the small chat fragment, every other layout through the big
	 * one.
	 */
	private BaseChatFragment getActiveChat() {
		return ScreenLayout.isNormal() ? tvChatFragment : chatFragment;
	}

	/**
	 * Bit 0x80 of the code decides between leaving and a plain dialog. A code of 0x85 has the bit
	 * set and leaves the room, while 0x05 only shows the label in a dialog.
	 */
	private void showServerMessage() {

		CodedNameMessage msg = GameMessageHandler.pendingState;

		String label = msg.name;

		if((msg.code & 0x80) > 0) {

			// Outside table mode the label becomes the status text before returning to the lobby;
			// in table mode it is passed back as connection info.
			if(!GameMessageHandler.tableMode) {

				MessageQueueHandler.setStatusText(label);
				exitToLobby();

			} else
				exitWithConnectionInfo(label);

		} else {

			showDialog(new MessageDialog(this, label, getString(R.string.TVC_OK)));
		}
	}

	/**
	 * Used on the wide layout when the screen is too short: the left part is removed and the right
	 * container stretched to full width.
	 */
	private void hideLeftPart() {

		findViewById(R.id.leftMainPart).setVisibility(View.GONE);
		RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) findViewById(R.id.rightMainPartContainer).getLayoutParams();

		right.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		findViewById(R.id.rightMainPartContainer).setLayoutParams(right);
	}

	/**
	 * Always hides gameInfoFragment; the flag only picks the exit animation. On the normal layout
	 * the flag is forced true, giving in_collapse. Elsewhere true gives out_to_left and false
	 * gives no animation. The transaction runs at once, so later checks see the fragment hidden.
	 */
	private void togglePrizeLayout(boolean opened) {

		if(ScreenLayout.isNormal())
			opened = true;

		int animId = opened ?
					 ScreenLayout.isNormal() ? R.anim.in_collapse : R.anim.out_to_left : 0;

		gameInfoFragment.stopCountdown();
		getSupportFragmentManager().beginTransaction().setCustomAnimations(0, animId).hide(gameInfoFragment).commitAllowingStateLoss();

		if(ScreenLayout.isNormal())
			LayoutUtils.animateChanges((ViewGroup) findViewById(R.id.rightMainPart));

		getSupportFragmentManager().executePendingTransactions(); // execute pending
	}

	/**
	 * Does nothing while the splash is not visible, so the swap and the steps below happen once
	 * per shown splash. It swaps the splash for the player info, shows a pending rating dialog,
	 * stops waiting music and sets the paused flag.
	 */
	private void hideSplash() {

		if(!splashFragment.isVisible())
			return;

		getSupportFragmentManager().beginTransaction().hide(splashFragment).show(playerInfoFragment).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions(); // execute pending

		if(pendingRatingPrompt) {

			pendingRatingPrompt = false;

			showDialog(new RatingDialog());
		}

		WaitingMusic.stop();
		GameState.getInstance().setPaused(true);
	}

	private void onConnectionLost() {

		// A zero coupon price leads to a full reset and reconnect. The table handler is reset before
		// the reconnect and unmuted after it, the same order watchTable and joining a friend use.
		if(CouponManager.getInstance().getCouponPrice() == 0l) {

			BonusSelector.getInstance().reset();
			resetRoomState();

			BingoTableHandler.getInstance().resetTable(true);

			SettingsBuilder.getInstance().resetTable();
			NetLib.reconnectToOwnTable();

			SettingsBuilder.getInstance().setTableMuted(false);

		} else {

			// Otherwise the room goes live: GameState is marked inactive, coupons are refreshed,
			// the round is prepared if not locked, and the splash is hidden.
			GameState.getInstance().setActive(false);

			betweenModulesFragment.refreshCoupons();

			if(!GameState.getInstance().isLocked())
				prepareRound();

			hideSplash();
		}
	}

	/**
	 * Must run after createListeners, because several constructors take the listeners. It must
	 * also run before registerObservers and attachFragments, which use these fragments. Chat and
	 * side-panel fragments are created only for the current layout family.
	 */
	private void createFragments() {

		// create UI fragments
		playerInfoFragment = PlayerInfoFragment.newInstance(friendJoinListener);
		bingoProgressFragment = new StageProgressFragment();
		splashFragment = new LoadSplashFragment();
		ballsFragment = new BallsDisplayFragment();
		gameInfoFragment = new TimerFragment(new Handler(), null);
		betweenModulesFragment = new MiddlePanelFragment(this, tvListener);
		mainGridFragment = new AnimatedGridFragment();
		gridFragment = new PlayerGridFragment();
		rightModuleFragment = new RightPanelFragment();
		numbersBoardFragment = new NumbersBoardFragment(GameState.getInstance().getMode());
		gameInfoModuleFragment = new GameInfoFragment();
		clockFragment = new ClockFragment();

		if(ScreenLayout.isNormal()) {

			tvChatFragment = new SmallChatFragment(chatToggleListener);
			chatButtonFragment = new ChatButtonFragment(chatToggleListener);
			tvModuleFragment = new TvModuleFragment(this, mainGridFragment, gridFragment);

		} else {

			chatWinnersFragment = new LastWinnersFragment(chatListener, winnerListener);
			chatFragment = new BigChatFragment(chatListener);
			leftModuleFragment = new LeftPanelFragment();
		}
	}

	/**
	 * On the normal layout gameInfoFragment shares mainItemLayout with the clock; elsewhere it
	 * sits in gameInfoLayout beside gameInfoModuleFragment. It and the splash start hidden.
	 */
	private void attachFragments() {

		// attach UI fragments
		int gameInfoContainer = ScreenLayout.isNormal() ? R.id.mainItemLayout : R.id.gameInfoLayout;

		getSupportFragmentManager().beginTransaction().

			add(android.R.id.content, playerInfoFragment).add(R.id.ballsDisplayLayout, ballsFragment).

			add(R.id.gameInfoLayout, gameInfoModuleFragment).add(gameInfoContainer, gameInfoFragment).

			add(R.id.splashScreenLayout, splashFragment).

			add(R.id.betweenModulesLayout, betweenModulesFragment).

			add(R.id.rightModuleLayout, rightModuleFragment).add(R.id.bingoProgressLayout, bingoProgressFragment).

			add(R.id.mainItemLayout, clockFragment)

			.hide(gameInfoFragment).hide(splashFragment).commit();

		// The wide layout stacks two fragments in chatWinnersLayout and two in mainGrid. It starts
		// with the winners list, animated grid and numbers board hidden, so the big chat and
		// player grid show first, and the show and hide helpers swap these pairs.
		if(ScreenLayout.isNormal())
			getSupportFragmentManager().beginTransaction().

				add(R.id.splashScreenLayout, tvChatFragment).add(R.id.chatButtonLayout, chatButtonFragment).commit();
		else
			getSupportFragmentManager().beginTransaction().

				add(R.id.chatWinnersLayout, chatWinnersFragment).
				add(R.id.mainGrid, gridFragment).
				add(R.id.mainGrid, mainGridFragment).
				add(R.id.leftModuleLayout, leftModuleFragment).
				add(R.id.mainItemLayout, numbersBoardFragment).

				add(R.id.chatWinnersLayout, chatFragment)

				.hide(chatWinnersFragment).hide(mainGridFragment).hide(numbersBoardFragment).commit();

		// Runs the commits now, so isHidden and isVisible are correct when showSplash runs right
		// after in onCreate.
		getSupportFragmentManager().executePendingTransactions(); // execute pending
	}

	/**
	 * Listeners are built before fragments because constructors capture them. vibrationListener
	 * reads chatToggleListener only when it fires, so creating chatToggleListener last is enough.
	 */
	private void createListeners() {

		chatListener = new ChatListener() {

			private void playClickSound() {
				SoundEffects.getInstance().play("SE_CLICK_ALT");
			}

			@Override
			public void onWinnersSelected() {

				playClickSound();
				showWinnersChat();
			}

			@Override
			public void onChatSelected() {

				playClickSound();
				showChat();
			}
		};

		tvListener = new CouponListener() {

			@Override
			public void onShowGrid() {
				showGameGrid();
			}

			@Override
			public void onHideGrid() {
				hideGameGrid();
			}

		};

		winnerListener = new WinnerListener() {

			@Override
			public void onWinnerSelected(final int position) {
				watchTable(position);
			}
		};

		friendJoinListener = new FriendJoinListener() {

			@Override
			public void onJoinFriend(final int tableId, final String host, final String info) {

				// Joining a friend goes through the quit confirmation. joinFriendPart1 decides
				// whether the join may go on, and a refusal shows the cannot-join message.
				confirmQuitThen(new Runnable() {

					@Override
					public void run() {

						playerInfoFragment.showInfoDetails();
						boolean allow = NetLib.joinFriendPart1(tableId, host, info);

						if(allow) {

							// The order is fixed: table settings are reset, the current table left
							// and the room reset before joinFriendPart2, and table messages are
							// unmuted last.
							SettingsBuilder.getInstance().resetTable();

							NetLib.leaveCurrentTable();
							rejoinRoom();

							NetLib.joinFriendPart2();
							SettingsBuilder.getInstance().setTableMuted(false);

						} else
							showDialog(new MessageDialog(BingoRoom.this,

							getString(R.string.SM_Cant_Join_Friend), getString(R.string.TVC_OK)));
					}

				});
			}

		};

		roomListener = new RoomListener() {

			@Override
			public void onKeyboardOpening() {}

			@Override
			public void onKeyboardClosing() {}

			@Override
			public void onKeyboardOpened() {
				shiftPlaceholderLarge();
			}

			@Override
			public void onKeyboardClosed() {
				shiftPlaceholderSmall();
			}
		};

		vibrationListener = new VibrationListener() {

			@Override
			public void onRemainingChanged(int remaining) {

				// Only a remaining count of zero acts. On the normal layout an open small chat is
				// closed first, then the device vibrates for 400 ms if it has a vibrator.
				if(remaining == 0) {

					if(ScreenLayout.isNormal())
						if(tvChatFragment.isShown())
							chatToggleListener.hideChat();

					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					if(vibrator.hasVibrator())
						vibrator.vibrate(400L);
				}
			}
		};

		// chatToggleListener exists only on the normal layout and is null otherwise, so callers
		// check it first.
		if(ScreenLayout.isNormal())
			chatToggleListener = new ChatToggleListener() {

				@Override
				public void hideChat() {

					chatButtonFragment.show();
					tvChatFragment.fadeOut();
				}

				@Override
				public void openChat() {

					chatButtonFragment.setRead(true);

					chatButtonFragment.hide();
					tvChatFragment.fadeIn();
				}

				@Override
				public void onNewMessage() {

					if(!tvChatFragment.isShown())
						chatButtonFragment.setRead(false);
				}
			};
	}

	/**
	 * Hands fragments and listeners to the shared singletons; finish calls the matching clear and
	 * release methods.
	 */
	private void registerObservers() {

		GameStateTracker.getInstance().setListeners(bingoProgressFragment, ballsFragment, numbersBoardFragment);

		BonusSelector.getInstance().setListeners(leftModuleFragment, bingoProgressFragment);

		CouponManager.getInstance().setListeners(leftModuleFragment, rightModuleFragment);
		SoftKeyboardHelper.getInstance().setListener(roomListener);

		CouponManager.getInstance().setRemainingListener(vibrationListener);
	}

	/**
	 * Large screens need at least 950 dp of height and all others 1225 dp. For example, 1000 dp
	 * passes when isLarge is true but fails otherwise.
	 */
	private boolean isTallEnough() {

		int minHeightDp = ScreenLayout.isLarge() ? 950 : 1225;
		return ScreenSize.getHeightDp(this) >= minHeightDp;
	}

	/**
	 * Called when a winner entry is chosen. After confirmation the room is reset and the table at
	 * that position is watched, using the same reset, rejoin, request and unmute order as joining
	 * a friend.
	 */
	private void watchTable(final int position) {

		confirmQuitThen(new Runnable() {

			@Override
			public void run() {

				SettingsBuilder.getInstance().resetTable();

				rejoinRoom();
				NetLib.sendWatchTable(position);

				SettingsBuilder.getInstance().setTableMuted(false);
			}

		});
	}

	/**
	 * Launches the in-app review flow only when the request task succeeded; a failed request is
	 * dropped.
	 */
	private void onReviewInfoReady(final ReviewManager manager, final Task<ReviewInfo> task) {

		if(!task.isSuccessful())
			return;

        manager.launchReviewFlow(this, task.getResult());
	}

	/**
	 * Looks for the local player's id among the players in the game result's config. Only a listed
	 * player may be asked, and only if AppRater allows it. The loop stops at the first match, and
	 * no match means no prompt.
	 */
	private void promptReview() {

		Config config = BingoTableHandler.getInstance().gameResult.config;

		for(int i = 0; i < config.players.size(); i++) {

			if(((Player) config.players.get(i)).id != AppContext.getSettings().getId())
				continue;

			// the current entry is listed, ask for a review if the rater allows it
			if(AppRater.shouldShowRatingPrompt(this)) {

				final ReviewManager manager = ReviewManagerFactory.create(this);
				manager.requestReviewFlow().addOnCompleteListener(task ->

					onReviewInfoReady(manager, task)
				);
			}

			break;
		}
    }

	/**
	 * When the keyboard closes, the placeholder below the left module gets a 10 dp top margin, or
	 * 15 dp on extra-large screens, converted to pixels. This is skipped on the normal layout.
	 */
	private void shiftPlaceholderSmall() {

		if(ScreenLayout.isNormal())
			return;

		int margin = (int) AppContext.dipToPx(ScreenLayout.isXLarge() ? 15 : 10);

		((RelativeLayout.LayoutParams) findViewById(R.id.belowLeftModulePlaceholder)
			.getLayoutParams()).topMargin = margin;

		findViewById(R.id.rightMainPart).requestLayout();
	}

	/**
	 * When the keyboard opens, the same placeholder gets 75 dp, or 85 dp on extra-large screens.
	 * requestLayout on the right part applies the changed margin.
	 */
	private void shiftPlaceholderLarge() {

		if(ScreenLayout.isNormal())
			return;

		int margin = (int) AppContext.dipToPx(ScreenLayout.isXLarge() ? 85 : 75);

		((RelativeLayout.LayoutParams) findViewById(R.id.belowLeftModulePlaceholder)
			.getLayoutParams()).topMargin = margin;

		findViewById(R.id.rightMainPart).requestLayout();
	}

	/**
	 * Acts only while the clock is shown. On the wide layout the clock and numbers board share
	 * mainItemLayout and swap with expand and collapse animations. On the normal layout the clock
	 * is just hidden and the right part animates the change.
	 */
	private void hideMainItem() {

		if(!clockFragment.isHidden()) {

			clockFragment.stop();

			if(!ScreenLayout.isNormal())
				getSupportFragmentManager().beginTransaction().
					setCustomAnimations(R.anim.out_expand, R.anim.in_collapse).
					hide(clockFragment).show(numbersBoardFragment).commitAllowingStateLoss();

			else {

				getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.in_collapse).hide(clockFragment).commitAllowingStateLoss();
				LayoutUtils.animateChanges((ViewGroup) findViewById(R.id.rightMainPart));
			}

			getSupportFragmentManager().executePendingTransactions(); // execute pending
		}
	}

	/**
	 * Wide layout only: the big chat replaces the winners list if the chat is hidden.
	 */
	private void showChat() {

		if(ScreenLayout.isNormal())
			return;

		if(chatFragment.isHidden()) {

			getSupportFragmentManager().beginTransaction().hide(chatWinnersFragment).show(chatFragment).commit();

			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Opens the prize layout first. If the clock is hidden, the progress is reset to 0 and the
	 * clock brought in, replacing the numbers board on the wide layout.
	 */
	private void showMainItem() {

		togglePrizeLayout(true);

		if(clockFragment.isHidden()) {

			bingoProgressFragment.setProgress(0);

			if(!ScreenLayout.isNormal())
				getSupportFragmentManager().beginTransaction().
					setCustomAnimations(R.anim.out_expand, R.anim.in_collapse).
					hide(numbersBoardFragment).show(clockFragment).commit();

			else {

				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.out_expand, 0).show(clockFragment).commit();
				LayoutUtils.animateChanges((ViewGroup) findViewById(R.id.rightMainPart));
			}

			getSupportFragmentManager().executePendingTransactions(); // execute pending
		}
	}

	/**
	 * No grid is shown while the minimum coupon count is 0. The normal layout hands off to the TV
	 * module; the wide layout swaps the player grid for the animated grid unless onStop is
	 * running.
	 */
	private void showGameGrid() {

		if(CouponManager.getInstance().getMinCount() == 0)
			return;

		if(ScreenLayout.isNormal())
			tvModuleFragment.showGrid();
		else
			if(mainGridFragment.isHidden() && !stopped) {

				getSupportFragmentManager().beginTransaction().hide(gridFragment).show(mainGridFragment).commit();
				getSupportFragmentManager().executePendingTransactions();
			}
	}

	/**
	 * On the normal layout readiness shows or hides the coupon grid through tvListener; elsewhere
	 * it enables or disables the middle panel's tabs.
	 */
	private void setReadyState(boolean ready) {

		if(ScreenLayout.isNormal()) {

			if(ready)
				tvListener.onShowGrid();
			else
				tvListener.onHideGrid();

		} else
			betweenModulesFragment.setTabsEnabled(ready);
	}

	/**
	 * The winners list replaces the big chat only when the keyboard is neither shown nor moving
	 * and the list is hidden.
	 */
	private void showWinnersChat() {

		if(ScreenLayout.isNormal())
			return;

		boolean keyboardVisible = SoftKeyboardHelper.getInstance().isAnimating() || SoftKeyboardHelper.getInstance().isKeyboardVisible();

		if(!keyboardVisible)
			if(chatWinnersFragment.isHidden()) {

				getSupportFragmentManager().beginTransaction().hide(chatFragment).show(chatWinnersFragment).commit();

				getSupportFragmentManager().executePendingTransactions();
			}
	}

	private void hideGameGrid() {

		if(ScreenLayout.isNormal())
			tvModuleFragment.hideGrid();
		else
			if(gridFragment.isHidden() && !stopped) {

				getSupportFragmentManager().beginTransaction().hide(mainGridFragment).show(gridFragment).commit();
				getSupportFragmentManager().executePendingTransactions();
			}
	}

	/**
	 * Shows the result view with a layout-specific entry animation, then starts its countdown.
	 * Seconds outside 1 to 59 become 0: 45 stays 45, while 60 or -3 become 0.
	 */
	private void showGameInfo(int result, long seconds) {

		gameInfoFragment.setResult(result);

		int animationType = ScreenLayout.isNormal() ? R.anim.out_expand : R.anim.in_from_left;

		getSupportFragmentManager().beginTransaction().setCustomAnimations(animationType, 0).show(gameInfoFragment).commitAllowingStateLoss();

		if(ScreenLayout.isNormal())
			LayoutUtils.animateChanges((ViewGroup) findViewById(R.id.rightMainPart));

		getSupportFragmentManager().executePendingTransactions(); // execute pending

		seconds = seconds <= 0 || seconds >= 60 ? 0 : seconds;
		gameInfoFragment.startCountdown(seconds);
	}

	/**
	 * Does nothing when the splash is already visible. Otherwise the splash covers the player info
	 * and the paused flag is cleared, which silences result call-outs in onGameResult.
	 */
	private void showSplash() {

		if(splashFragment.isVisible())
			return;

		getSupportFragmentManager().beginTransaction().show(splashFragment).hide(playerInfoFragment).commit();

		getSupportFragmentManager().executePendingTransactions(); // execute pending
		GameState.getInstance().setPaused(false);
	}

	/**
	 * Needs a current table and seat states. Our seat index picks our state from positionStates
	 * when it is in range: position 3 with 6 entries uses entry 3, while -1 or 6 fall back to
	 * defaultState.
	 */
	private void updateOurPosition() {

		if(BingoTableHandler.getInstance().currentTable == null)
			return;

		if(GameState.getInstance().getSeatStates() == null)
			return;

		int ourPosition = NetLib.getOurPosition();

		BitSet32 ourState = ourPosition > -1 && GameState.getInstance().getSeatStates().positionStates.length > ourPosition ?
							GameState.getInstance().getSeatStates().positionStates[ourPosition] : GameState.getInstance().getSeatStates().defaultState;

		rightModuleFragment.onGameStateChanged(ourState);
	}

	@Override
	public void startGame() {
		rightModuleFragment.refreshCouponButtons();
	}

	/**
	 * Calls the singletons' release and clear methods, counterparts of registerObservers and of
	 * the session state, before the activity finishes. The TV module is released on the normal
	 * layout only.
	 */
	@Override
	public void finish() {

		BonusSelector.getInstance().release();

		GameStateTracker.getInstance().clearListeners();
		SoftKeyboardHelper.getInstance().clearAll();
		CouponManager.getInstance().clearListeners();

		TileManager.getInstance().release();
		GameState.getInstance().clearSession();

		if(ScreenLayout.isNormal())
			tvModuleFragment.release();

		super.finish();
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		refreshState();
	}

	/**
	 * Back is consumed step by step: first by an open profile panel, then by the small chat on the
	 * normal layout, then by the keyboard. Only after those does it ask to quit.
	 */
	@Override
	public void onBackPressed() {

		if(PlayerProfileFragment.getCurrentInstance().hasOpenPanels()) {

			PlayerProfileFragment.getCurrentInstance().clickFirstAction();
			return;
		}

		if(ScreenLayout.isNormal())
			if(tvChatFragment.hideIfShown())
				return;

		// Back does nothing more while the keyboard is moving or had to be hidden.
		if(super.hideKeyboardIfShown())
			return;

		confirmQuitThen(new Runnable() {

			@Override
			public void run() {

				// After confirmation, lobby settings are restored, the table left and its handler
				// reset, and the activity finishes with RESULT_OK and no data.
				SettingsBuilder.getInstance().resetLobby().resetTable().setLobbyEnabled(true);

				NetLib.leaveCurrentTable();
				BingoTableHandler.getInstance().resetTable(true);

				finishWithResult(RESULT_OK, null);
			}
		});
	}

	/**
	 * Setup order is listeners, fragments, observers, then attachment; after that the splash
	 * layout is raised above the other views and shown. On the wide layout a short screen loses
	 * its left part.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// create activity

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bingo_room);

		createListeners();

		createFragments();
		registerObservers();

		attachFragments();
		findViewById(R.id.splashScreenLayout).bringToFront();
		showSplash();

		if(!ScreenLayout.isNormal())
			if(!isTallEnough())
				hideLeftPart();
	}

	/**
	 * An open or moving keyboard is disabled and the placeholder margin returned to its small
	 * value. The small chat is closed if this layout has one.
	 */
	@Override
	protected void onPause() {

		if(SoftKeyboardHelper.getInstance().isAnimating() || SoftKeyboardHelper.getInstance().isKeyboardVisible()) {

			SoftKeyboardHelper.getInstance().disable();
			shiftPlaceholderSmall();
		}

		if(chatToggleListener != null)
			chatToggleListener.hideChat();

		super.onPause();
	}

	/**
	 * Unlocks GameState, so the first connection after coming back prepares the round again.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
		GameState.getInstance().setLocked(false);
	}

	/**
	 * A finishing activity does nothing here. Otherwise the pending rating flag is captured for
	 * hideSplash and keyboard tracking resumes. Waiting music starts only while the splash is
	 * showing.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		if(isFinishing())
			return;

		pendingRatingPrompt = RatingDialog.isPending();

		SoftKeyboardHelper.getInstance().enable();

		BingoTableHandler tableHandler = BingoTableHandler.getInstance();

		// The table and lobby handlers are muted when the table handler asks for it.
		if(tableHandler.shouldMute())
			SettingsBuilder.getInstance().setLobbyMuted(true).setTableMuted(true).setTableEnabled(false);

		if(splashFragment.isVisible())
			WaitingMusic.start();
	}

	/**
	 * Every start clears the lobby refresh flag, turns the autoPurchase option off and logs the
	 * screen.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		if(startedBefore) {

			showSplash();
			togglePrizeLayout(false);

		} else
			startedBefore = true;

		LobbyHandler.getInstance().needsRefresh = false;
		GameOptions.getInstance().setOption("autoPurchase", false);

		Analytics.logScreen("board_screen");
	}

	/**
	 * Resets the table handler with false, where the other exits pass true, then clears room state
	 * and bonus selection. It returns the left panel to mode 1 on the wide layout, marks the room
	 * not ready and stops waiting music. stopped stays true for the whole sequence.
	 */
	@Override
	protected void onStop() {

		stopped = true;
		super.onStop();

		BingoTableHandler.getInstance().resetTable(false);
		resetRoomState();

		BonusSelector.getInstance().reset();

		if(!ScreenLayout.isNormal())
			leftModuleFragment.setMode(1);

		setReadyState(false);
		WaitingMusic.stop();

		stopped = false;
	}

	public View getRightMainPart() {
		return findViewById(R.id.rightMainPart);
	}

	/**
	 * Routes each session message id to a handler; ids not listed are ignored.
	 */
	@Override
	public void onSessionStateChanged(int msgId) {
		// listen to all session changes

		switch(msgId) {

			case 14:
			case 15:
			case 10001:
			exitToLobby();
			break;

			case 36:
			case 37:
			resetModules();
			break;

			case 85:
			BonusSelector.getInstance().onGameConfirmed();
			autoCheckBingo();
			break;

			case 77:
			BonusSelector.getInstance().onBonusConfirmed();
			autoCheckBingo();
			break;

			case 76:
			playerInfoFragment.refreshBonuses();
			break;

			case 84:
			handlePendingLaunch();
			break;

			case 74:
			TileManager.getInstance().refreshTiles();
			break;

			case 19:
			showServerMessage();
			break;

			case 18:
			getActiveChat().addMessage(new ChatMessage("SYSTEM", BingoTableHandler.getInstance().systemMessage.name));
			break;

			case 21:
			getActiveChat().addStatusMessage();
			break;

			case 20:
			showAnnouncement();
			break;

			case 58:
			refreshLobbyState();
			break;

			case 59:
			GameStateTracker.getInstance().onNumbersChanged();
			break;

			// The order is fixed: seat state first, then result handling, then the stage switch.
			case 50:
			updateOurPosition();
			onGameResult();

			handleGameState();
			break;

			case 51:
			onGameResult();
			break;

			case 52:
			updateOurPosition();
			break;

			// Shows the pending paged dialog only during stage 3 and only once, the same check
			// onGameStart uses.
			case 62:
			if(PagedDialog.hasPending() && !PagedDialog.wasShown())
				if(GameState.getInstance().getStage() == 3)
					showDialog(new PagedDialog(this));
			break;

			case 72:
			if(!ScreenLayout.isNormal())
				chatWinnersFragment.refreshWinners();
			break;

			// Opens the prize layout and keeps the review prompt in currentDialog, so a later
			// non-popup announcement can dismiss it. The prompt's callback runs promptReview.
			case 60:
			togglePrizeLayout(true);
			currentDialog = new ReviewPromptDialog(GameState.getInstance().isInPosition(), new Runnable() {

				@Override
				public void run() {
					BingoRoom.this.promptReview();
				}
			});
			showDialog(currentDialog);
			break;
		}
	}
}
