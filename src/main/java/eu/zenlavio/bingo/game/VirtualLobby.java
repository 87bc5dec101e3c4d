package eu.zenlavio.bingo.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.androidlib.UserSession;
import eu.zenlavio.androidlib.views.GDAnimatedSeekBar;
import eu.zenlavio.androidlib.views.GDButton;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import java.util.ArrayList;
import java.util.EnumSet;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.GameMessageHandler;
import app.bingo.dispatch.LobbyHandler;
import app.coupon.SettingsBuilder;
import app.dialogs.ConfirmDialog;
import app.dialogs.MessageDialog;
import app.dialogs.PagedDialog;
import app.dialogs.ProgressDialog;
import app.room.view.GameOptions;
import app.room.view.StakeSelector;
import app.social.ui.PlayerProfileFragment;
import app.ui.game.PlayerInfoFragment;
import app.wire.CodedNameMessage;
import listeners.FriendJoinListener;
import sound.SoundEffects;
import quickplay.PlayRequest;
import quickplay.ResumeRequest;
import model.Record;
import listeners.ConfirmListener;
import analytics.Analytics;

/**
 * Classe responsable de l'affichage du hall (nombre de tables, mises, barre de progression)
 */
public class VirtualLobby extends GameActivity
{
	// fragment lobby
	private PlayerInfoFragment	playerInfoFragment	= null;
	private FriendJoinListener		joinListener		= null;

	private StakeSelector		group75				= null;
	private StakeSelector		group90				= null;
	private ProgressBar			progressBar			= null;
	private TextView			rightStakesView		= null;
	private TextView			leftStakesView		= null;
	private TextView			rightTablesLabel	= null;
	private TextView			leftTablesLabel		= null;
	private GDAnimatedSeekBar	leftMoveStake		= null;
	private GDAnimatedSeekBar	rightMoveStake		= null;
	private GDButton			playBingo75Button	= null;
	private GDButton			playBingo90Button	= null;

	private final Handler		handler				= new Handler();
	private Runnable			hideRunnable		= null;

	private boolean				startedGame			= false;

	/**
	 * Construit les drapeaux de démarrage rapide pour le groupe donné.
	 *
	 * @param group 0 pour 75, 1 pour 90
	 * @return Les bits spéciaux
	 */
	private int buildQuickStartFlags(int group)
	{
		UserSession settings = AppContext.getSettings();
		// Without settings no flag is built and 0 is returned, which also drops the group and
		// stake bits.
		if (settings == null)
			return 0;

		StakeSelector groupSelector = (group == 0) ? group75 : group90;
		// The casts truncate the stake and the credit amount before the tier and threshold
		// comparisons.
		int stakeSelected = (int) groupSelector.getSelectedStake();
		int amount = (int) AppContext.getSettings().getCreditAmount();

		int customFlags = 0;
		// Amounts of 100 or more leave customFlags at 0, so bits 6-8 stay clear.
		if (amount < 20)
			customFlags = 1;
		else if (amount < 70)
			customFlags = 3;
		else if (amount < 100)
			customFlags = 7;

		// Amounts of 50 or more keep 7; unlike customFlags, this field is never 0.
		int amountFlags = 7;
		if (amount < 30)
			amountFlags = 1;
		else if (amount < 50)
			amountFlags = 3;

		// Bit layout: bits 0-1 carry the group (1 for 75, 2 for 90), bits 2-5 the stake tier (1
		// below 500, 2 below 5000, 4 below 10000, 8 otherwise), bits 6-8 customFlags, bits 10-12
		// amountFlags, and bit 14 is always set, so no field overlaps another. Example: group 0, stake
		// 1000 and amount 40 give 0x1 | 0x8 | 0xC0 | 0xC00 | 0x4000 = 0x4CC9.
		return (((group == 0) ? 0x1 : 0x2) & 3)
				| ((((stakeSelected >= 500) ? ((stakeSelected < 5000) ? 0x2 : ((stakeSelected < 10000) ? 0x4 : 0x8)) : 0x1) & 0xF) << 2)
				| (customFlags << 6)
				| (amountFlags << 10)
				| 0x4000;
	}

