package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in game server: builds a frame body in the client's DataReader encoding (big-endian
 * numbers, one byte per boolean and unsigned byte, strings as an int byte count, -1 for null,
 * then UTF-8).
 */
public class Body {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Body u8(int value) {
        out.write(value);
        return this;
    }

    public Body bool(boolean value) {
        return u8(value ? 1 : 0);
    }

    public Body i16(int value) {
        return u8(value >> 8).u8(value);
    }

    public Body i32(int value) {
        return u8(value >> 24).u8(value >> 16).u8(value >> 8).u8(value);
    }

    public Body i64(long value) {
        return i32((int) (value >> 32)).i32((int) value);
    }

    public Body str(String value) {
        if (value == null) {
            return i32(-1);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        i32(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public byte[] bytes() {
        return out.toByteArray();
    }
}
