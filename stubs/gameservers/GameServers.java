/*
 * Stand-in for the game's servers on the internet (api.rankserver.example, prices.example,
 * ap.banners.example), Twitter's API and the interstitial ad server (ads.example,
 * cookies.example): one small HTTP server on 127.0.0.1 that the run and the tests start with
 * start(). It answers requests for the code's own URLs, unchanged: start() points
 * the JVM at it (http.proxyHost/http.proxyPort for plain http, a URL handler that carries the
 * routed https hosts to it as plain http, and twitter4j.* settings for twitter4j). Requests are
 * dispatched by host and path; addHandler adds more servers.
 */
package gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import example.ads.AdServerHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServers {
	/** System property naming the https hosts carried to the stand-in (comma separated). */
	static final String HTTPS_HOSTS = "gameservers.httpsHosts";
	private static final String HANDLER_INSTALLED = "gameservers.httpsHandler";

	/** One route: requests to host whose path starts with pathPrefix. */
	private static final class Route {
		final String host;
		final String pathPrefix;
		final HttpHandler handler;

		Route(String host, String pathPrefix, HttpHandler handler) {
			this.host = host;
			this.pathPrefix = pathPrefix;
			this.handler = handler;
		}
	}

	/** A request as the stand-in received it. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> fields;

		Request(String method, String host, String path, Map<String, String> fields) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.fields = fields;
		}

		@Override
		public String toString() {
			return method + " " + host + path + " " + fields;
		}
	}

	/** Handlers added with addHandler; they stay across restarts. */
	private static final List<Route> added = new ArrayList<Route>();

	private static HttpServer server;
	private static ExecutorService executor;
	private static List<Route> routes;

	public static RankServer ranking;
	public static PriceServer prices;
	public static BannerServer banners;
	public static TwitterServer twitter;
	/** Every request the stand-ins of this class answered, in order. */
	public static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

	private GameServers() {
	}

	/**
	 * Starts the server with fresh state (a running one is stopped first), points the JVM at it and
	 * returns its port.
	 */
	public static synchronized int start() throws IOException {
		stop();
		ranking = new RankServer();
		prices = new PriceServer();
		banners = new BannerServer();
		twitter = new TwitterServer();
		received.clear();
		routes = new ArrayList<Route>();
		routes.add(new Route("api.rankserver.example", "/php/", ranking));
		routes.add(new Route("prices.example", "/php/", prices));
		routes.add(new Route("ap.banners.example", "/php/newApp/adBannerImage/", banners));
		for (String host : TwitterServer.HOSTS) {
			routes.add(new Route(host, "/", twitter));
		}
		routes.add(new Route("ads.example", "/adsv/v1", new AdServerHandler()));
		routes.add(new Route("cookies.example", "/", new AdServerHandler()));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "gameservers");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.start();
		int port = server.getAddress().getPort();

		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		addHttpsHost("prices.example");
		addHttpsHost("ads.example");
		addHttpsHost("cookies.example");
		for (String host : TwitterServer.HOSTS) {
			addHttpsHost(host);
		}
		installHttpsHandler();
		// twitter4j reads twitter4j.* settings from the system properties at each ConfigurationBuilder;
		// plain http URLs reach the stand-in through the proxy whatever setUseSSL says.
		System.setProperty("twitter4j.restBaseURL", "http://api.twitter.com/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://api.twitter.com/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", "http://api.twitter.com/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", "http://api.twitter.com/oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", "http://api.twitter.com/oauth/authenticate");
		System.setProperty("twitter4j.http.retryCount", "0");
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdown();
		}
	}

	/** The port of the running server, or -1. */
	public static synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/**
	 * Adds a server for host, answering paths that start with pathPrefix ("/" for all). It stays
	 * across restarts; the longest matching prefix wins. https URLs of the host are carried here too.
	 */
	public static synchronized void addHandler(String host, String pathPrefix, HttpHandler handler) {
		added.add(new Route(host, pathPrefix, handler));
		addHttpsHost(host);
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') >= 0) {
				host = host.substring(0, host.indexOf(':'));
			}
		}
		String path = uri.getPath() == null ? "/" : uri.getPath();
		Route best = null;
		List<Route> all = new ArrayList<Route>();
		synchronized (GameServers.class) {
			if (routes != null) {
				all.addAll(routes);
			}
			all.addAll(added);
		}
		for (Route route : all) {
			if (route.host.equalsIgnoreCase(host) && path.startsWith(route.pathPrefix)
					&& (best == null || route.pathPrefix.length() > best.pathPrefix.length())) {
				best = route;
			}
		}
		try {
			if (best == null) {
				reply(exchange, 404, "text/plain", ("no stand-in for " + host + path).getBytes(StandardCharsets.UTF_8));
			} else {
				best.handler.handle(exchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The host a request was sent to. */
	static String host(HttpExchange exchange) {
		String host = exchange.getRequestURI().getHost();
		return host != null ? host : exchange.getRequestHeaders().getFirst("Host");
	}

	/**
	 * Reads the request's fields: the query string, and a url-encoded or multipart body. Multipart
	 * file parts are left out (see multipart).
	 */
	static Map<String, String> fields(HttpExchange exchange, byte[] body) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		parseQuery(exchange.getRequestURI().getRawQuery(), fields);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			for (Part part : multipart(type, body)) {
				if (part.filename == null) {
					fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				}
			}
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1), fields);
		}
		received.add(new Request(exchange.getRequestMethod(), host(exchange), exchange.getRequestURI().getPath(), fields));
		return fields;
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** One part of a multipart/form-data body. */
	static final class Part {
		String name;
		String filename;
		byte[] data;
	}

	static List<Part> multipart(String contentType, byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 2 > body.length || (body[headersStart] == '-' && body[headersStart + 1] == '-')) {
				break;
			}
			headersStart += 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			Part part = new Part();
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			part.name = attribute(headers, "name");
			part.filename = attribute(headers, "filename");
			int dataEnd = next - 2; // the CRLF before the delimiter
			part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
			parts.add(part);
			start = next;
		}
		return parts;
	}

	private static String attribute(String headers, String name) {
		int i = headers.indexOf("; " + name + "=\"");
		if (i < 0) {
			return null;
		}
		i += name.length() + 4;
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	static void replyText(HttpExchange exchange, int status, String text) throws IOException {
		reply(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void addHttpsHost(String host) {
		String hosts = System.getProperty(HTTPS_HOSTS, "");
		if (!("," + hosts + ",").contains("," + host.toLowerCase() + ",")) {
			System.setProperty(HTTPS_HOSTS, hosts.length() == 0 ? host.toLowerCase() : hosts + "," + host.toLowerCase());
		}
	}

	/**
	 * Installs, once per JVM, the https handler that carries the routed hosts to the stand-in. It
	 * reads the proxy port and the hosts from the system properties at each connection, so a server
	 * started later (or from another class loader, as Robolectric's sandboxes are) is reached too.
	 */
	private static void installHttpsHandler() {
		if (System.getProperty(HANDLER_INSTALLED) != null) {
			return;
		}
		try {
			// A URL made before the factory is set keeps the JVM's own https handler.
			final URL jvmHttps = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return openConnection(u, null);
				}

				@Override
				protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
					String hosts = "," + System.getProperty(HTTPS_HOSTS, "") + ",";
					String port = System.getProperty("http.proxyPort");
					if (port != null && hosts.contains("," + u.getHost().toLowerCase() + ",")) {
						URL plain = new URL("http", u.getHost(), u.getPort(), u.getFile());
						return plain.openConnection(new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port))));
					}
					URL real = new URL(jvmHttps, u.toExternalForm());
					return proxy == null ? real.openConnection() : real.openConnection(proxy);
				}
			});
			System.setProperty(HANDLER_INSTALLED, "true");
		} catch (Error | IOException e) {
			// Another factory is set: https URLs are then not carried here (twitter4j still is).
			System.err.println("gameservers: https handler not installed: " + e);
		}
	}
}
