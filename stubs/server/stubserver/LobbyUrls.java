package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in web API: the lobby's promotions (the banner that the launch promotion shows), one
 * entry whose banner, a plain coloured PNG, this stand-in serves too; an error page while
 * StubServer.promotionsDown is set.
 */
public class LobbyUrls implements StubPart {

    @Override
    public void install(StubServer server) {
        server.onUrl("promotions", exchange -> {
            if (server.promotionsDown) {
                StubServer.reply(exchange, 503, "text/html", "<html><body>Service unavailable</body></html>");
                return;
            }
            StubServer.reply(exchange, 200, "application/json",
                    "[{\"bannerUrls\":{\"en\":\"" + server.getApiBaseUrl() + "banners/en.png\"}}]");
        });
        server.onUrl("banners/", exchange -> {
            byte[] png = banner();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
    }

    private static byte[] banner() throws IOException {
        BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE0A020));
        g.fillRect(0, 0, 300, 150);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
