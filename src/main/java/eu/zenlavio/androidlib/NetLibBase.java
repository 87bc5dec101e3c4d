/*
 * Declares native networking calls and passes incoming messages back to Java. onNetMsgNotify asks
 * for a buffer of the given size, copies the message into it through getNetMessage, loads it into
 * a single reused DataReader with the given handle, and sends that reader to GameServerThread.
 */
package eu.zenlavio.androidlib;

public abstract class NetLibBase {

	public static native boolean connect(String host, String password);

	public static native boolean connectSid(String host, String sid, int userId);
	
	public static native void shutdown();

	public static native void sendPing(int counter);

	public static native void addToFriends(int userId);

	public static native void removeFromFriends(int userId);

	public static native boolean update();

	public static native void getNetMessage(byte[] data);

	private static byte[] buffer;

	/**
	 * Grows only: sizes 100 then 50 keep the 100-byte array, so its length can exceed the message
	 * size.
	 */
	protected static byte[] ensureBuffer(int size) {
		if (buffer == null || buffer.length < size) {
			buffer = new byte[size];
		}
		return buffer;
	}

	protected static DataReader netMessage;

	protected static void onNetMsgNotify(int msgId, int size, int handle) {
		if(netMessage == null) {
			netMessage = new DataReader();
		}

		byte[] buffer = ensureBuffer(size);
		getNetMessage(buffer);
		// The same reader object is reused for every message, so its contents are replaced by the
		// next call.
		netMessage.setData(buffer, handle);

		GameServerThread.getInstance().dispatch(netMessage);
	}
}
