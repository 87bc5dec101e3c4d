/*
 * Gives the game's screens a shared base with common lifecycle and session handling. Finishing
 * goes through finishWithResult: code 2 after a cancel, code 1 after the logout in onReady. A
 * static flag shared by all instances pairs onStop with onResume, so the server thread and NetLib
 * listeners are suspended once when the app goes to the background and woken once on return. The
 * class also shows launch or promo dialogs from a pending message, asks to confirm quitting a
 * running game, and requests notification permission. Subclasses supply startGame.
 */
package eu.zenlavio.bingo.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.GameMessageHandler;
import app.bingo.dispatch.LobbyHandler;
import app.coupon.GameState;
import app.coupon.SettingsBuilder;
import app.dialogs.ConfirmDialog;
import app.dialogs.MessageDialog;
import app.wire.StringMessage;
import app.wire.TimedMessage;

import billing.BillingManager;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.CacheRegistry;
import eu.zenlavio.androidlib.DowntimeTracker;
import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.GameServerThread;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.LoginPrefs;
import eu.zenlavio.bingo.utils.NetLib;
import eu.zenlavio.bingohd.R;

import listeners.ConfirmListener;

import java.util.logging.Logger;

import popups.LaunchDialog;
import popups.PromoDialog;

import session.SessionManager;

import analytics.Analytics;

public abstract class GameActivity extends GanymedeActivity
{
	private static final Logger logger = Logger.getLogger(GameActivity.class.getSimpleName());

	/**
	 * Static, so one instance's onStop and another's onResume share it. It is set only in onStop
	 * and cleared only in onResume.
	 */
	private static boolean listenersSuspended= false;
		
	protected final boolean keepAlive= false;
	
