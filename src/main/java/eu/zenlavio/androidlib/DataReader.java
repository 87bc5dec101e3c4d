package eu.zenlavio.androidlib;

import java.nio.charset.StandardCharsets;

/**
 * Reads one game server frame body: big-endian ints, longs and shorts, one byte per boolean and
 * unsigned byte, and strings as an int byte count (-1 for null) followed by that many UTF-8
 * bytes. The handle packs the frame's channel (high 16 bits) and message type (low 16 bits).
 */
public class DataReader {

	private byte[] data;
	private int handle;
	private int position;

	/**
	 * Starts reading the given body from its first byte. The array may be longer than the body.
	 */
	public void setData(byte[] data, int handle) {
		this.data = data;
		this.handle = handle;
		this.position = 0;
	}

	/**
	 * The frame's message type.
	 */
	public int getMessageType() {
		return handle & 0xFFFF;
	}

	/**
	 * The frame's channel: 0 lobby, 1 table.
	 */
	public int getChannel() {
		return handle >>> 16;
	}

	public int readUnsignedByte() {
		return data[position++] & 0xFF;
	}

	public boolean readBoolean() {
		return readUnsignedByte() != 0;
	}

	public short readShort() {
		int high = readUnsignedByte();
		return (short) ((high << 8) | readUnsignedByte());
	}

	public int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | readUnsignedByte();
		}
		return value;
	}

	public long readLong() {
		long high = readInt() & 0xFFFFFFFFL;
		return (high << 32) | (readInt() & 0xFFFFFFFFL);
	}

	public String readString() {
		int length = readInt();
		if (length < 0) {
			return null;
		}
		String value = new String(data, position, length, StandardCharsets.UTF_8);
		position += length;
		return value;
	}

	public BitSet32 readBitSet32() {
		return new BitSet32(readInt());
	}
}
