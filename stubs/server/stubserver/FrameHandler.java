package stubserver;

import java.io.IOException;

/**
 * Stand-in game server: answers one type of client frame.
 */
public interface FrameHandler {

    void handle(Connection connection, In body) throws IOException;
}
