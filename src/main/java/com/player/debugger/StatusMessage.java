/*
 * Player status event handed to StatusListener.onStatus, with a numeric code, description,
 * extended code, failure reason and optional JSON data.
 */
package com.player.debugger;

import org.json.JSONObject;

public class StatusMessage {
    public int code = -1;
    public int exCode = -1;
    public String description = null;
    public JSONObject data = null;
    public String failReason = "";

    public StatusMessage(int code, String description, JSONObject data) {
        this.code = code;
        this.description = description;
        this.data = data;
    }

    /**
     * Tells whether a named field holds something other than its unset default; any other name,
     * including failReason, gives false.
     */
    public boolean has(String field) {
        boolean ret = true;

        if ("data".equals(field)) {
            ret = data != null;
        } else if ("code".equals(field)) {
            ret = code != -1;
        } else if ("description".equals(field)) {
            ret = description != null;
        } else if ("ex".equals(field)) {
            ret = exCode != -1;
        } else {
            ret = false;
        }

        return ret;
    }
}
