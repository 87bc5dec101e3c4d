package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in web API: the shop's offers (clientinfo) and the purchase check, which holds no store
 * key and so verifies nothing.
 */
public class ShopUrls implements StubPart {

    public static final String OFFERS = "{\"offers\":["
            + "{\"id\":\"coins_1000\",\"name\":\"1000 coins\",\"amount\":1000,\"bonusPercent\":0},"
            + "{\"id\":\"coins_5000\",\"name\":\"5000 coins\",\"amount\":5000,\"bonusPercent\":10},"
            + "{\"id\":\"coins_20000\",\"name\":\"20000 coins\",\"amount\":20000,\"bonusPercent\":25}]}";

    /** The purchase checks asked for so far (their form bodies), oldest first. */
    public static final List<String> verifyForms = new CopyOnWriteArrayList<>();

    @Override
    public void install(StubServer server) {
        server.onUrl("clientinfo", exchange -> StubServer.reply(exchange, 200, "application/json", OFFERS));
        server.onUrl("purchases/verify", exchange -> {
            verifyForms.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            StubServer.reply(exchange, 200, "application/json", "{\"verified\":false}");
        });
    }
}
