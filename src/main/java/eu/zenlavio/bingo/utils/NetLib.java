/*
 * Java face of the native networking library. The static block loads that library when the class
 * is first used, so the native declarations below can link to their bodies. onNetMsgError runs the
 * other way: it turns an error text into a StringMessage and hands it to the lobby or table
 * handler on the UI thread.
 */
package eu.zenlavio.bingo.utils;

import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.NetLibBase;

import app.bingo.dispatch.BingoTableHandler;
import app.bingo.dispatch.LobbyHandler;

import app.wire.StringMessage;

public class NetLib extends NetLibBase
{
	static
	{
		// If the library cannot be loaded, this throws UnsatisfiedLinkError, class initialization
		// fails, and no member of NetLib can be used.
		System.loadLibrary("gdbingo");
	}


	/**
	 * Bodies come from the native library and link through JNI names, so renaming the package, the
	 * class or a method, or changing parameter types, breaks the link at call time.
	 */
	public static native void init(int versionCode, String deviceId, String countryHelper, long timeZone, String loginToken, String version);
	public static native int getLastConnectionMode();
	public static native void resumeListeners();
	public static native void suspendListeners();
	public static native void sendChatMessage(String message);
	public static native void leaveCurrentTable();
	public static native void reconnectToOwnTable();
	public static native boolean joinFriendPart1(int tableId, String host, String info);
	public static native void joinFriendPart2();
	public static native void sendWatchTable(int tableId);
	public static native void sendQuickStart(int amount, int groupType);
	public static native void sendButtonClicked(int instanceId, int a, int b);
	public static native int getCurrentTableId();
	public static native int getCurrentGameID();
	public static native int getOurPosition();
	public static native boolean areThereAnyWatchers();
	public static native void sendBonusCheck();
	public static native int getPenaltyLeft();
	public static native void sendRegistrationBonusCheck();
	public static native long getServerTimeInSeconds();
	public static native boolean correctReport();
	public static native void setAppVersion(String version);


	/**
	 * This may be called off the UI thread, so the handlers are run on the UI thread of the
	 * current activity. Channel 0 goes to the lobby and 1 to the table. Any other channel is
	 * dropped.
	 */
	public static void onNetMsgError(final String text, final int channel)
	{
		// The parameters are final so the anonymous Runnable can capture them. If getActivity
		// returns null, this line throws a NullPointerException.
		MessageQueueHandler.getActivity().runOnUiThread(
			new Runnable(){
				public void run(){
					switch(channel)
					{
					case 0:
						// A fresh StringMessage wraps the text for each call, so a handler never
						// shares a message object with another call.
						LobbyHandler.getInstance().onAccountEvent(new StringMessage(text));
						break;
					case 1:
						BingoTableHandler.getInstance().onAccountEvent(new StringMessage(text));
						break;
					}
				}
			}
		);
	}
}
