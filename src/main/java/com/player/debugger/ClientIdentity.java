/*
 * Holds the user agent and two referer strings copied into every report.
 */
package com.player.debugger;

public class ClientIdentity {
    public String userAgent = "";
    public String referer = "";
    public String referer2 = "";
}
