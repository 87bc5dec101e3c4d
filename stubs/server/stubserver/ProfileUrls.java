package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in web API for the player profile (it is not the real server): player info (players),
 * the achievement definitions and their images (achievements, achievements/image), a player's
 * achievements (achievements/player), avatar upload and the stored avatars (avatar), account
 * deletion (account/delete) and the bonus notice per language (translations). The player
 * data of each account is kept here (ProfileUrls.of(server).profile(account)); grant gives an
 * achievement and tells the player's client.
 */
public class ProfileUrls {

    /** What the web API knows of one account beyond the game server's Account. */
    public static class Profile {
        public long gamesCompleted;
        public int level = 1;
        /** The stored avatar (JPEG as uploaded), null for none. */
        public byte[] photo;
        public int photoVersion;
        /** The ids of the achievements the player has. */
        public final List<Integer> achievements = new ArrayList<>();
    }

    private static final Map<StubServer, ProfileUrls> BY_SERVER = new ConcurrentHashMap<>();

    /** The achievements there are: id -> {value, name, description}. */
    public final Map<Integer, String[]> definitions = new LinkedHashMap<>();
    /** The bonus notice: language -> text. */
    public final Map<String, String> translations = new LinkedHashMap<>();
    /** While set, players fails (503), as a web API that does not answer. */
    public volatile boolean playersDown;
    /** When set, achievements/player answers this text as it is. */
    public volatile String playerAchievementsAnswer;
    /** How long translations waits before it answers (ms), as a slow network. */
    public volatile long translationsDelay;
    private final Map<Integer, Profile> profiles = new ConcurrentHashMap<>();
    private StubServer server;

    public static ProfileUrls of(StubServer server) {
        return BY_SERVER.get(server);
    }

    public Profile profile(Account account) {
        return profiles.computeIfAbsent(account.id, id -> new Profile());
    }