	/**
	 * Clear session.
	 */
	private void clearSession()
	{
		// Both handlers are reset before the activity closes with a cancel result.
		LobbyHandler.getInstance().reset();
		BingoTableHandler.getInstance().reset();
		closeWithCancel();
	}

	/**
	 * Opens the bingo room activity.
	 */
	private void openBingoRoom()
	{
		SettingsBuilder.getInstance().resetLobby();
		// Request code 2 must match the check in onActivityResult.
		startActivityForResult(new Intent(getApplicationContext(), BingoRoom.class), 2);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Handle the pending state message.
	 */
	private void handleConnectionStatus()
	{
		CodedNameMessage msg = GameMessageHandler.pendingState;
		String name = msg.name;

		// Bit 7 of the code marks the name as a status text, which is stored before the session is
		// cleared; otherwise the name is shown as a message.
		if ((msg.code & (1 << 7)) > 0)
		{
			MessageQueueHandler.setStatusText(name);
			clearSession();
		}
		else
		{
			showDialog(new MessageDialog(this, name, getString(R.string.TVC_OK)));
		}
	}

	/**
	 * Create group selectors.
	 */
	private void createGroups()
	{
		group75 = new StakeSelector(0);
		group90 = new StakeSelector(1);

		hideRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				setPlayEnabled(true);
			}
		};
	}

	/**
	 * Creates the player info fragment and adds it to the activity.
	 */
	private void initFragment()
	{
		playerInfoFragment = PlayerInfoFragment.newInstance(joinListener);
		getSupportFragmentManager()
				.beginTransaction()
				.add(android.R.id.content, playerInfoFragment)
				.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Initializes the view objects for the root view of this screen.
	 */
	private void bindViews()
	{
		playBingo75Button = (GDButton) findViewById(R.id.playBingo75Button);
		playBingo90Button = (GDButton) findViewById(R.id.playBingo90Button);
		if (isLargeScreen())
		{
			// création des références pour le progress des tables
			rightStakesView = (TextView) findViewById(R.id.rightStakes);
			leftStakesView = (TextView) findViewById(R.id.leftStakes);
			rightTablesLabel = (TextView) findViewById(R.id.rightTablesLabel);
			leftTablesLabel = (TextView) findViewById(R.id.leftTablesLabel);

			leftMoveStake = (GDAnimatedSeekBar) findViewById(R.id.leftMoveStake);
			rightMoveStake = (GDAnimatedSeekBar) findViewById(R.id.rightMoveStake);
		}
		else
		{
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
		}

		View.OnClickListener playClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isLargeScreen())
					onPlayClickLargeXlarge(v);
				else
					onPlayClickNormal(v);
			}
		};

		playBingo75Button.setOnClickListener(playClickListener);
		playBingo90Button.setOnClickListener(playClickListener);

		if (isLargeScreen())
		{
			// Enregistrement du listener sur stake left
			leftMoveStake.setFakeMax(group75.stakes.size() - 1);
			leftMoveStake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// L'utilisateur a fait un changement via la barre, on synchronise la liste
					// des mise comparativement à la seekbar.
					if (fromUser)
					{
						GDAnimatedSeekBar seek = (GDAnimatedSeekBar) seekBar;

						group75.selectedIndex = seek.getFakeProgress();
						// RefreshProgress is left out so the bar is not re-animated while the user
						// drags it.
						refreshTables(EnumSet.of(LobbyRefresh.RefreshTable75));
					}
				}
			});
			// seekbar right 90
			rightMoveStake.setFakeMax(group90.stakes.size() - 1);
			rightMoveStake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					if (fromUser)
					{
						GDAnimatedSeekBar seek = (GDAnimatedSeekBar) seekBar;

						group90.selectedIndex = seek.getFakeProgress();
						refreshTables(EnumSet.of(LobbyRefresh.RefreshTable90));
					}
				}
			});
			refreshTables(EnumSet.of(LobbyRefresh.RefreshTable75, LobbyRefresh.RefreshTable90, LobbyRefresh.RefreshProgress));
		}

	}

	/**
	 * Creates the join listener used for friend table joins.
	 */
	private void createJoinListener()
	{
		joinListener = new FriendJoinListener()
		{
			@Override
			public void onJoinFriend(int tableId, String host, String info)
			{
				playerInfoFragment.showInfoDetails();
				if (NetLib.joinFriendPart1(tableId, host, info))
				{
					enterGame();
					NetLib.joinFriendPart2();
					openBingoRoom();
				}
				else
				{
					String msg1 = getString(R.string.SM_Cant_Join_Friend);
					String msg2 = getString(R.string.SM_Please_try_again_later_);
					String cantJoinMessage = msg1 + " " + msg2;
					MessageDialog dialog = new MessageDialog(VirtualLobby.this, cantJoinMessage, getString(R.string.TVC_OK));
					showDialog(dialog);
				}
			}
		};
	}

	/**
	 * Configures music state from preferences.
	 */
	private void setupMusic()
	{
		if (GameOptions.getInstance().getOption("appMute"))
		{
			SoundEffects.getInstance().mute();
		}
		else
			SoundEffects.getInstance().unmute();
	}

	/**
	 * Renvoie true si le hall est en mode large ou xlarge.
	 *
	 * @return Vrai si le hall est en mode large ou xlarge
	 */
	private boolean isLargeScreen()
	{
		return ScreenLayout.isLarge() || ScreenLayout.isXLarge();
	}

	/**
	 * Enter game.
	 */
	private void enterGame()
	{
		// Play is disabled here; hideRunnable re-enables it after 3000 ms unless onResume or
		// another call does so first.
		SettingsBuilder.getInstance().resetTable().setTableEnabled(true);
		startedGame = true;
		setPlayEnabled(false);
	}

	/**
	 * Opens the bingo room when a refresh is pending.
	 */
	private void resumePendingGame()
	{
		if (!LobbyHandler.getInstance().needsRefresh)
			return;

		// Cleared before entering the game so the room opens only once per pending refresh.
		LobbyHandler.getInstance().needsRefresh = false;
		enterGame();
		openBingoRoom();
	}

	/**
	 * Refresh tables and prices alternatively.
	 *
	 * @param flags Les groupes à rafraichir
	 */
	private void refreshTables(EnumSet<LobbyRefresh> flags)
	{
		// spécifique aux grands écrans
		if (!isLargeScreen())
			return;

		if (flags.contains(LobbyRefresh.RefreshTable75))
		{
			ArrayList<Record> records = group75.getSelectedStakeEntries();
			// Assumes getSelectedStakeEntries returns at least one record; an empty list throws here.
			leftStakesView.setText(TextFormat.formatGrouped(records.get(0).stake));
			int tables = 0, pendingCounted = 0;
			// The count is the sum of tableCount plus one extra for the first record with
			// pendingTables above zero, added at most once. Example: counts 2, 0, 3 with pending
			// tables on the last two give 6.
			for (Record record : records)
			{
				tables += record.tableCount;
				if (pendingCounted == 0 && record.pendingTables > 0)
				{
					tables++;
					pendingCounted = 1;
				}
			}
			leftTablesLabel.setText(AppContext.getFormattedString(R.string.QP_Tables_d, Integer.valueOf(tables)));
			// Each play button is enabled only when its group counts at least one table.
			boolean enabled = tables > 0;
			playBingo75Button.setEnabled(enabled);

			if (flags.contains(LobbyRefresh.RefreshProgress))
				leftMoveStake.setFakeProgressWithAnimation(group75.selectedIndex);
		}

		if (flags.contains(LobbyRefresh.RefreshTable90))
		{
			ArrayList<Record> records = group90.getSelectedStakeEntries();
			rightStakesView.setText(TextFormat.formatGrouped(records.get(0).stake));

			int tables = 0, pendingCounted = 0;
			for (Record record : records)
			{
				tables += record.tableCount;
				if (pendingCounted == 0 && record.pendingTables > 0)
				{
					tables++;
					pendingCounted = 1;
				}
			}
			rightTablesLabel.setText(AppContext.getFormattedString(R.string.QP_Tables_d, Integer.valueOf(tables)));
			boolean enabled = tables > 0;
			playBingo90Button.setEnabled(enabled);

			if (flags.contains(LobbyRefresh.RefreshProgress))
				rightMoveStake.setFakeProgressWithAnimation(group90.selectedIndex);
		}
	}

	@Override
	public void startGame()
	{
		// After a launch has started, buttons stay disabled until the room returns or hideRunnable
		// fires.
		if (!startedGame)
		{
			refreshTables(EnumSet.of(LobbyRefresh.RefreshTable75, LobbyRefresh.RefreshTable90));
			setPlayEnabled(true);
		}
		if (ProgressDialog.isActive())
			ProgressDialog.getInstance().updateProgress(true);
	}

	/**
	 * Update enable flag on play buttons.
	 *
	 * @param enable True to enable play buttons.
	 */
	public void setPlayEnabled(boolean enable)
	{
		// Removing first keeps at most one pending re-enable; enabling cancels it, and each
		// disable restarts the 3000 ms delay.
		handler.removeCallbacks(hideRunnable);
		if (!enable)
		{
			handler.postDelayed(hideRunnable, 3000);
		}
		playBingo75Button.setEnabled(enable);
		playBingo90Button.setEnabled(enable);
		if (progressBar != null)
			progressBar.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Lance une partie rapide pour le groupe donné.
	 *
	 * @param group 0 pour 75, 1 pour 90
	 */
	public void quickPlay(int group)
	{
		// Lancement d'un jeu rapide
		UserSession settings = AppContext.getSettings();
		// A bonus check is sent only while the balance is below 500.
		if (settings.getBalance() < 500)
			NetLib.sendBonusCheck();

		StakeSelector selector = (group == 0) ? group75 : group90;
		Analytics.logEvent("quick_play", "game", new String[] { (group == 0) ? "75" : "90" }, new Long[] { selector.getSelectedStake() });
		NetLib.sendQuickStart(0, buildQuickStartFlags(group));
		enterGame();
	}

	/**
	 * On activity result hook (receives info from the bingo room).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// resultCode 2 resets everything and closes, 1 calls onReady, and RESULT_OK with a
		// GDConnectionInfo extra shows that text; any other result is ignored.
		if (requestCode == 2)
		{
			if (resultCode == 2)
			{
				GDBingoHDApplication.resetState();
				clearSession();
			}
			else
			{
				if (resultCode == 1)
				{
					onReady();
				}
				else
				{
					if (resultCode == RESULT_OK && data != null)
					{
						String connectionInfo = data.getStringExtra("GDConnectionInfo");
						if (connectionInfo != null)
						{
							showDialog(new MessageDialog(this, connectionInfo, getString(R.string.TVC_OK)));
						}
					}
				}
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On attached to window hook.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		refreshState();
	}

	/**
	 * On back pressed hook.<br>
	 * Closes the profile if it is open, otherwise asks for exit confirmation.
	 */
	@Override
	public void onBackPressed()
	{
		if (PlayerProfileFragment.getCurrentInstance().hasOpenPanels())
		{
			PlayerProfileFragment.getCurrentInstance().clickFirstAction();
		}
		else
		{
			showDialog(new ConfirmDialog(this, getString(R.string.LV_Are_you_sure_you_want_to_exit), getString(R.string.ADGC_Yes),
					getString(R.string.ADGC_No), new ConfirmListener()
					{
						@Override
						public void onNo() { /* no action */ }

						@Override
						public void onYes()
						{
							onReady();
						}
					}));
		}
	}

	/**
	 * On create hook.<br>
	 * Sets the content view and initializes views and listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_virtual_lobby);
		// Order matters: the fragment receives joinListener, and bindViews reads the stake lists
		// of both groups.
		createJoinListener();
		initFragment();
		createGroups();
		// Needs group75, group90 and hideRunnable from createGroups.
		bindViews();
		setupMusic();
	}

	/**
	 * On pause hook.<br>
	 * Dismisses the progress dialog instance if it was showing.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		// Si le progress bar s'affiche, on préempte pour le remmetre cache
		if (ProgressDialog.isActive())
			ProgressDialog.getInstance().dismiss();
	}

	/**
	 * On large or xlarge screen.
	 *
	 * @param view Le boutton qui a été cliqué
	 */
	public void onPlayClickLargeXlarge(View view)
	{
		// Compared by identity; any view other than the 75 button selects group 1.
		int group = (view == playBingo75Button) ? 0 : 1;
		quickPlay(group);
	}

	/**
	 * On play click hook.<br>
	 * Displays the play request dialog for the selected group.
	 *
	 * @param view The clicked view.
	 */
	public void onPlayClickNormal(View view)
	{
		// Compared by id; any other id selects group 1.
		int group = (view.getId() == R.id.playBingo75Button) ? 0 : 1;
		StakeSelector groupSelector = (group == 0) ? group75 : group90;
		showDialog(new PlayRequest(groupSelector, group));
	}

	/**
	 * On resume hook.<br>
	 * Resets play state and shows the resume dialog if pending.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// ajustement après un retour
		startedGame = false;
		setPlayEnabled(true);

		// tentative de création d'un dialog
		if (!isFinishing())
		{
			if (ResumeRequest.isPending())
				showDialog(new ResumeRequest());

			if (LobbyHandler.getInstance().hasStateChanged())
			{
				SettingsBuilder.getInstance().setLobbyMuted(true).setTableMuted(false).setLobbyEnabled(false);
			}
			playerInfoFragment.showTranslationDialog();
		}

	}

	/**
	 * On start hook.<br>
	 * Resumes any pending game state changes.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		if (LobbyHandler.getInstance().needsRefresh)
			resumePendingGame();

		Analytics.logScreen("main_menu_screen");
	}

	@Override
	public View getRootView()
	{
		return findViewById(R.id.rootView);
	}

	/**
	 * On session state changed hook.<br>
	 * Dispatches the received state code.
	 *
	 * @param state The new session state.
	 */
	@Override
	public void onSessionStateChanged(int state)
	{
		switch (state)
		{
		case 19:
			handleConnectionStatus();
			return;

		case 30:
			// Avoids stacking a second room when one is already in front.
			if (!(MessageQueueHandler.getActivity() instanceof BingoRoom))
			{
				openBingoRoom();
			}
			return;

		case 29:
			resumePendingGame();
			return;

		case 14:
		case 15:
		case 10001:
			clearSession();
			return;

		case 75:
			// Both selectors reload before the refresh, which also re-animates the bars to the
			// reloaded indices.
			group75.load();
			group90.load();
			refreshTables(EnumSet.of(LobbyRefresh.RefreshTable75, LobbyRefresh.RefreshTable90, LobbyRefresh.RefreshProgress));
			return;

		case 62:
			if (PagedDialog.hasPending() && !PagedDialog.wasShown())
				showDialog(new PagedDialog(this));
			return;

		case 76:
			playerInfoFragment.refreshBonuses();
			return;

		case 84:
			handlePendingLaunch();
			return;
		}
	}

	/**
	 * Lobby part variable refresh.
	 */
	private enum LobbyRefresh
	{
		/* Refresh table 75 */
		RefreshTable75,
		/* Refresh table 90 */
		RefreshTable90,
		/* Refresh progress */
		RefreshProgress
	}
}
