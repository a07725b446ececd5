/*
 * Tests the playback-stats debugger client that DebuggerFactory builds, through the reports the
 * app's backend records. A client gets empty stats and identity, a stream URL and status messages,
 * and the test polls those reports with until or session on the wall clock, so the sleeps set the
 * timings checked. The second test gives the client a local HttpServer through the
 * "goldfish.debugger" property, so it decides the token answers itself.
 */
package com.melvetra.goldfishfinance.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.player.debugger.ClientIdentity;
import com.player.debugger.DebuggerClient;
import com.player.debugger.DebuggerFactory;
import com.player.debugger.PlaybackStats;
import com.player.debugger.StatusListener;
import com.player.debugger.StatusMessage;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J62's rules: the fluency formula and the report strategies the server's token turns on (rs 15, rft 90, ri 10 s). */
@RunWith(AppTestRunner.class)
public class DebuggerTest {

    @Test
    public void lowFluencyFailedAndHeartbeatReports() throws InterruptedException {
        // Empty PlaybackStats and ClientIdentity leave only the status messages and their timing
        // to drive the reports.
        StatusListener debugger = client();
        // The last path segment, "stall", is the stream name session() matches on; the vhost query
        // must come back in the report.
        debugger.setUrl("rtmp://127.0.0.1/rules/stall?vhost=rules.example");
        // one stall of about 200 ms, soon after the start and before the first report (at 900 ms)
        Thread.sleep(50);
        // before, after and endBefore bracket the two onStatus calls, so the stall's real length
        // lies between shortest and longest.
        long before = System.currentTimeMillis();
        debugger.onStatus(new StatusMessage(201, "buffering", null));
        long after = System.currentTimeMillis();
        Thread.sleep(200);
        long endBefore = System.currentTimeMillis();
        debugger.onStatus(new StatusMessage(203, "buffered", null));
        long longest = System.currentTimeMillis() - before;
        long shortest = endBefore - after;

        Map<String, Object> first = session("Report for low fluency strategy", 8000);
        assertEquals("rules.example", first.get("vhost"));
        Map<String, Object> low = LiveTest.state(first, "Fluency is low");
        // With rtime 900, longest 210 and shortest 200, the bounds are floor(90000 / 1324) = 67
        // and floor(90100 / 1305) = 69, so flu must lie from 67 to 69.
        double now = (Double) low.get("rtime");
        // flu = now*100 / (now + 4*buffers + 2*stall), in whole percent
        double flu = (Double) low.get("flu");
        assertTrue(low.toString(), flu >= Math.floor(now * 100 / (now + 4 + 2 * longest)));
        assertTrue(low.toString(), flu <= Math.floor((now + 1) * 100 / (now + 5 + 2 * shortest)));
        assertEquals(1.0, low.get("ec"));

        debugger.onStatus(new StatusMessage(103, "timeout", null));
        // Taken after the failure status, so the heartbeat check below measures from it.
        long failedAt = System.currentTimeMillis();
        assertEquals("failed", LiveTest.state(session("Report for failed", 8000), "Connection failed").get("pst"));

        session("Report for heartbeat strategy", 20000);
        // The heartbeat must not come within 9 s of the failure.
        assertTrue(System.currentTimeMillis() - failedAt >= 9000);
    }

    /** A debugger whose first two token answers are broken: the token is asked for again as reports fall due, and reports then reach it. */
    @Test
    public void tokenAskedAgainAfterFailure() throws Exception {
        // the report strategies come with a token: an earlier player got them
        client().setUrl("rtmp://127.0.0.1/rules/earlier?vhost=rules.example");
        // Until an earlier client's startup report arrives, the local server below is not used.
        until(() -> LiveTest.session("earlier", "Report for startup strategy") != null, 8000);

        AtomicInteger tokens = new AtomicInteger();
        AtomicInteger reports = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back after binding.
        HttpServer debuggerServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String address = "127.0.0.1:" + debuggerServer.getAddress().getPort();
        debuggerServer.createContext("/api/v1/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Reads the whole request body before replying.
            exchange.getRequestBody().readAllBytes();
            // Three routes by path ending: /lb names this server as the only debugger; /token
            // gives cut-off JSON the first two times, then a token with ri 1000; anything else is
            // a report answered with a new id r1, r2 and so on.
            String body = path.endsWith("/lb") ? "{\"data\":{\"debuggers\":[\"" + address + "\"]}}"
                    : path.endsWith("/token") ? (tokens.incrementAndGet() <= 2 ? "{\"data\":" : "{\"data\":{\"token\":\"t1\",\"ri\":1000}}")
                    : "{\"data\":{\"id\":\"r" + reports.incrementAndGet() + "\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        debuggerServer.start();
        String servers = System.getProperty("goldfish.debugger");
        // The property is set only around client() and put back in finally, so later clients use
        // the usual servers.
        System.setProperty("goldfish.debugger", "http://" + address);
        StatusListener debugger;
        try {
            debugger = client();
        } finally {
            System.setProperty("goldfish.debugger", servers);
        }
        try {
            debugger.setUrl("rtmp://127.0.0.1/rules/retry?vhost=rules.example");
            // Both broken token answers are in before any status is sent.
            until(() -> tokens.get() == 2, 8000);   // the startup report found no token
            // A failure status makes a report fall due, which asks for the token a third time;
            // only with that token can a report get through.
            debugger.onStatus(new StatusMessage(103, "timeout", null));
            until(() -> reports.get() > 0, 8000);
            // Exactly three token requests: the third answer was kept, so no further ask came
            // before the report.
            assertEquals(3, tokens.get());
        } finally {
            debuggerServer.stop(0);
        }
    }

    private static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The condition is checked before the deadline, so a condition that turns true
                // just in time still passes.
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    private static StatusListener client() {
        return DebuggerFactory.create(new DebuggerClient.StatsProvider() {
            @Override
            public PlaybackStats getStats() {
                return new PlaybackStats();
            }

            @Override
            public ClientIdentity getIdentity() {
                return new ClientIdentity();
            }
        });
    }

    /** The stream's session in the next report with this description that the server stand-in receives. */
    private static Map<String, Object> session(String desc, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Map<String, Object> session;
        // Always looks in the "stall" stream, the one the first test plays.
        while ((session = LiveTest.session("stall", desc)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no report: " + desc);
            }
            Thread.sleep(100);
        }
        return session;
    }
}
