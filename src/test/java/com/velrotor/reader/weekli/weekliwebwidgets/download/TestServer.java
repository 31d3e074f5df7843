/*
 * Serves small HTTP responses on a loopback port picked by the system, so download tests can ask
 * for missing, unsized, slow or stalled files. Each request runs on a cached thread pool. Any path
 * starting with "/slow" waits on the shared latch before it answers, and "/stalled" writes half of
 * a 4000-byte body, flushes, then waits. The latch has a count of one, so a single release() frees
 * every waiting handler at once and lets later ones through. stop() releases before it stops, so
 * no handler is left blocked. waitFor polls a condition while draining the Robolectric main
 * looper.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A file server on this machine for the download tests: /missing answers 404, /unsized sends no
 * length, each /slow… path waits for release() or stop() and /stalled sends half its body before
 * it waits.
 */
public class TestServer {

    /**
     * Count of one: the first countDown opens it for good, and every later hold() returns at once.
     */
    private final CountDownLatch slow = new CountDownLatch(1);
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each exchange gets its own pooled thread, so handlers held in hold() don't keep other
        // requests from being served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/slow")) hold();
            // "/stalled" gets 4000 bytes so there is a half to send first; every other path,
            // "/missing" included, gets "content of " plus its path.
            byte[] body = (path.equals("/stalled") ? "x".repeat(4000) : "content of " + path).getBytes();
            // A length of 0 makes HttpServer send a chunked body with no Content-Length, which is
            // how "/unsized" hides its size.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/unsized") ? 0 : body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                // For "/stalled" half is 2000, so 2000 bytes go out now and 2000 after release;
                // for other paths half is the whole body and the second write is empty.
                int half = path.equals("/stalled") ? body.length / 2 : body.length;
                output.write(body, 0, half);
                output.flush();
                // The flush above pushes the first half to the client before the handler blocks,
                // so the client sees partial progress.
                if (half < body.length) hold();
                output.write(body, half, body.length - half);
            }
        });
        server.start();
    }

    private void hold() {
        try {
            // The result of await is ignored: after ten seconds the handler carries on as if
            // released, and an interrupt also ends the wait quietly.
            slow.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void release() {
        slow.countDown();
    }

    public void stop() {
        // Releasing first lets held handlers finish instead of waiting out their ten seconds
        // against a stopped server.
        release();
        server.stop(0);
    }

    /** Runs the main looper until the downloads have got as far as [done] tells. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline, matching the handlers' own maximum wait.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) fail("timed out");
            // The sleep gives the server and download threads time to work; idle() then runs
            // whatever they posted to the paused main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
