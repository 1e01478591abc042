/*
 * Stand-in for the game's banner image server ap.banners.example:
 * GET /php/newApp/adBannerImage/<id>_<j|e>.gif answers a plain placeholder GIF for the banner, one
 * solid colour made from the id (a little lighter for the "e" image).
 */
package gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BannerServer implements HttpHandler {
	static final int WIDTH = 320;
	static final int HEIGHT = 50;

	BannerServer() {
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		GameServers.fields(exchange, GameServers.body(exchange));
		String path = exchange.getRequestURI().getPath();
		String file = path.substring("/php/newApp/adBannerImage/".length());
		int sep = file.lastIndexOf('_');
		if (sep <= 0 || !(file.endsWith("_j.gif") || file.endsWith("_e.gif"))) {
			GameServers.replyText(exchange, 404, "not found");
			return;
		}
		String id = file.substring(0, sep);
		Color color = new Color(0x404040 | (id.hashCode() & 0xbfbfbf));
		if (file.endsWith("_e.gif")) {
			color = color.brighter();
		}
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageIO.write(image, "gif", gif);
		GameServers.reply(exchange, 200, "image/gif", gif.toByteArray());
	}
}
