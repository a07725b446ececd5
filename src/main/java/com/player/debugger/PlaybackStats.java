package com.player.debugger;

/**
 * the player stats.
 */
public class PlaybackStats {
    // bandwidth
    public int videoBytes = 0; // bytes
    public int audioBytes = 0;
    // Kbps
    public double bitrate = 0.0;
    // (in seconds) Length of current buffer
    public double bufferTime = 0.0;
    // (in seconds) Maximum number of seconds to buffer.
    public double bufferMax = 0.0;
    // Number of seconds playing
    public double time = 0.0;
    // Number of seconds of video currently in the buffer.
    public double bufferLength = 0.0;
    // frame rate
    public double fps = 0.0;
}
