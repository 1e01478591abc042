/*
 * Stand-in for the ad server of the bundled interstitial-ad SDK (com.socdm.adgeneration), which
 * can't be had. Register it for host ads.example path /adsv/v1 and for host cookies.example path /.
 *  GET https://ads.example/adsv/v1?id=<location id>&payload=<device info>&app=<package>[&advertising_id=<id>]
 *    answers the ad page for that location: it prints the user's cookie to the console as JSON
 *    (the SDK stores it), waits until medibaappsdk.isReady(), then calls medibaappsdk.receive();
 *    its close button calls medibaappsdk.dismiss(). The user id is the adguid cookie sent, or a new one.
 *  GET https://cookies.example/sync.js prints the adgsid cookie (or a new one) to the console the same way.
 *  Anything else, or a request without location id or payload, gets a "404 Not Found" page.
 */
package example.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdServerHandler implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
		Map<String, String> query = split(uri.getRawQuery(), "&", true);
		Map<String, String> cookies = split(exchange.getRequestHeaders().getFirst("Cookie"), ";", false);
		int status = 200;
		String type = "text/html";
		String body;
		if ("cookies.example".equals(host) && "/sync.js".equals(uri.getPath())) {
			type = "text/javascript";
			body = "console.log('{\"adgsid\":\"" + cookieOrNew(cookies, "adgsid") + "\"}');\n";
		} else if ("ads.example".equals(host) && "/adsv/v1".equals(uri.getPath())
				&& !query.getOrDefault("id", "").isEmpty() && !query.getOrDefault("payload", "").isEmpty()) {
			String id = escape(query.get("id"));
			body = "<!DOCTYPE html><html><head><title>Ad " + id + "</title>"
					+ "<script src=\"https://cookies.example/sync.js\"></script></head>"
					+ "<body style=\"margin:0\"><div style=\"height:100%;background:#3366cc;color:#fff\">"
					+ "<h1>Ad for location " + id + "</h1>"
					+ "<button onclick=\"medibaappsdk.dismiss()\">&times;</button></div><script>\n"
					+ "console.log('{\"adguid\":\"" + cookieOrNew(cookies, "adguid") + "\"}');\n"
					+ "(function wait(){ if (medibaappsdk.isReady()) medibaappsdk.receive(); else setTimeout(wait, 100); })();\n"
					+ "</script></body></html>";
		} else {
			status = 404;
			body = "<!DOCTYPE html><html><head><title>404 Not Found</title></head><body>404 Not Found</body></html>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String cookieOrNew(Map<String, String> cookies, String name) {
		String value = cookies.get(name);
		return value != null && value.matches("[0-9a-f-]+") ? value : UUID.randomUUID().toString();
	}

	private static Map<String, String> split(String text, String separator, boolean decode) {
		Map<String, String> map = new HashMap<>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1).trim();
				map.put(pair.substring(0, eq).trim(), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
			}
		}
		return map;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
