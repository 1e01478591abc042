/*
 * Tests HttpClient's request variants against a local echo server whose answer spells out the
 * method, raw query, Content-Type and request body, so each expected string shows how the client
 * encoded the parameters. Handler callbacks put one line per response into a blocking queue, and
 * next takes one with a 10 s limit, returning null on timeout so the assertion fails instead of
 * hanging. The tests cover form, JSON, encrypted JSON and multipart bodies, the async and queued
 * entry points, gzip decoding and failure reporting.
 */
package jp.co.quaroro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.io.stream.StreamUtil;
import jp.co.talrolor.crypto.AesCipher;
import jp.co.talrolor.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private HttpServer server;
	private String base;
	/**
	 * A thread-safe queue because callbacks may come from the client's own threads.
	 */
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final ResponseHandler handler = new ResponseHandler() {
		@Override
		public void onFailure(String responseCode) {
			results.add("fail " + responseCode);
		}

		@Override
		public void onSuccess(String responseCode, BufferedInputStream is, Map headerFields) {
			// Successes become the status code, a space and the whole body.
			results.add(responseCode + " " + new String(StreamUtil.readAll(is)));
		}
	};

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Echoes method, query, content type and body; /gone answers 404, /gz a gzipped body.
				byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
						+ ex.getRequestHeaders().getFirst("Content-Type") + " "
						+ new String(StreamUtil.readAll(ex.getRequestBody()))).getBytes();
				String path = ex.getRequestURI().getPath();
				if (path.equals("/gz")) {
					ex.getResponseHeaders().add("Content-Encoding", "gzip");
					// Length 0 makes the response chunked, since the gzipped size is not known in
					// advance.
					ex.sendResponseHeaders(200, 0);
					OutputStream os = new GZIPOutputStream(ex.getResponseBody());
					os.write("unzipped".getBytes());
					// Closing the gzip stream writes its trailer and closes the response body.
					os.close();
					return;
				}
				ex.sendResponseHeaders(path.equals("/gone") ? 404 : 200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String next() throws InterruptedException {
		return results.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void requestsSendEachBodyKindDirectlyAsyncAndQueued() throws Exception {
		HashMap params = new HashMap();
		params.put("name", "taro");
		HttpClient.request("GET", base + "/a", params, 5f, handler);
		// GET puts the parameters in the query, sends no content type and an empty body, which
		// leaves the trailing space.
		assertEquals("200 GET name=taro null ", next());
		HttpClient.request("POST", base + "/a", params, 5f, handler);
		assertEquals("200 POST null application/x-www-form-urlencoded name=taro", next());
		HashMap odd = new HashMap();
		odd.put("name", "a&b=c 太郎");
		HttpClient.request("POST", base + "/a", odd, 5f, handler);
		// &, = and the space are escaped, the space as +, and the non-ASCII characters as UTF-8
		// percent-escapes.
		assertEquals("200 POST null application/x-www-form-urlencoded name=a%26b%3Dc+%E5%A4%AA%E9%83%8E", next());
		HttpClient.request("JSON-POST", base + "/a", params, 5f, handler);
		// JSON-POST goes out as a plain POST with a UTF-8 JSON body.
		assertEquals("200 POST null application/json; charset=utf-8 {\"name\":\"taro\"}", next());
		HttpClient.request("JSON-POST-AES", base + "/a", params, 5f, handler);
		String aes = next();
		// The body is the last space-separated token, and decrypting it must give back the plain
		// JSON.
		assertEquals("{\"name\":\"taro\"}", AesCipher.decryptFromBase64(aes.substring(aes.lastIndexOf(' ') + 1),
				"YOUR_AES_KEY_16B", "0f9876gregegegkb"));

		File image = FileUtil.getCacheFile("i.png", RuntimeEnvironment.getApplication());
		FileUtil.writeBytesToFile("PNG".getBytes(), image);
		HttpClient.requestWithParams("Multipart", base + "/a", params, "image", image.getPath(), null, 5f, handler);
		String multipart = next();
		// The boundary is fixed, so the expected Content-Type names it exactly.
		assertTrue(multipart.startsWith("200 POST null multipart/form-data; boundary=----------V2ymHFg03ehbqgZCaKO6jy"));
		assertTrue(multipart.contains("name=\"name\"\r\n\r\ntaro\r\n"));
		assertTrue(multipart.contains("name=\"image\"; filename=\"i.png\"\r\nContent-Type: image/*\r\n\r\nPNG\r\n"));

		HttpClient.requestAsync("POST", base + "/a", params, 5f, handler);
		assertEquals("200 POST null application/x-www-form-urlencoded name=taro", next());
		HttpClient.requestOnQueue("GET", base + "/a", null, 5f, handler);
		assertEquals("200 GET null null ", next());
		// The body and headers are built separately and then passed to the async variant.
		HttpClient.requestWithBodyAsync("JSON-POST", base + "/a", new PostBody("JSON-POST", params, null, null),
				RequestHelper.buildHeaders("JSON-POST", null), 5f, handler);
		assertEquals("200 POST null application/json; charset=utf-8 {\"name\":\"taro\"}", next());
	}

	@Test
	public void gzipAnswerIsUnzipped() throws Exception {
		HttpClient.request("GET", base + "/gz", null, 5f, handler);
		assertEquals("200 unzipped", next());
	}

	@Test
	public void errorStatusAndUnreachablePortReachOnFailure() throws Exception {
		HttpClient.request("GET", base + "/gone", null, 5f, handler);
		assertEquals("fail 404", next());
		// Binding and closing the socket leaves a port with nothing listening.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		HttpClient.requestAsync("GET", "http://127.0.0.1:" + closedPort + "/", null, 5f, handler);
		// A failed connection is expected to report a null response code.
		assertEquals("fail null", next());
	}
}
