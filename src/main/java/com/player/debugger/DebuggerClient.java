/*
 * Collects playback state from a player and posts it as JSON reports to a remote debugging
 * service. The constructor starts a worker thread. That thread fetches a list of debugger hosts
 * from a load-balancer URL, requests a token, and then runs a Looper. The Looper's Handler
 * receives ticks from two Timers: one samples stats and decides whether a report is due, and the
 * other sends queued reports. Player callbacks arrive through onStatus and setUrl and append state
 * snapshots to the shared session. Reports go out only once a token is held, and the token request
 * waits until setUrl has set the vhost.
 */
package com.player.debugger;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebuggerClient implements StatusListener {

    private static final String DEBUGGER_TAG = "DEBUGGER";

    /**
     * Sent as the version field of every report, built from the device model plus a fixed suffix.
     */
    private static final String agent = "Android/"+ Build.MODEL + "/1.0.3";

    /**
     * Fluency percentage at or below which a report counts as low-fluency; it is static, so a
     * token response overwrites it for every instance in the process.
     */
    private static int fluencyThreshold = 90; // %  
    /**
     * Heartbeat period in ms, compared against the time since the last report attempt; the token
     * response's ri value overwrites it.
     */
    private static int heartbeatInterval = 60 * 1000; // ms
    /**
     * Bit set from the token response's rs value that selects report strategies: 1 on close or
     * failure, 2 on low fluency, 4 on startup, 8 heartbeat; with 0 every isFlagSet check here is
     * false.
     */
    private static int strategyFlags = 0;

    /**
     * Shared generator for choosing a debugger host, created lazily by pickDebugger with seed 0,
     * so the sequence of choices is the same on every run.
     */
    private static Random random = null;
    private static boolean randomSeeded = false;

    /**
     * One load-balancer host read from a system property; the regex strips any scheme prefix so
     * pickApiUrl can prepend its own.
     */
    private String[] defaultServers = { System.getProperty("goldfish.debugger", "http://127.0.0.1:8080").replaceFirst("^[a-z]+://", "") };
    /**
     * Hosts returned by the load balancer; stays null if loading fails, which makes doWorker skip
     * every tick and pickDebugger throw.
     */
    private String[] debuggers = null;

    private SessionInfo session = new SessionInfo();
    private StateReport report = new StateReport();
    /**
     * Number of buffering starts, each weighted as 4 in calcFluency.
     */
    private int bufferCount = 0;
    /**
     * Total stalled time gathered by onBufferEnd, weighted by 2 in calcFluency.
     */
    private int stallTime = 0; // ms
    /**
     * Time since startTime when the current stall began; 0 means no stall is open, so onBufferEnd
     * adds nothing.
     */
    private long stallStart = 0; // ms
    /**
     * Set to the time since startTime each time doWorker passes its gates; -1 means no report has
     * been attempted yet, which the startup and low-fluency strategies require.
     */
    private long firstPlayTime = -1; // ms
    /**
     * Set by triggerReport and consumed by doWorker, so each trigger yields at most one send
     * attempt.
     */
    private Boolean reportPending = false;
    /**
     * True while a report request is in progress; doWorker skips while it is set, and the normal
     * exit paths of doReport clear it again.
     */
    private Boolean requesting = false;

    /**
     * Token appended to report URLs; once it is set, fetchToken returns without making a request.
     */
    private String token = null;
    /**
     * Index into debuggers, chosen on first use and kept for all later requests.
     */
    private int debuggerIndex = -1;

    private StatsProvider provider = null;
    private Thread worker = null;
    private Looper looper = null;

    /**
     * Assigned on the worker thread when runLooper starts; it is volatile so the timer threads'
     * spin loops see the assignment.
     */
    volatile Handler handler = null;
    /**
     * Wall-clock ms at construction; every time in reports and stall tracking is measured from it.
     */
    long startTime = 0;

    /**
     * Starts the worker thread immediately. loadDebuggers runs there before the looper, and a load
     * failure is only logged, so runLooper still creates the handler.
     */
    DebuggerClient(StatsProvider provider) {
        this.provider = provider;

        startTime = System.currentTimeMillis();

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        loadDebuggers();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(DEBUGGER_TAG, "Init debugger failed, err is " + e);
                    }

                    runLooper();
                } catch (Exception e) {
                    Log.i(DEBUGGER_TAG, "worker: thread exception.");
                    e.printStackTrace();
                }
            }
        });
        worker.start();
    }

    Timer timer = new Timer();
    /**
     * Every 900 ms after a 900 ms delay, spins until the handler exists and then posts message
     * 201, so doTimer runs on the worker thread rather than the timer thread.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            while (handler == null);

            handler.obtainMessage(201/*HANDLER_TIMER*/).sendToTarget();
        }
    };

    Timer workerTimer = new Timer();
    /**
     * Every 1000 ms, posts message 202 so doWorker runs on the worker thread; it spins the same
     * way while loadDebuggers is still running, because the handler is created only afterwards.
     */
    TimerTask workerTask = new TimerTask() {
        @Override
        public void run() {
            while (handler == null);

            handler.obtainMessage(202/*HANDLER_WORKER*/).sendToTarget();
        }
    };

    /**
     * True only when every bit of f is set: with flags 6, f=2 gives 6&2=2, which is true, while
     * f=1 gives 0, which is false.
     */
    private static Boolean isFlagSet(int f) {
        return ((strategyFlags & f) == f);
    }

    /**
     * Runs once on the worker thread before the looper. It records the version, queues an init
     * state, starts both timers, copies the client identity into the report template, fetches the
     * host list and requests a token. On an IOException it returns early with debuggers null, but
     * the timers are already scheduled, so sampling still runs.
     */
    private void loadDebuggers() throws JSONException {
        report.version = agent;

        changeState("init", "debugger init " + report.version);

        timer.schedule(timerTask, 900, 900);
        workerTimer.schedule(workerTask, 1000, 1000);

        ClientIdentity identity = provider.getIdentity();
        report.userAgent = identity.userAgent;
        report.referer = identity.referer;
        report.referer2 = identity.referer2;

        String body = null;
        try {
            String url = pickApiUrl();
            body = HttpUtil.get(url);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(DEBUGGER_TAG, "Load error: " + e);
            onLoadFailed();
            return;
        }

        JSONObject resp = parseResponse(body);
        // The response needs a data object holding a debuggers array of host strings; otherwise a
        // JSONException reaches the constructor's catch.
        JSONArray data = resp.getJSONObject("data").getJSONArray("debuggers");
        Log.i(DEBUGGER_TAG, "Load ok, debuggers=" + data.toString());

        debuggers = new String[data.length()];
        for (int i = 0; i < data.length(); i++) {
            debuggers[i] = data.getString(i);
        }

        // requesting token
        requesting = false;
        // fetchToken may block in 300 ms sleeps until setUrl supplies the vhost, which delays the
        // start of the looper.
        requestToken();
	}

    /**
     * Appends a snapshot of the report template to the session queue, stamped with the current
     * trace id and state code, with the descriptions joined by commas: ("rejected", "Server
     * rejected", "gone") gives "Server rejected,gone". At least one description is needed, because
     * the last element is read after the loop.
     */
    private void changeState(String code, String ...descs) {
        // Copying keeps later updates to the template out of snapshots that are already queued.
        StateReport rep = report.copy();

        rep.traceId = session.hash;
        rep.playerState = code;

        String desc = "";
        int i;
        for (i = 0; i < descs.length - 1; i++) {
            desc = desc + descs[i] + ",";
        }
        desc += descs[i];
        rep.playDescription = desc;

        session.reports.add(rep);

        Log.i(DEBUGGER_TAG, "Change to state code=" + code + ", desc=" + rep.playDescription);
    }

    /**
     * Copies whichever server fields are present in the status data into the session, then always
     * mirrors four of them into the report template so later snapshots carry the latest known
     * values.
     */
    private void updateServerInfo(JSONObject data) throws JSONException {
        if (data.has("srs_server")) {
            session.serverName = data.getString("srs_server");
        }

        if (data.has("srs_primary")) {
            session.primaryServer = data.getString("srs_primary");
        }

        if (data.has("srs_authors")) {
            session.authors = data.getString("srs_authors");
        }

        if (data.has("srs_id")) {
            session.srsId = data.getInt("srs_id");
        }

        if (data.has("srs_pid")) {
            session.srsPid = data.getInt("srs_pid");
        }

        if (data.has("srs_server_ip")) {
            session.serverIp = data.getString("srs_server_ip");
        }

        report.serverIp = session.serverIp;
        report.processId = session.srsPid;
        report.clientId = session.srsId;
        report.server = session.serverName;

        Log.i(DEBUGGER_TAG, "Got server info: " + data.toString());
    }

    /**
     * Returns null for an empty JSON object; text that is not valid JSON makes the constructor
     * throw JSONException.
     */
    private JSONObject parseResponse(String body) throws JSONException {
        JSONObject resp = new JSONObject(body);
        if (resp.length() == 0) {
            return null;
        }

        return resp;
    }

    /**
     * Turns the worker thread into a looper thread; Looper.loop blocks for the life of the thread.
     */
    private void runLooper() {
        Looper.prepare();
        looper = Looper.myLooper();

        // Routes the two timer messages to onTimer and onWorker, so sampling and sending run one
        // at a time on this thread.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 201/*HANDLER_TIMER*/) {
                    onTimer();
                } else if (msg.what == 202/*HANDLER_WORKER*/) {
                    onWorker();
                }
                super.handleMessage(msg);
            }
        };

        Looper.loop();
    }

    /**
     * Maps player status codes to queued states. The three if chains are independent, so
     * connection, play and buffer codes are each matched separately; the closed and failed codes
     * also set the session description and trigger a report when strategy bit 1 is set.
     */
    private void handleStatus(StatusMessage status) throws JSONException {
        Log.i(DEBUGGER_TAG, "code=" + status.code + ", desc=" + status.description);

        if (status.has("data")) { updateServerInfo(status.data); }

        if (status.code == 100/*CONNECT_SUCCESS*/) {
            changeState("connected", "Connection connected");
        } else if (status.code == 101/*CONNECT_REJECTED*/) {
            // A rejection that carries extended code 302 queues no state.
            if (status.has("ex") && status.exCode == 302) {
                // ignore this error.
            } else {
                changeState("rejected", "Server rejected", status.description);
            }
        } else if (status.code == 102/*CONNECT_CLOSED*/) {
            changeState("closed", "Connection closed", status.description);
            session.desc = "Report for closed";
            if (isFlagSet(1)) {
                triggerReport();
            }
        } else if (status.code == 103/*CONNECT_FAILED*/) {
            changeState("failed", "Connection failed", status.failReason, status.description);
            session.desc = "Report for failed";
            if (isFlagSet(1)) {
                triggerReport();
            }
        }

        if (status.code == 150/*PLAY_START*/) {
            changeState("play", "Stream start", status.description);
        } else if (status.code == 151/*PLAY_NOT_FOUND*/) {
            changeState("rejected", "Stream not found", status.description);
        }

        if (status.code == 200/*BUFFER_PLAY*/) {
            // ignored
        } else if (status.code == 201/*BUFFER_BUFFERING*/) {
            onBufferStart();
        } else if (status.code == 203/*BUFFER_BUFFERED*/) {
            onBufferEnd();
        }
    }

    private void onLoadFailed() {
    }

    /**
     * Scales Math.random to 0..999 and takes it modulo the array length; with the single default
     * entry the index is always 0. Throws Error when the array is empty.
     */
    private String pickApiUrl() {
        if (defaultServers.length == 0) {
            throw new Error("no api");
        }

        int index = (int)(Math.random() * 1000) % defaultServers.length;
        String ip = defaultServers[index];
        return "http://" + ip + "/api/v1/lb";
    }

    /**
     * Logs and swallows any failure from fetchToken; the token then stays null, and doReport asks
     * again on its next attempt.
     */
    private void requestToken() {
        try {
            fetchToken();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEBUGGER_TAG, "Request token failed" + e);
            return;
        }
        Log.i(DEBUGGER_TAG, "Request token Ok!");
    }

    /**
     * Blocks until setUrl has replaced vhost, retrying every 300 ms by recursion, and returns at
     * once if a token is already held. Otherwise it builds the query, sending the text null for
     * each extra that is still empty, GETs it from the chosen debugger, and stores the token plus
     * any threshold, interval and strategy overrides.
     */
    private void fetchToken() throws DebuggerException, InterruptedException, JSONException {
        if (session.vhost == "") {
            Log.i(DEBUGGER_TAG,"doRequestToken(): sleep 3 milliseconds");
            Thread.sleep(300L);
            fetchToken();
        }

        if (token != null) {
            return;
        }

        String qs = "domain=" + session.vhost + "&";
        qs += "extra0=" + (session.extra0 == "" ? "null" : session.extra0) + "&";
        qs += "extra1=" + (session.extra1 == ""? "null" : session.extra1) + "&";
        qs += "extra2=" + (session.extra2 == ""? "null" : session.extra2);
        String url = "http://" + pickDebugger() + "/api/v1/token?" + qs;

        String body = null;
        try {
            body = HttpUtil.get(url);
        } catch (IOException e) {
            Log.e(DEBUGGER_TAG, "Request token failed, err is " + e);
            requesting = false;
            return;
        }

        JSONObject resp = parseResponse(body);
        JSONObject data = resp.getJSONObject("data");

        token = data.getString("token");
        if (data.has("rft")) { fluencyThreshold = data.getInt("rft"); }
        if (data.has("ri")) { heartbeatInterval = data.getInt("ri"); }
        if (data.has("rs")) { strategyFlags = data.getInt("rs"); }

        Log.i(DEBUGGER_TAG, "Verify ok, token=" + token
                + ", rft=" + fluencyThreshold + ", ri=" + heartbeatInterval + ", rs=" + strategyFlags);
        requesting = false;
    }

    /**
     * Throws DebuggerException when the host list is missing or empty; after the first random
     * choice it returns the same host on every call.
     */
    private String pickDebugger() throws DebuggerException {
        if (debuggers == null) {
            throw new DebuggerException(-1, "no debuggers");
        }

        if (debuggers.length == 0) {
            throw new DebuggerException(-1, "no debuggers");
        }

        if (!randomSeeded) {
            random = new Random(0);
            randomSeeded = true;
        }

        if (debuggerIndex == -1) {
            debuggerIndex = random.nextInt(debuggers.length);
        }

        return debuggers[debuggerIndex];
    }

    private void onWorker() {
        try {
            doWorker();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEBUGGER_TAG, "Do onWorker failed, err is " + e);
        }
    }

    /**
     * Sends only when hosts are loaded, reports are queued, a trigger is pending and no request is
     * running. The pending flag is consumed before the requesting check, so a trigger that arrives
     * while a request runs is dropped rather than retried.
     */
    private void doWorker() throws DebuggerException, InterruptedException, JSONException {
        if (debuggers == null || debuggers.length == 0) {
            return;
        }

        if (session.reports.size() == 0) {
            return;
        }

        if (reportPending) {
            reportPending = false;
        } else {
            return;
        }

        if (requesting == false) {
            requesting = true;
        } else {
            return;
        }

        // Recorded before the send, so the startup and low-fluency strategies stop firing after
        // the first attempt even if it fails, and the heartbeat measures from here.
        firstPlayTime = System.currentTimeMillis() - startTime;
        doReport();
    }

    /**
     * Without a token it only requests one and returns, leaving the queue for a later trigger.
     * Otherwise it serializes the session with all queued reports and clears the queue before the
     * POST, so a failed POST does not restore them. It stores the returned id as the session hash,
     * which changeState then uses as the trace id.
     */
    private void doReport() throws DebuggerException, InterruptedException, JSONException {
        if (token == null) {
            requestToken();
            requesting = false;
            return;
        }

        String sessionJson = session.toJson().toString();
        String url = "http://" + pickDebugger() + "/api/v1/report?token=" + token;

        session.reports.clear();

        String body = null;
        try {
            body = HttpUtil.post(url, sessionJson);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(DEBUGGER_TAG, "Report failed, err is " + e);
            requesting = false;
            return;
        }

        JSONObject resp = parseResponse(body);
        JSONObject data = resp.getJSONObject("data");

        session.hash = data.getString("id");

        Log.i(DEBUGGER_TAG, "Report to debugger, id=" + session.hash);
        requesting = false;
    }

    private void onTimer() {
        try {
            doTimer();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEBUGGER_TAG, "Do onTimer failed, err is " + e.toString());
        }
    }

    /**
     * Samples player stats into the report template and evaluates the strategies; it does nothing
     * while the provider has no stats.
     */
    private void doTimer() {
        PlaybackStats stats = provider.getStats();
        if (stats == null) {
            return;
        }

        long now = System.currentTimeMillis() - startTime;
        int bitrate = 0;
        // Uses the player's bitrate when it is nonzero, otherwise estimates kbps from the byte
        // counts with integer math: 50000 video plus 12500 audio bytes gives 62500*8/1000 = 500.
        if (stats.bitrate != 0) {
            bitrate = (int)stats.bitrate;
        } else {
            bitrate = (stats.videoBytes + stats.audioBytes) * 8 / 1000;
        }

        report.bufferTime = stats.bufferTime;
        report.maxBufferTime = stats.bufferMax;
        report.elapsedTime = now;
        report.playTime = stats.time;
        report.bufferLength = stats.bufferLength;
        report.bitrate = bitrate;
        report.fps = stats.fps;
        report.fluency = calcFluency();

        Log.i(DEBUGGER_TAG, "on timer, time=" + stats.time
                + "s, bufferTime="+stats.bufferTime + "s, bufferLength=" + stats.bufferLength
                + "s, bufferMax=" + stats.bufferMax + "s, bitrate=" + bitrate
                + "kbps, fps=" + stats.fps + ", rtime=" + now
                + ", ec=" + report.errorCount + ", flu=" + report.fluency + "%");

        checkStrategies();
    }

    /**
     * Percentage of elapsed time, with each buffering start counted as 4 ms and each stalled ms as
     * 2; integer division rounds down. With 2 starts, 3000 ms stalled and 60000 ms elapsed, the
     * total is 8+6000+60000=66008, and 6000000/66008 gives 90.
     */
    private double calcFluency() {
        long now = System.currentTimeMillis() - startTime;
        long total = bufferCount * 4 + stallTime * 2 + now;
        return total > 0 ? (now * 100 / total) : 0;
    }

    /**
     * Each enabled strategy that matches sets the session description, so when several match the
     * last one wins, and a single triggerReport follows. Heartbeat example: with an interval of
     * 60000 and firstPlayTime 5000, it fires once elapsed time passes 65000.
     */
    private void checkStrategies() {
        boolean shouldReport = false;
        if (isFlagSet(4) && firstPlayTime == -1) {
            session.desc = "Report for startup strategy";
            shouldReport = true;
        }

        if (isFlagSet(2) && firstPlayTime == -1
                && report.fluency <= fluencyThreshold
        ) {
            session.desc = "Report for low fluency strategy";
            shouldReport = true;
        }

        if (isFlagSet(8) && firstPlayTime != -1
                && System.currentTimeMillis() - startTime - firstPlayTime > heartbeatInterval
        ) {
            session.desc = "Report for heartbeat strategy";
            shouldReport = true;
        }

        if (shouldReport) {
            triggerReport();
        }
    }

    /**
     * Marks a report as pending and makes sure the queue is not empty, since doWorker skips an
     * empty queue. It queues a low-fluency state when fluency is at or below the threshold, and a
     * normal-report state when nothing else is queued.
     */
    private void triggerReport() {
        reportPending = true;

        if (this.report.fluency <= fluencyThreshold) {
            changeState("play", "Fluency is low, ec=" + report.errorCount + ", flu=" + report.fluency);
        }

        if (session.reports.size() == 0) {
            changeState("play", "Normal report");
        }
    }

    /**
     * Counts one buffering start and opens a stall at the current relative time.
     */
    private void onBufferStart() {
        long now = System.currentTimeMillis() - startTime;

        bufferCount = bufferCount + 1;
        stallStart = now;
    }

    /**
     * Closes an open stall and adds its length: a stall opened at 10000 ms and closed at 12500 ms
     * adds 2500. Every call also counts one error and refreshes fluency, even when no stall is
     * open.
     */
    private void onBufferEnd() {
        long now = System.currentTimeMillis() - startTime;

        if (stallStart > 0) {
            stallTime += (now - stallStart);
            stallStart = 0;
        }

        report.errorCount += 1;
        report.fluency = calcFluency();

        Log.i(DEBUGGER_TAG, "Buffered count=" + (report.errorCount) + ", fluency=" + report.fluency + "%");
    }

    /**
     * Entry point for player status callbacks; any exception from handling is logged and never
     * reaches the caller.
     */
    @Override
    public void onStatus(StatusMessage msg) {
        try {
            handleStatus(msg);
        } catch (Exception e) {
            Log.e(DEBUGGER_TAG, "Do onStatus failed, err is " + e.toString());
        }
    }

    /**
     * Stores the play URL in the report template and parses it into the session; the parsed vhost
     * is what lets fetchToken proceed.
     */
    @Override
    public void setUrl(String url) {
        try {
            report.url = url;
            session.parseUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEBUGGER_TAG, "Do setUrl failed, err is " + e.toString());
        }
    }

    /**
     * define the stats provider.
     */
    public interface StatsProvider {
        /**
         * get the current stats for debugger to report to server.
         */
        PlaybackStats getStats();
        /**
         * Read only once, during loadDebuggers, so later identity changes are not picked up.
         */
        ClientIdentity getIdentity();
    }

    /**
     * Carries a numeric code with the message; the client raises it only with -1, when no debugger
     * hosts are available.
     */
    public static final class DebuggerException extends Exception {
        private final int code;
        public DebuggerException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
