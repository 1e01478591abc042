/*
 * Stand-in for Twitter's API as twitter4j 3.0.6 reaches it (api.twitter.com, twitter.com):
 * OAuth 1.0a request token, the authorize page a browser would open, access token, and posting a
 * status (statuses/update.json, and statuses/update_with_media.json with the image as the
 * multipart part "media[]"). It issues its own tokens, keeps what was posted in tweets, and refuses
 * a request whose token is missing or not one it issued (401), as Twitter does. Signatures are
 * only required to be present: the stand-in does not know the app's consumer secret.
 * The run plays the browser: approve(authorizationURL) is the user's "Authorize app" and answers
 * the callback URL with oauth_token and oauth_verifier that Twitter would redirect to.
 */
package gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Runs the OAuth handshake in steps that must come in order: requestToken stores a Token under a
 * fresh 40-character key, approve adds a verifier and an invented user (player1001, player1002,
 * and so on), and accessToken swaps the verified request token, once only, for an access token
 * that update then requires. The handlers run under the object's lock, as approve does, so the
 * token maps and id counters are changed one call at a time.
 */
public class TwitterServer implements HttpHandler {
	static final String[] HOSTS = {"api.twitter.com", "twitter.com"};

	/** A posted status. */
	public static final class Tweet {
		public final long id;
		public final long userId;
		public final String screenName;
		public final String text;
		/** The image's file name and bytes, or null for a status without media. */
		public final String mediaName;
		public final byte[] media;

		Tweet(long id, long userId, String screenName, String text, String mediaName, byte[] media) {
			this.id = id;
			this.userId = userId;
			this.screenName = screenName;
			this.text = text;
			this.mediaName = mediaName;
			this.media = media;
		}
	}

	private static final class Token {
		final String token;
		final String secret;
		final String consumerKey;
		String callback;
		String verifier;
		long userId;
		String screenName;

		Token(String token, String secret, String consumerKey) {
			this.token = token;
			this.secret = secret;
			this.consumerKey = consumerKey;
		}
	}

	/** Everything posted, oldest first. */
	public final List<Tweet> tweets = Collections.synchronizedList(new ArrayList<Tweet>());

	private final Map<String, Token> requestTokens = new HashMap<String, Token>();
	private final Map<String, Token> accessTokens = new HashMap<String, Token>();
	private final SecureRandom random = new SecureRandom();
	private long nextUserId = 1001;
	private long nextStatusId = 300000000000000001L;

