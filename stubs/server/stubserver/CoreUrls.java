package stubserver;

import java.util.Map;

/**
 * Stand-in web API: players online and jackpot (stats), the maintenance window (downtimes), the
 * one room, which is this game server (rooms), and new accounts (register). Rooms and
 * downtimes fail while StubServer.roomsDown is set; a new account waits for its e-mail
 * confirmation while StubServer.confirmEmail is set.
 */
public class CoreUrls implements StubPart {

    @Override
    public void install(StubServer server) {
        server.onUrl("stats", exchange -> {
            int online = 0;
            for (Connection connection : server.getConnections()) {
                if (connection.account != null) {
                    online++;
                }
            }
            StubServer.reply(exchange, 200, "application/json", "{\"playersOnline\":" + online + ",\"jackpot\":" + server.jackpot + "}");
        });
        server.onUrl("downtimes", exchange -> StubServer.reply(exchange, server.roomsDown ? 503 : 200, "application/json",
                "{\"start\":" + server.maintenanceStart + ",\"end\":" + server.maintenanceEnd + ",\"enabled\":" + server.maintenance + "}"));
        server.onUrl("rooms", exchange -> {
            String[] address = server.getGameAddress().split(":");
            StubServer.reply(exchange, server.roomsDown ? 503 : 200, "application/json",
                    "[{\"id\":1,\"host\":\"" + address[0] + "\",\"port\":\"" + address[1] + "\",\"flags\":256}]");
        });
        server.onUrl("register", exchange -> {
            Map<String, String> query = StubServer.query(exchange);
            Account account = server.accounts.register(query.get("login"), query.get("password"), query.get("email"));
            String data = account != null
                    ? "<error>" + (server.confirmEmail ? 200 : 0) + "</error><msg>Registered</msg><player_id>" + account.id + "</player_id>"
                    : "<error>20</error><msg>This account already exists</msg><player_id>0</player_id>";
            StubServer.reply(exchange, 200, "text/xml", "<register><errors><data>" + data + "</data></errors></register>");
        });
    }
}
