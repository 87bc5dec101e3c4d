package eu.zenlavio.androidlib;

import app.listeners.DowntimeListener;

import com.google.gson.Gson;

import network.HttpClient;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * The rooms, from the web API's room list (JSON array of
 * {"id":N,"host":"...","port":"...","flags":N}). A subclass picks from them in onRoomsParsed.
 */
public abstract class RoomListLoader {
	private static final Logger logger = Logger.getLogger(RoomListLoader.class.getSimpleName());

	protected static ArrayList<RoomEntry> rooms = new ArrayList<>();
	private static boolean roomsLoaded = false;
	private DowntimeListener listener = null;

	/**
	 * One room: its id, the host and port strings that joining a table in it takes, and its flags
	 * (0x100: the room selected at start).
	 */
	public static class RoomEntry {
		public int id;
		public String host;
		public String port;
		public int flags;
	}

	/**
	 * Called after a new list has replaced the rooms.
	 */
	protected abstract void onRoomsParsed();

	public void setListener(DowntimeListener listener) {
		this.listener = listener;
	}

	public boolean isRoomsLoaded() {
		return roomsLoaded;
	}

	public boolean hasRoom(int id) {
		return findRoom(id) != null;
	}

	/**
	 * Null when no room has the id.
	 */
	public RoomEntry findRoom(int id) {
		for (RoomEntry room : rooms) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}

	/**
	 * Loads the rooms again; the listener is told how it went (on the main looper).
	 */
	public void refresh() {
		try {
			HttpClient.getInstance().download(new URL(GameApiUrls.buildRoomsUrl()), new HttpClient.DownloadCallback() {
				private RoomEntry[] entries = null;

				@Override
				public void onFailure() {
					if (listener != null) {
						listener.onFailed();
					}
				}

				@Override
				public void onData(byte[] data) {
					entries = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), RoomEntry[].class);
				}

				@Override
				public void onSuccess() {
					rooms = new ArrayList<>(Arrays.asList(entries));
					roomsLoaded = true;
					onRoomsParsed();
					if (listener != null) {
						listener.onLoaded();
					}
				}
			});
		} catch (Exception e) {
			logger.severe(e.toString());
			if (listener != null) {
				listener.onFailed();
			}
		}
	}
}