    /** The StubPart (StubServer.PARTS). */
    public static void install(StubServer server) {
        ProfileUrls part = new ProfileUrls();
        part.server = server;
        part.definitions.put(1, new String[] { "10", "First win", "Win a round" });
        part.definitions.put(13, new String[] { "20", "Regular", "Play ten rounds" });
        part.definitions.put(112, new String[] { "50", "Lucky", "Win with the first ball" });
        part.translations.put("en", "Bonus balloons give you extra coins!");
        part.translations.put("de", "Bonusballons bringen extra Münzen!");
        BY_SERVER.put(server, part);
        server.onUrl("players", part::players);
        server.onUrl("achievements", part::achievements);
        server.onUrl("achievements/image", exchange -> send(exchange, 200, "image/png", badge()));
        server.onUrl("achievements/player", part::playerAchievements);
        server.onUrl("avatar", part::avatar);
        server.onUrl("account/delete", part::deleteAccount);
        server.onUrl("translations", exchange -> {
            try {
                Thread.sleep(part.translationsDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StringBuilder json = new StringBuilder();
            part.translations.forEach((lang, text) -> json.append(json.length() == 0 ? "{" : ",")
                    .append('"').append(lang).append("\":\"").append(text.replace("\"", "\\\"")).append('"'));
            StubServer.reply(exchange, 200, "application/json", json.length() == 0 ? "{}" : json + "}");
        });
    }

    /** Gives the player the achievement and tells its client (62: code, 2018, the ids). */
    public void grant(Account account, int id) throws IOException {
        profile(account).achievements.add(id);
        Connection connection = server.findConnection(account);
        if (connection != null) {
            connection.send(Connection.LOBBY, 62, new Body().i32(account.id * 1000 + id).i32(2018).str(Integer.toString(id)));
        }
    }

    /** GET players?ids=1,2: the known ones among them. */
    private void players(HttpExchange exchange) throws IOException {
        if (playersDown) {
            StubServer.reply(exchange, 503, "text/plain", "unavailable");
            return;
        }
        StringBuilder xml = new StringBuilder("<players>");
        for (String id : StubServer.query(exchange).getOrDefault("ids", "").split(",")) {
            Account account = id.isEmpty() ? null : server.accounts.find(Integer.parseInt(id));
            if (account == null) {
                continue;
            }
            Profile p = profile(account);
            xml.append("<player><playerid>").append(account.id).append("</playerid><nick>").append(escape(account.login))
                    .append("</nick>");
            if (p.photo != null) {
                xml.append("<photourl>").append(escape(server.getApiBaseUrl() + "avatar?id=" + account.id + "&v=" + p.photoVersion))
                        .append("</photourl>");
            }
            xml.append("<games_completed>").append(p.gamesCompleted).append("</games_completed><money_won>0</money_won>")
                    .append("<money_lost>0</money_lost><game_chips>0</game_chips><data_points>0</data_points><exp_points>0</exp_points>")
                    .append("<level>").append(p.level).append("</level><vip>").append(account.vip ? 1 : 0).append("</vip></player>");
        }
        StubServer.reply(exchange, 200, "text/xml", xml.append("</players>").toString());
    }

    /** GET achievements: every definition, its image under achievements/image. */
    private void achievements(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<achievements>");
        definitions.forEach((id, d) -> xml.append("<achievement><id>").append(id).append("</id><value>").append(d[0])
                .append("</value><name>").append(escape(d[1])).append("</name><description>").append(escape(d[2]))
                .append("</description><photoURL>").append(server.getApiBaseUrl()).append("achievements/image?id=").append(id)
                .append("</photoURL></achievement>"));
        StubServer.reply(exchange, 200, "text/xml", xml.append("</achievements>").toString());
    }

    /** GET achievements/player?id=N: the ids, with no whitespace between them. */
    private void playerAchievements(HttpExchange exchange) throws IOException {
        if (playerAchievementsAnswer != null) {
            StubServer.reply(exchange, 200, "text/xml", playerAchievementsAnswer);
            return;
        }
        Account account = server.accounts.find(Integer.parseInt(StubServer.query(exchange).get("id")));
        if (account == null) {
            StubServer.reply(exchange, 404, "text/plain", "no such player");
            return;
        }
        StringBuilder xml = new StringBuilder("<player player_id=\"" + account.id + "\">");
        for (int id : profile(account).achievements) {
            xml.append("<achievementid>").append(id).append("</achievementid>");
        }
        StubServer.reply(exchange, 200, "text/xml", xml.append("</player>").toString());
    }

    /**
     * POST avatar?id=N (multipart, file part "image"): stores it, and the player's photourl then
     * points at it; GET avatar?id=N answers the stored image.
     */
    private void avatar(HttpExchange exchange) throws IOException {
        Account account = server.accounts.find(Integer.parseInt(StubServer.query(exchange).get("id")));
        Profile p = account == null ? null : profile(account);
        if ("GET".equals(exchange.getRequestMethod())) {
            if (p == null || p.photo == null) {
                StubServer.reply(exchange, 404, "text/plain", "no avatar");
            } else {
                send(exchange, 200, "image/jpeg", p.photo);
            }
            return;
        }
        byte[] image = filePart(exchange, "image");
        if (p == null || image == null || image.length == 0) {
            StubServer.reply(exchange, 400, "text/plain", p == null ? "No such player" : "No image was sent");
            return;
        }
        p.photo = image;
        p.photoVersion++;
        StubServer.reply(exchange, 200, "text/plain", "stored");
    }

    /** GET account/delete?id=&token=: the player of that session token only. */
    private void deleteAccount(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        Account account = server.accounts.find(Integer.parseInt(query.get("id")));
        if (account == null || account.token == null || !account.token.equals(query.get("token"))) {
            StubServer.reply(exchange, 200, "text/plain", "not deleted");
            return;
        }
        server.accounts.remove(account);
        profiles.remove(account.id);
        StubServer.reply(exchange, 200, "text/plain", "deleted");
    }

    /** The content of the multipart file part of that name, or null. */
    private static byte[] filePart(HttpExchange exchange, String name) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        int part = text.indexOf("name=\"" + name + "\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An achievement's image: one plain square. */
    private static byte[] badge() throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
