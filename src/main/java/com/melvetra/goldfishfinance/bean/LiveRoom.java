/*
 * Holds one live room's id, name, logo, small picture and stream as plain strings, filled by the
 * constructor, by the setters or from server JSON. getLiveRoom parses a JSON array, takes its
 * first object and maps it onto the fields with Gson by field name, so the JSON keys must match
 * the field names exactly.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class LiveRoom {

    private String id;
    private String liveRoomName;
    private String liveRoomLogo;
    private String liveRoomSmallPic;
    private String liveRoomStream;

    public LiveRoom() {
    }

    public LiveRoom(String id, String liveRoomName, String liveRoomLogo, String liveRoomSmallPic, String liveRoomStream) {
        this.id = id;
        this.liveRoomName = liveRoomName;
        this.liveRoomLogo = liveRoomLogo;
        this.liveRoomSmallPic = liveRoomSmallPic;
        this.liveRoomStream = liveRoomStream;
    }


    /**
     * Only element 0 is read, and any further elements are ignored. Text that is not a JSON array,
     * an empty array, or a first element that is not an object makes the JSON calls throw
     * JSONException to the caller. Keys missing from the object leave the matching field null.
     */
    public static LiveRoom getLiveRoom(String str) throws JSONException {
        JSONArray jsonArray = new JSONArray(str);
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        Gson parser = new Gson();
        LiveRoom createInfo = parser.fromJson(jsonObject.toString(), LiveRoom.class);
        return createInfo;
    }

    public String getId() {
        return id;
    }

    public String getLiveRoomLogo() {
        return liveRoomLogo;
    }

    public String getLiveRoomName() {
        return liveRoomName;
    }

    public String getLiveRoomSmallPic() {
        return liveRoomSmallPic;
    }

    public String getLiveRoomStream() {
        return liveRoomStream;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveRoomLogo(String liveRoomLogo) {
        this.liveRoomLogo = liveRoomLogo;
    }

    public void setLiveRoomName(String liveRoomName) {
        this.liveRoomName = liveRoomName;
    }

    public void setLiveRoomSmallPic(String liveRoomSmallPic) {
        this.liveRoomSmallPic = liveRoomSmallPic;
    }

    public void setLiveRoomStream(String liveRoomStream) {
        this.liveRoomStream = liveRoomStream;
    }

    @Override
    public String toString() {
        return "LiveRoom{" +
                "id='" + id + '\'' +
                ", liveRoomName='" + liveRoomName + '\'' +
                ", liveRoomLogo='" + liveRoomLogo + '\'' +
                ", liveRoomSmallPic='" + liveRoomSmallPic + '\'' +
                ", liveRoomStream='" + liveRoomStream + '\'' +
                '}';
    }
}
