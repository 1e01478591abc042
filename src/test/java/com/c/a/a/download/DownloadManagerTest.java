/*
 * Tests the download queue against an HttpServer on a free loopback port, which answers /missing
 * with 404, holds /slow until slowRelease is counted down, and otherwise returns "art at " plus
 * the path. Each test enqueues items whose URLs point at that server and then waits in awaitEvents
 * until the observer has recorded the expected number of events. Because the body names the path,
 * a stored file's text shows which request filled it. The observer is added in startServer and
 * removed in stopServer, so the static manager does not collect observers across tests.
 */
package com.c.a.a.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.lib.core.Storage;
import com.c.a.a.model.DownloadItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    /**
     * Filled by the observer callbacks below; awaitEvents polls its size and the tests compare its
     * order with the expected reports.
     */
    private final List<String> events = new ArrayList<>();
    private final DownloadObserver observer = new DownloadObserver() {
        @Override public void onDownloadCompleted(String id) { events.add("completed " + id); }
        @Override public void onDownloadCancelled(String id) { events.add("cancelled " + id); }
    };
    /**
     * Counted down once the server has received the /slow request, so a test can act while that
     * download is in flight.
     */
    private final CountDownLatch slowAsked = new CountDownLatch(1);
    /**
     * Holds the /slow handler; stopServer also counts it down so a handler thread is not left
     * waiting after a test.
     */
    private final CountDownLatch slowRelease = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        DownloadManager.addObserver(observer);
    }

    @After
    public void stopServer() {
        DownloadManager.removeObserver(observer);
        // Releasing before stop lets a handler still blocked on /slow finish instead of waiting
        // out its 10 s limit.
        slowRelease.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/missing")) {
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (path.equals("/slow")) {
            slowAsked.countDown();
            try {
                // The wait is capped at 10 s; if never released, the handler goes on and serves
                // the body anyway.
                slowRelease.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        byte[] body = ("art at " + path).getBytes(StandardCharsets.UTF_8);
        // The exact body length is sent, so the client gets a fixed-length response.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private DownloadItem item(String id) {
        // The id is also the path, so item("a") fetches /a and its file should read "art at /a".
        return new DownloadItem(id, "item " + id, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + id);
    }

    private void awaitEvents(int n) throws InterruptedException {
        // The deadline is 10 s; the loop ends early once n events exist, and the assert then fails
        // with the real count if too few arrived or extra ones came in the same pass.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < n && System.currentTimeMillis() < end) {
            // Running the main looper's queued tasks here delivers anything the manager posted
            // there before the next size check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(n, events.size());
    }

    private String stored(String id) throws IOException {
        // The stored file is named by the item id inside Storage.getDirectory().
        return new String(Files.readAllBytes(new File(Storage.getDirectory(), id).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void enqueuedItemsDownloadInTurnEachToItsFile() throws Exception {
        DownloadManager.enqueue(item("a"));
        DownloadManager.enqueue(item("b"));
        // "a" is enqueued a second time, yet only three events are awaited in the order a, b, c,
        // so the repeated id must give no second report.
        DownloadManager.enqueue(item("a"));
        DownloadManager.enqueue(item("c"));
        awaitEvents(3);
        assertEquals(Arrays.asList("completed a", "completed b", "completed c"), events);
        assertEquals("art at /a", stored("a"));
        assertEquals("art at /c", stored("c"));

        // The chain stopped when the queue ran dry, so a later enqueue starts it again.
        DownloadManager.enqueue(item("d"));
        awaitEvents(4);
        assertEquals("art at /d", stored("d"));
    }

    @Test
    public void cancelAllStopsTheRunningDownloadAndTheQueueGoesOn() throws Exception {
        DownloadManager.enqueue(item("slow"));
        DownloadManager.enqueue(item("next"));
        // Waiting until the server holds /slow makes cancelAll hit a download already in progress
        // rather than one still queued.
        slowAsked.await(10, TimeUnit.SECONDS);
        DownloadManager.cancelAll();
        // The response is released only after the cancel, so the cancelled download cannot have
        // completed first.
        slowRelease.countDown();
        awaitEvents(2);
        assertEquals(Arrays.asList("cancelled slow", "completed next"), events);
        // No file may be left behind for the cancelled item.
        assertFalse(new File(Storage.getDirectory(), "slow").exists());
    }

    @Test
    public void failedDownloadsAreReportedAndTheQueueGoesOn() throws Exception {
        int closedPort;
        // Binding and then closing the socket yields a loopback port with nothing listening, so
        // "gone" gets a refused connection.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        // An item without an id is dropped without a report, and the queue goes on.
        DownloadManager.enqueue(new DownloadItem("", "no id", null));
        DownloadManager.enqueue(item("missing"));
        DownloadManager.enqueue(new DownloadItem("gone", "gone", "http://127.0.0.1:" + closedPort + "/gone"));
        DownloadManager.enqueue(item("ok"));
        awaitEvents(3);
        // Both a 404 and a refused connection are expected to be reported as cancelled, and the
        // later item still completes.
        assertEquals(Arrays.asList("cancelled missing", "cancelled gone", "completed ok"), events);
        assertFalse(new File(Storage.getDirectory(), "missing").exists());
        assertEquals("art at /ok", stored("ok"));
    }
}
