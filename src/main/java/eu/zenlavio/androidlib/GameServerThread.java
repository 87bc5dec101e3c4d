package eu.zenlavio.androidlib;

import android.util.SparseArray;

import app.bingo.dispatch.GameMessageHandler;
import eu.zenlavio.bingo.utils.NetLib;

/**
 * The work of the thread that drives the native library: it calls NetLib.update(), which reads
 * what the game server sent and hands each whole frame to dispatch on this thread. While
 * suspended (the app in the background) it reads nothing.
 */
public class GameServerThread implements Runnable {

	private static final long IDLE_MILLIS = 20L;

	private static GameServerThread instance;

	private final SparseArray<MessageQueueHandler> handlers;
	private boolean suspended;
	private boolean sidLoggedIn;

	/**
	 * Null until a game session starts the thread.
	 */
	public static GameServerThread getInstance() {
		return instance;
	}

	/**
	 * Starts the one thread; handlers maps each channel to the handler of its messages.
	 */
	public static void startInstance(SparseArray<MessageQueueHandler> handlers) {
		if (instance == null) {
			instance = new GameServerThread(handlers);
			Thread thread = new Thread(instance, "GameServerThread");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private GameServerThread(SparseArray<MessageQueueHandler> handlers) {
		this.handlers = handlers;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				while (suspended) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			if (!NetLib.update()) {
				try {
					Thread.sleep(IDLE_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Builds the message at once, because the reader is reused for the next frame, and posts it to
	 * the handler of the frame's channel. A type that createMessage does not know is dropped.
	 */
	public void dispatch(DataReader reader) {
		IdentifiedMessage message = GameMessageHandler.createMessage(reader);
		MessageQueueHandler handler = handlers.get(reader.getChannel());
		if (message != null && handler != null) {
			handler.send(message);
		}
	}

	public synchronized void suspend() {
		suspended = true;
	}

	public synchronized void wake() {
		suspended = false;
		notifyAll();
	}

	/**
	 * True when the session was opened with a sign-in token rather than a password.
	 */
	public boolean isSidLoggedIn() {
		return sidLoggedIn;
	}

	public void setSidLoggedIn(boolean sidLoggedIn) {
		this.sidLoggedIn = sidLoggedIn;
	}
}
