/*
 * Session-level data sent with each report batch: server details learned from status messages,
 * stream details parsed from the play URL, and the queue of state snapshots waiting to be sent.
 * toJson nests the queued reports under a reports array, and parseUrl fills host, vhost, app,
 * stream and customer.
 */
package com.player.debugger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {
    public String serverName = "";
    public String primaryServer = "";
    public String authors = "";
    public int srsId = 0;
    public int srsPid = 0;
    public String serverIp = "";

    /**
     * Filled by changeState and emptied by doReport just before each POST.
     */
    public ArrayList<StateReport> reports = new ArrayList<StateReport>();

    public String user = "osmf";
    private String url = "";
    public String customer = "Unknown";
    /**
     * Starts empty and is set by parseUrl; token requests wait until it changes.
     */
    public String vhost = "";
    public String app = "";
    public String stream = "";
    public String host = "";
    public String desc = "Unknown";
    public String extra0 = "";
    public String extra1 = "";
    public String extra2 = "";

    public String method = "play";
    /**
     * Id returned by the last report, copied into each new snapshot as its trace id.
     */
    public String hash = "";

    /**
     * Builds the JSON body of a report POST; the private url field is left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject session = new JSONObject();

        session.put("user", user);
        session.put("customer", customer);
        session.put("vhost", vhost);
        session.put("app", app);
        session.put("stream", stream);
        session.put("host", host);
        session.put("desc", desc);
        session.put("extra0", extra0);
        session.put("extra1", extra1);
        session.put("extra2", extra2);
        session.put("method", method);
        session.put("hash", hash);

        JSONArray reps = new JSONArray();
        for (int i = 0; i < reports.size(); i++) {
            reps.put(reports.get(i).toJson());
        }
        session.put("reports", reps);

        return session;
    }

    public void parseUrl(String u) {
        this.url = u;
        String parts[] = u.split("[?]");

        String path = parts[0];
        String query = null;

        if (parts.length > 1) {
            query = parts[1];
        }

        parts = path.split("://");
        String protocol = parts[0];

        parts = parts[1].split("/");
        this.host = parts[0];

        vhost = host;
        stream = parts[parts.length - 1];

        app = "";
        int i;
        for (i = 1; i < parts.length - 2; i++) {
            app += (parts[i] + "/");
        }
        app += parts[i];

        // The query is split on / and any piece containing vhost or domain replaces vhost with its
        // second =-separated piece; customer then mirrors the final vhost.
        if (query != null) {
            String vhosts[] = query.split("/");
            for (int j = 0; j < vhosts.length; j++) {
                if (vhosts[j].contains("vhost")
                        || vhosts[j].contains("domain")) {
                    vhosts = vhosts[j].split("=");
                    vhost = vhosts[1];
                }
            }
        }

        customer = vhost;
    }
}
