package stubserver;

/**
 * Stand-in game server: a part of the stand-in (tables and rounds, web API URLs ...) that adds
 * its frame handlers and URLs when the server starts. Listed in StubServer.PARTS.
 */
public interface StubPart {

    void install(StubServer server);
}
