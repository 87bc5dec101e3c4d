package eu.zenlavio.androidlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.social.ui.PlayerProfileFragment;
import eu.zenlavio.bingo.utils.NetLib;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A handler on the main thread for one game server channel (its server id). Each message it has
 * applied is announced to the current activity through onSessionStateChanged(message id).
 * A disabled handler announces nothing; a muted one, or one whose activity is not resumed, holds
 * the messages back until it is unmuted or an activity resumes.
 */
public class MessageQueueHandler extends Handler {

	private static final long PING_INTERVAL = 30000L;

	protected static GanymedeActivity activity;
	private static String statusText;
	private static long latency;
	private static MessageQueueHandler instance;
	private static final ArrayList<MessageQueueHandler> handlers = new ArrayList<>();

	private final LinkedList<IdentifiedMessage> cache = new LinkedList<>();
	private int serverId;
	private boolean enabled = true;
	private boolean muted;
	private boolean paused;
	private int pingCounter;
	private long pingSentAt;

	private final Runnable pingTask = new Runnable() {
		@Override
		public void run() {
			ping();
		}
	};

	public MessageQueueHandler() {
		super(Looper.getMainLooper());
		if (instance == null) {
			instance = this;
		}
		handlers.add(this);
	}

	/**
	 * The first handler made; any of them runs posted work on the main thread.
	 */
	public static MessageQueueHandler getInstance() {
		return instance;
	}

	public static GanymedeActivity getActivity() {
		return activity;
	}

	/**
	 * Called when an activity resumes: messages held for want of an activity go to it now.
	 */
	public static void setActivity(GanymedeActivity activity) {
		MessageQueueHandler.activity = activity;
		for (MessageQueueHandler handler : handlers) {
			if (handler.isPaused()) {
				handler.resume(true);
			}
		}
	}

	/**
	 * The last status text: a server's refusal or goodbye, or a connection problem.
	 */
	public static String getStatusText() {
		return statusText;
	}

	public static void setStatusText(String statusText) {
		MessageQueueHandler.statusText = statusText;
	}

	/**
	 * Milliseconds between the last ping and its pong.
	 */
	public static long getLatency() {
		return latency;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * Announces the message to the current activity, or holds it back (see the class comment).
	 */
	public void dispatchMessage(IdentifiedMessage message) {
		if (!enabled) {
			return;
		}
		if (muted) {
			cache.add(message);
			return;
		}
		if (paused || activity == null || !GanymedeActivity.resumed) {
			paused = true;
			cache.add(message);
			return;
		}
		activity.onSessionStateChanged(message.getMessageId());
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Ends a pause; the held messages are announced when deliver is true and dropped otherwise.
	 */
	public void resume(boolean deliver) {
		paused = false;
		flush(deliver);
	}

	private void flush(boolean deliver) {
		ArrayList<IdentifiedMessage> held = new ArrayList<>(cache);
		cache.clear();
		if (deliver) {
			for (IdentifiedMessage message : held) {
				dispatchMessage(message);
			}
		}
	}

	/**
	 * Drops the held messages.
	 */
	public void clearCache() {
		cache.clear();
		paused = false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Unmuting announces what arrived meanwhile.
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;
		if (!muted) {
			flush(true);
		}
	}

	public boolean shouldMute() {
		return muted;
	}

	/**
	 * True when messages arrived while this handler was muted.
	 */
	public boolean hasStateChanged() {
		return muted && !cache.isEmpty();
	}

	/**
	 * Hands a message to this handler as if the server had sent it on its channel.
	 */
	public void send(IdentifiedMessage message) {
		sendMessage(obtainMessage(serverId, message));
	}

	/**
	 * Sends a ping and repeats every 30 s until stopPing.
	 */
	public void ping() {
		removeCallbacks(pingTask);
		pingSentAt = SystemClock.elapsedRealtime();
		NetLib.sendPing(++pingCounter);
		postDelayed(pingTask, PING_INTERVAL);
	}

	public void stopPing() {
		removeCallbacks(pingTask);
	}

	/**
	 * The pong of the last ping: sets the latency and shows it on the profile's ping icon.
	 */
	public void onPongReceived() {
		latency = SystemClock.elapsedRealtime() - pingSentAt;
		if (PlayerProfileFragment.getCurrentInstance() != null) {
			PlayerProfileFragment.getCurrentInstance().updatePingAsync(latency, false);
		}
	}
}
