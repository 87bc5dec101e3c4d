package stubserver;

/**
 * Stand-in web API: the shop's offers (clientinfo) and the purchase check, which holds no store
 * key and so verifies nothing.
 */
public class ShopUrls implements StubPart {

    private static final String OFFERS = "{\"offers\":["
            + "{\"id\":\"coins_1000\",\"name\":\"1000 coins\",\"amount\":1000,\"bonusPercent\":0},"
            + "{\"id\":\"coins_5000\",\"name\":\"5000 coins\",\"amount\":5000,\"bonusPercent\":10},"
            + "{\"id\":\"coins_20000\",\"name\":\"20000 coins\",\"amount\":20000,\"bonusPercent\":25}]}";

    @Override
    public void install(StubServer server) {
        server.onUrl("clientinfo", exchange -> StubServer.reply(exchange, 200, "application/json", OFFERS));
        server.onUrl("purchases/verify", exchange -> StubServer.reply(exchange, 200, "application/json", "{\"verified\":false}"));
    }
}