	TwitterServer() {
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = GameServers.body(exchange);
		Map<String, String> f = GameServers.fields(exchange, body);
		Map<String, String> oauth = authorization(exchange);
		String path = exchange.getRequestURI().getPath();
		synchronized (this) {
			if (path.equals("/oauth/request_token")) {
				requestToken(exchange, oauth, f);
			} else if (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) {
				authorizePage(exchange, f);
			} else if (path.equals("/oauth/access_token")) {
				accessToken(exchange, oauth, f);
			} else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
				update(exchange, oauth, f, body, path.endsWith("update_with_media.json"));
			} else {
				error(exchange, 404, 34, "Sorry, that page does not exist");
			}
		}
	}

	/** The user approves the request token of authorizationURL; answers the callback URL. */
	public synchronized String approve(String authorizationURL) {
		Map<String, String> query = new HashMap<String, String>();
		int q = authorizationURL.indexOf('?');
		GameServers.parseQuery(q < 0 ? "" : authorizationURL.substring(q + 1), query);
		Token token = requestTokens.get(query.get("oauth_token"));
		if (token == null) {
			throw new IllegalArgumentException("no such request token: " + authorizationURL);
		}
		token.verifier = newSecret().substring(0, 20);
		token.userId = nextUserId++;
		token.screenName = "player" + token.userId;
		if (token.callback == null || token.callback.equals("oob")) {
			return token.verifier;
		}
		return token.callback + (token.callback.indexOf('?') < 0 ? "?" : "&") + "oauth_token=" + token.token
				+ "&oauth_verifier=" + token.verifier;
	}

	private void requestToken(HttpExchange exchange, Map<String, String> oauth, Map<String, String> f) throws IOException {
		if (!signed(oauth)) {
			error(exchange, 401, 32, "Could not authenticate you");
			return;
		}
		Token token = new Token(newSecret(), newSecret(), oauth.get("oauth_consumer_key"));
		token.callback = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : f.get("oauth_callback");
		requestTokens.put(token.token, token);
		GameServers.replyText(exchange, 200, "oauth_token=" + token.token + "&oauth_token_secret=" + token.secret
				+ "&oauth_callback_confirmed=true");
	}

	private void authorizePage(HttpExchange exchange, Map<String, String> f) throws IOException {
		Token token = requestTokens.get(f.get("oauth_token"));
		if (token == null) {
			GameServers.reply(exchange, 403, "text/html; charset=UTF-8",
					"<html><body>This page is no longer valid.</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		GameServers.reply(exchange, 200, "text/html; charset=UTF-8", ("<html><body><p>Authorize the app to use your account?</p>"
				+ "<p>The run plays the browser: GameServers.twitter.approve(authorizationURL) presses Authorize"
				+ " and answers the callback URL.</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private void accessToken(HttpExchange exchange, Map<String, String> oauth, Map<String, String> f) throws IOException {
		Token request = signed(oauth) ? requestTokens.get(oauth.get("oauth_token")) : null;
		String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : f.get("oauth_verifier");
		if (request == null || request.verifier == null || !request.verifier.equals(verifier)
				|| !request.consumerKey.equals(oauth.get("oauth_consumer_key"))) {
			error(exchange, 401, 89, "Invalid or expired token");
			return;
		}
		requestTokens.remove(request.token);
		Token access = new Token(request.userId + "-" + newSecret(), newSecret(), request.consumerKey);
		access.userId = request.userId;
		access.screenName = request.screenName;
		accessTokens.put(access.token, access);
		GameServers.replyText(exchange, 200, "oauth_token=" + access.token + "&oauth_token_secret=" + access.secret
				+ "&user_id=" + access.userId + "&screen_name=" + access.screenName);
	}

	private void update(HttpExchange exchange, Map<String, String> oauth, Map<String, String> f, byte[] body,
			boolean withMedia) throws IOException {
		Token access = signed(oauth) ? accessTokens.get(oauth.get("oauth_token")) : null;
		if (access == null || !access.consumerKey.equals(oauth.get("oauth_consumer_key"))) {
			error(exchange, 401, 89, "Invalid or expired token");
			return;
		}
		String mediaName = null;
		byte[] media = null;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (withMedia && type != null && type.startsWith("multipart/form-data")) {
			for (GameServers.Part part : GameServers.multipart(type, body)) {
				if (part.filename != null && part.name.equals("media[]")) {
					mediaName = part.filename;
					media = part.data;
				}
			}
		}
		String text = f.get("status");
		// Only a missing or empty status is refused here, while real Twitter also refuses a
		// duplicate of a recent status and one over its length limit, both of which this stub
		// accepts.
		if (text == null || text.length() == 0 || (withMedia && media == null)) {
			error(exchange, 403, 189, "Error creating status");
			return;
		}
		Tweet tweet = new Tweet(nextStatusId++, access.userId, access.screenName, text, mediaName, media);
		tweets.add(tweet);
		SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = json(date.format(new Date()));
		// The media id is always the status id plus one, the indices both point at the end of the
		// text, and the URLs are empty, whereas real Twitter gives its own media id and the
		// position of the t.co link.
		String mediaJson = media == null ? "" : ",\"entities\":{\"media\":[{\"id\":" + (tweet.id + 1)
				+ ",\"id_str\":\"" + (tweet.id + 1) + "\",\"type\":\"photo\",\"media_url\":\"http://pbs.twimg.com/media/"
				+ (tweet.id + 1) + ".png\",\"media_url_https\":\"https://pbs.twimg.com/media/" + (tweet.id + 1)
				+ ".png\",\"url\":\"\",\"display_url\":\"\",\"expanded_url\":\"\",\"indices\":[" + text.length() + ","
				+ text.length() + "],"
				+ "\"sizes\":{}}]}";
		String status = "{\"id\":" + tweet.id + ",\"id_str\":\"" + tweet.id + "\",\"created_at\":" + created
				+ ",\"text\":" + json(text) + ",\"source\":\"web\",\"truncated\":false,\"favorited\":false,"
				+ "\"retweeted\":false,\"retweet_count\":0,\"favorite_count\":0,"
				+ "\"user\":{\"id\":" + access.userId + ",\"id_str\":\"" + access.userId + "\",\"name\":"
				+ json(access.screenName) + ",\"screen_name\":" + json(access.screenName) + ",\"created_at\":" + created
				+ "}" + mediaJson + "}";
		GameServers.reply(exchange, 200, "application/json; charset=utf-8", status.getBytes(StandardCharsets.UTF_8));
	}

	/** The OAuth parameters of the Authorization header, decoded; empty when there is none. */
	private static Map<String, String> authorization(HttpExchange exchange) {
		Map<String, String> oauth = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return oauth;
		}
		for (String param : header.substring(6).split(",")) {
			int eq = param.indexOf('=');
			if (eq > 0) {
				String value = param.substring(eq + 1).trim();
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				oauth.put(param.substring(0, eq).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return oauth;
	}

	/**
	 * Only a consumer key and a signature need to be present here, and oauth_timestamp and
	 * oauth_nonce are never read, though Twitter checks both.
	 */
	private static boolean signed(Map<String, String> oauth) {
		return oauth.get("oauth_consumer_key") != null && oauth.get("oauth_consumer_key").length() > 0
				&& oauth.get("oauth_signature") != null && oauth.get("oauth_signature").length() > 0;
	}

	private void error(HttpExchange exchange, int status, int code, String message) throws IOException {
		GameServers.reply(exchange, status, "application/json; charset=utf-8",
				("{\"errors\":[{\"message\":" + json(message) + ",\"code\":" + code + "}]}").getBytes(StandardCharsets.UTF_8));
	}

	private String newSecret() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			s.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62)));
		}
		return s.toString();
	}

	private static String json(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < ' ') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
