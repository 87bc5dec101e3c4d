package stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in game server: reads a frame body that the client wrote (same encoding as Body).
 */
public class In {

    private final ByteBuffer buffer;

    public In(byte[] body) {
        buffer = ByteBuffer.wrap(body);
    }

    public int i32() {
        return buffer.getInt();
    }

    public long i64() {
        return buffer.getLong();
    }

    public String str() {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
