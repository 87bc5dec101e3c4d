/*
 * Base activity that shows one dialog fragment at a time under the tag "dialog". Dialogs requested
 * while no activity is resumed are queued and shown on resume and post-resume. Lifecycle hooks
 * register this activity with MessageQueueHandler, suspend and wake GameServerThread, set up and
 * release SoundEffects, and cancel the local notification on start and schedule it on stop. The
 * resumed flag is static, so it is shared across all instances of subclasses.
 */
package eu.zenlavio.androidlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.BaseDialog;

import com.facebook.appevents.AppEventsLogger;

import sound.SoundEffects;

import java.util.LinkedList;
import java.util.logging.Logger;

public abstract class GanymedeActivity extends FullScreenActivity {

	private static final Logger logger = Logger.getLogger(GanymedeActivity.class.getSimpleName());
	private final LinkedList<DialogFragment> pendingFragments = new LinkedList<>();

	/**
	 * Static: one instance pausing sets it false for all, which queues dialogs of any instance
	 * until some instance resumes.
	 */
	protected static boolean resumed = false;
	protected boolean foreground = false;
	protected boolean keepDialogs = false;

	private void showPendingFragments() {
		while(!pendingFragments.isEmpty()) {
			showDialog(pendingFragments.removeFirst());
		}
	}

	public void showDialog(DialogFragment dialog) {
		// A dialog already added is ignored, so showing it twice does not add a second copy.
		if(dialog.isAdded()) {
			return;
		}

		if(!resumed) {
			pendingFragments.add(dialog);
			return;
		}

		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Only one "dialog" fragment is kept: the previous one is removed in the same
			// transaction.
			Fragment prevDialog = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prevDialog != null && prevDialog.isAdded()) {
				transaction.remove(prevDialog);
			}
			transaction.addToBackStack(null);
			dialog.show(transaction, "dialog");
			// Running the transaction at once makes isAdded true immediately, so the check above
			// stops a repeat call.
			getSupportFragmentManager().executePendingTransactions();
		} catch (IllegalStateException ex) {
			logger.severe(ex.toString());
		}
	}

	public abstract void onNetworkStateChanged(boolean available);
	public abstract void onSessionStateChanged(int messageId);
	public void onReady() {}

	@Override
	public void onBackPressed() {
		// Always throws, so back handling must go through the other method named in the message.
		throw new RuntimeException("Don't use this method - use Ganymede.Activity.handleBackPressed() instead!");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		if (!SoundEffects.isInitialized())
			SoundEffects.getInstance().init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		foreground = false;
		resumed = false;

		if(GameServerThread.getInstance() != null) {
			GameServerThread.getInstance().suspend();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Checked again after resume, because fragment transactions are more reliably allowed once
		// post-resume has run.
		if(!pendingFragments.isEmpty()) {
			showPendingFragments();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		foreground = true;

		MessageQueueHandler.setActivity(this);

		if(!pendingFragments.isEmpty()) {
			showPendingFragments();
		}
		
		if(GameServerThread.getInstance() != null) {
			GameServerThread.getInstance().wake();
		}

		if (!SoundEffects.isInitialized())
			SoundEffects.getInstance().init();
		
		AppEventsLogger.activateApp(getApplication());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Clear local notification
		NotificationScheduler.cancel(AppContext.getContext(), true);
	}

	@Override
	protected void onStop() {
		// Dialogs are dismissed before super.onStop, while fragment transactions are still
		// allowed.
		dismissDialogs();
		
		super.onStop();
		
		// Because resumed is static, sounds are kept and no notification is scheduled when another
		// instance has already resumed.
		if (!resumed && !keepDialogs) {
			SoundEffects.release();
			
			// Schedule the next local notification
			NotificationScheduler.schedule(AppContext.getContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroyed activity no longer takes the messages, nor keeps a new launch from starting.
		if (MessageQueueHandler.getActivity() == this) {
			MessageQueueHandler.setActivity(null);
		}
	}

	protected void dismissDialogs() {
		Fragment current = getSupportFragmentManager().findFragmentByTag("dialog");
		// Dismisses tagged dialogs one by one; a persistent dialog stops the loop and stays shown,
		// and so does one that its dismiss left in place (it failed, or had run before).
		while(current != null) {
			try {
				BaseDialog dialog = (BaseDialog) current;
				if (dialog.isPersistent()) {
					return;
				}
				dialog.dismiss();
			} catch (Exception ex) {
				logger.severe(ex.toString());
			}
			Fragment dismissed = current;
			current = getSupportFragmentManager().findFragmentByTag("dialog");
			getSupportFragmentManager().executePendingTransactions();
			// Guards the loop: if the same fragment is still tagged and added after its dismiss,
			// the loop would never end.
			if (current == dismissed && current.isAdded()) {
				return;
			}
		}
	}

	/**
	 * Returns false when the connectivity service or an active network is missing.
	 */
	protected boolean isNetworkAvailable() {
		boolean result = false;

		ConnectivityManager connectivityManager =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			result = networkInfo != null
					&& networkInfo.isConnectedOrConnecting();
		}

		return result;
	}
}
