/*
 * Stand-in for the game's price server prices.example: /php/androidPurchasePrice.php answers the
 * per-product values for the sent appName as "key~value~...~" from prices.txt beside this file.
 */
package gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class PriceServer implements HttpHandler {
	PriceServer() {
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> f = GameServers.fields(exchange, GameServers.body(exchange));
		if (!exchange.getRequestURI().getPath().equals("/php/androidPurchasePrice.php")) {
			GameServers.replyText(exchange, 404, "not found");
			return;
		}
		// later lines win, so a line for the app overrides a "*" line before it
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String[] row : RankServer.readData("prices.txt", 3)) {
			// appName product value
			if (row[0].equals("*") || row[0].equals(f.get("appName"))) {
				values.put(row[1], row[2]);
			}
		}
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> value : values.entrySet()) {
			out.append(value.getKey()).append('~').append(value.getValue()).append('~');
		}
		GameServers.replyText(exchange, 200, out.toString());
	}
}
