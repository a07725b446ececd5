/*
 * One snapshot of player and server state as sent to the debugger. DebuggerClient keeps a single
 * instance as a template that timer ticks and status callbacks update. copy produces the
 * independent, timestamped snapshots that go into the session queue, and toJson maps the fields to
 * the short keys of the report format.
 */
package com.player.debugger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StateReport {
    public String version = "";
    /**
     * Fixed label that changeState never alters; playerState carries the actual state code.
     */
    public String state = "onStatus";

    /**
     * Seconds, taken straight from the player stats, like the other buffer fields.
     */
    public double bufferTime = 0.0;
    public double maxBufferTime = 0.0;
    /**
     * Ms since the client was created, set on each timer tick.
     */
    public double elapsedTime = 0.0;
    /**
     * Player position in seconds, as given by the stats.
     */
    public double playTime = 0.0;
    public double bufferLength = 0.0;
    public double bitrate = 0.0;
    public double fps = 0.0;
    /**
     * Counts buffer-end events reported by the player, not failures in general.
     */
    public int errorCount = 0;
    /**
     * Whole-number percentage produced by calcFluency.
     */
    public double fluency = 0.0;
    public String playerState = "";
    public String playDescription = "";
    /**
     * Session hash at the moment the snapshot was queued.
     */
    public String traceId = "";
    public String serverIp = "";
    public int processId = 0;
    public int clientId = 0;
    public String server = "";
    public String url = "";
    public String rtmpMode = "ignore";
    public String rtmpModeDesc = "Ignored";
    public String userAgent = "";
    public String referer = "";
    public String referer2 = "";
    /**
     * Set only in copies, to the wall-clock ms of the copy; the template keeps 0.
     */
    public long createTime = 0;

    /**
     * Writes every field under abbreviated keys, such as bt for bufferTime and ec for errorCount,
     * including fields still at their defaults.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject rep = new JSONObject();
        rep.put("version", version);
        rep.put("state", state);
        rep.put("bt", bufferTime);
        rep.put("mbt", maxBufferTime);
        rep.put("rtime", elapsedTime);
        rep.put("time", playTime);
        rep.put("bl", bufferLength);
        rep.put("kbps", bitrate);
        rep.put("fps", fps);
        rep.put("ec", errorCount);
        rep.put("flu", fluency);
        rep.put("pst", playerState);
        rep.put("pde", playDescription);
        rep.put("tid", traceId);
        rep.put("ip", serverIp);
        rep.put("pid", processId);
        rep.put("cid", clientId);
        rep.put("server", server);
        rep.put("url", url);
        rep.put("ua", userAgent);
        rep.put("ref", referer);
        rep.put("ref2", referer2);
        rep.put("create", createTime);
        rep.put("ossrs_rtmp", rtmpMode);
        rep.put("ossrs_rtmp_desc", rtmpModeDesc);
        return rep;
    }

    /**
     * Field-by-field copy, so queued snapshots do not change when the template does; every field
     * is a String or a primitive, so the copies share no mutable state.
     */
    public StateReport copy() {
        StateReport r = new StateReport();

        r.version = version;
        r.state = state;
        r.bufferTime = bufferTime;
        r.maxBufferTime = maxBufferTime;
        r.elapsedTime = elapsedTime;
        r.playTime = playTime;
        r.bufferLength = bufferLength;
        r.bitrate = bitrate;
        r.fps = fps;
        r.errorCount = errorCount;
        r.fluency = fluency;
        r.playerState = playerState;
        r.playDescription = playDescription;
        r.traceId = traceId;
        r.serverIp = serverIp;
        r.processId = processId;
        r.clientId = clientId;
        r.server = server;
        r.url = url;
        r.userAgent = userAgent;
        r.referer = referer;
        r.referer2 = referer2;
        r.createTime = new Date().getTime();
        r.rtmpMode = rtmpMode;
        r.rtmpModeDesc = rtmpModeDesc;

        return r;
    }
}
