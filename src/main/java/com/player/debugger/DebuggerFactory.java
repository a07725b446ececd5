package com.player.debugger;

public class DebuggerFactory {

    /**
     * create the debugger.
     * @param stats the stats provider, to get the stats from player.
     * @return the debugger status listener, to listen to the player event.
     */
    public static StatusListener create(DebuggerClient.StatsProvider stats) {
        return new DebuggerClient(stats);
    }

}