	/**
	 * With a null intent only the code is set. The transition override comes after finish so it
	 * applies to this activity's exit.
	 */
	protected void finishWithResult(int resultCode, Intent intent)
	{
		if(intent != null)
			setResult(resultCode, intent);
		else
			setResult(resultCode);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	/**
	 * Clears the lobby and table selection before leaving with code 2.
	 */
	protected void closeWithCancel()
	{
		SettingsBuilder.getInstance().resetLobby().resetTable();
		finishWithResult(2, null);
	}

	/**
	 * Reads the first comma-separated field of the pending message's owner as a promo value and
	 * shows PromoDialog if the value is between 1 and 99998 and at least 600000 ms have passed.
	 * Example: owner "250,x", now 1000000, last 300000 gives a gap of 700000, so PromoDialog(250)
	 * is shown and the last-shown time becomes 1000000.
	 */
	protected void handlePendingLaunch()
	{
		TimedMessage pending= GameMessageHandler.reincarnation;
		if(pending != null)
		{
			// A null owner skips to clearing the message. An empty owner splits to [""], which the
			// isEmpty check rejects.
			String[] params= (pending.owner != null ? pending.owner.split(",") : null);
			if(params != null && params.length > 0)
			{
				if(!params[0].isEmpty())
				{
					int dpr= Integer.parseInt(params[0]);
					if(dpr > 0 && dpr < 99999)
					{
						long now= System.currentTimeMillis();
						long last= PromoDialog.getLastShownTime();
						// show the promo at most once every 10 minutes
						if(now - last >= 600000L)
						{
							showDialog(new PromoDialog(dpr));
							PromoDialog.setLastShownTime(now);
						}
					}
				}
			}
			// Cleared whether or not a promo was shown, so each pending message is handled at most
			// once.
			GameMessageHandler.reincarnation= null;
		}
		else if(!LaunchDialog.hasBeenShown())
		{
			showDialog(new LaunchDialog());
		}
	}

	/**
	 * If canAutoPlay is true, the handler runs only after Yes on a dialog warning that bought
	 * coupons are lost, and No does nothing. Otherwise the handler runs at once.
	 */
	public void confirmQuitThen(final Runnable handler)
	{
		if(GameState.getInstance().canAutoPlay())
		{
			String message= AppContext.getString(R.string.AL_Do_you_want_quit_this_game) + " "
					+ AppContext.getString(R.string.AL_All_bought_coupons_will_be_lost);
			ConfirmDialog dlg= new ConfirmDialog(this, message,
					AppContext.getString(R.string.AL_Yes), AppContext.getString(R.string.AL_No),
					new ConfirmListener()
					{
						@Override
						public void onNo() { /* no action */ }

						@Override
						public void onYes()
						{
							handler.run();
						}
					});
			showDialog(dlg);
		}
		else
			handler.run();
	}

	@Override
	protected void onCreate(Bundle state)
	{
		if(state != null)
		{
			// Restoring from a saved state is not supported: restart the whole process
			logger.severe("onCreate with Bundle - killing my process...");
			Process.killProcess(Process.myPid());
		}
		else
			super.onCreate(null);

		// Notifications need the player's permission from API 33 on; the answer (request 1001) is
		// logged in onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1001);
	}

	@Override
	public void onLowMemory()
	{
		// The cache is cleared before the framework's own low-memory handling.
		CacheRegistry.getInstance().clear();
		super.onLowMemory();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(requestCode == 1001)
		{
			// An empty result array counts as disallowed. Other request codes go only to super.
			if(grantResults.length > 0 && grantResults[0]  == PackageManager.PERMISSION_GRANTED)
				Analytics.logEvent("request_permission", "notification", new String[] { "allowed" });
			else
				Analytics.logEvent("request_permission", "notification", new String[] { "disallowed" });
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Wakes the server thread and listeners only if onStop suspended them. Clearing the flag
		// makes a second resume a no-op.
		if(listenersSuspended)
		{
			GameServerThread.getInstance().wake();
			NetLib.resumeListeners();
			listenersSuspended= false;
		}
		// The time offset is refreshed on every resume, suspended or not.
		GameApiUrls.setTimeOffset(NetLib.getServerTimeInSeconds());

		// Checks for a bonus only when settings exist and the balance is below 500. For example,
		// 499 sends the check and 500 does not.
		if(AppContext.getSettings() != null && AppContext.getSettings().getBalance() < 500L)
			NetLib.sendBonusCheck();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs the purchases task on every start.
		BillingManager.INSTANCE.runPurchasesTask();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Suspends only when this activity is not finishing, the shared resumed flag is false and
		// nothing is already suspended, so a suspend is never repeated.
		if(!isFinishing() && !GanymedeActivity.resumed && !listenersSuspended)
		{
			listenersSuspended= true;
			GameServerThread.getInstance().suspend();
			NetLib.suspendListeners();
		}
	}

	/**
	 * Logout path: clears the selection, drops stored credentials unless remember-login is on,
	 * ends the session, resets app state, empties the handler caches, closes billing, then
	 * finishes with code 1.
	 */
	@Override
	public void onReady()
	{
		SettingsBuilder.getInstance().resetLobby().resetTable();

		if(!SessionManager.getInstance().isRememberLogin())
			LoginPrefs.getInstance().clearCredentials();
		SessionManager.getInstance().logout();
		GDBingoHDApplication.resetState();

		LobbyHandler.getInstance().clearCache();
		BingoTableHandler.getInstance().clearCache();
		BillingManager.INSTANCE.endConnection();

		finishWithResult(1, null);
	}

	@Override
	public void onNetworkStateChanged(boolean available)
	{
		// The same downtime text is either sent to the lobby as a StringMessage when the network
		// returns or shown in an OK dialog when it is lost.
		if(available)
		{
			StringMessage message= new StringMessage(DowntimeTracker.getInstance().getMessage());
			LobbyHandler.getInstance().send(message);
		}
		else
		{
			showDialog(new MessageDialog(this, DowntimeTracker.getInstance().getMessage(), "OK"));
		}
	}

	public abstract void startGame();
}
