package eu.zenlavio.androidlib;

/**
 * Base of every game server message; the id is the wire type it was read from (or 10001 for a
 * connection error made on this side).
 */
public abstract class IdentifiedMessage {

	private int messageId;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
}
