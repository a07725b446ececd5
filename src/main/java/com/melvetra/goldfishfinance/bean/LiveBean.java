/*
 * Holds the state of one live room as strings: presenter name, picture and introduction, room
 * name, stream and image, online count, preview time and name, a played-list text, type and
 * status. It can be built in two ways. getLive parses JSON text into a flat string map with Gson,
 * while getLiveBean reads an org.json JSONObject that is already parsed, and both copy the same
 * twelve keys. The JSON key teacherImg fills teacherPic and playedList fills mLivePlayeds, while
 * announced is filled only by the long constructor. toString prints all thirteen fields for
 * logging.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bean of live data.
 */

@Keep
public class LiveBean {

    private String teacherPic;
    private String teacherName;
    private String teacherIntroduction;
    private String liveName;
    private String liveStream;
    private String liveImg;
    private String onlineUserCount;
    private String announced;
    private String previewTime;
    private String mLivePlayeds;
    private String mPreviewName;
    private String type;
    private String status;

    /**
     * The image arrives as img and the played list as livePlayeds; this constructor has no
     * preview-name parameter, so mPreviewName stays null until setPreviewName is called.
     */
    public LiveBean(String teacherPic, String teacherName, String teacherIntroduction, String liveName, String liveStream, String img, String onlineUserCount, String announced, String previewTime, String livePlayeds, String type, String status) {
        this.teacherPic = teacherPic;
        this.teacherName = teacherName;
        this.teacherIntroduction = teacherIntroduction;
        this.liveName = liveName;
        this.liveStream = liveStream;
        this.liveImg = img;
        this.onlineUserCount = onlineUserCount;
        this.announced = announced;
        this.previewTime = previewTime;
        this.mLivePlayeds = livePlayeds;
        this.type = type;
        this.status = status;
    }

    public LiveBean() {
    }

    /**
     * Expects a JSON object whose values are all strings, numbers or booleans; Gson turns numbers
     * and booleans into their text, but a nested object or array under any key makes parsing
     * throw, so playedList must arrive here as a string. Keys absent from the JSON come back null
     * from the map, which leaves the matching field null. Null or empty input makes Gson return
     * null, and the first map lookup then throws a NullPointerException.
     */
    public static LiveBean getLive(String json) {
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        LiveBean liveBean = new LiveBean();
        liveBean.setonlineUserCount(map.get("onlineUserCount") == "" ? "" : map.get("onlineUserCount"));
        liveBean.setTeacherName(map.get("teacherName") == "" ? "" : map.get("teacherName"));
        liveBean.setPreviewName(map.get("previewName") == "" ? "" : map.get("previewName"));
        liveBean.setTeacherIntroduction(map.get("teacherIntroduction") == "" ? "" : map.get("teacherIntroduction"));
        liveBean.setLiveName(map.get("liveName") == "" ? "" : map.get("liveName"));
        liveBean.setLiveStream(map.get("liveStream") == "" ? "" : map.get("liveStream"));
        liveBean.setliveImg(map.get("liveImg") == "" ? "" : map.get("liveImg"));
        liveBean.setType(map.get("type") == "" ? "" : map.get("type"));
        liveBean.setpreviewTime(map.get("previewTime") == "" ? "" : map.get("previewTime"));
        // The source key is teacherImg, but the field it fills is teacherPic.
        liveBean.setTeacherPic(map.get("teacherImg") == "" ? "" : map.get("teacherImg"));
        liveBean.setStatus(map.get("status") == "" ? "" : map.get("status"));
        // This value is copied as it is, so a missing playedList leaves mLivePlayeds null.
        liveBean.setLivePlayeds((map.get("playedList")));
        return liveBean;
    }

    /**
     * Each key is checked with isNull first, which is true both for a missing key and for a JSON
     * null, so either case stores null instead of throwing; getString turns any other value into
     * its text, numbers and nested arrays included.
     */
    public static LiveBean getLiveBean(JSONObject jsonObject) throws JSONException {
        LiveBean liveBean = new LiveBean();
        // 如果返回的是json 使用这个方法
        liveBean.setonlineUserCount(jsonObject.isNull("onlineUserCount") ? null : jsonObject.getString("onlineUserCount"));
        liveBean.setTeacherName(jsonObject.isNull("teacherName") ? null : jsonObject.getString("teacherName"));
        liveBean.setPreviewName(jsonObject.isNull("previewName") ? null : jsonObject.getString("previewName"));
        liveBean.setTeacherIntroduction(jsonObject.isNull("teacherIntroduction") ? null : jsonObject.getString("teacherIntroduction"));
        liveBean.setLiveName(jsonObject.isNull("liveName") ? null : jsonObject.getString("liveName"));
        liveBean.setliveImg(jsonObject.isNull("liveImg") ? null : jsonObject.getString("liveImg"));
        liveBean.setpreviewTime(jsonObject.isNull("previewTime") ? null : jsonObject.getString("previewTime"));
        liveBean.setTeacherPic(jsonObject.isNull("teacherImg") ? null : jsonObject.getString("teacherImg"));
        // Because getString turns a nested array into text, a playedList array arrives here as its
        // JSON text, a form that LivePlayed.getList can parse into videos.
        liveBean.setLivePlayeds(jsonObject.isNull("playedList") ? null : jsonObject.getString("playedList"));
        liveBean.setType(jsonObject.isNull("type") ? null : jsonObject.getString("type"));
        liveBean.setLiveStream(jsonObject.isNull("liveStream") ? null : jsonObject.getString("liveStream"));
        liveBean.setStatus(jsonObject.isNull("status") ? null : jsonObject.getString("status"));
        return liveBean;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getLivePlayeds() {
        return mLivePlayeds;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public String getPreviewName() {
        return mPreviewName;
    }

    public String getStatus() {
        return status;
    }

    public String getTeacherIntroduction() {
        return teacherIntroduction;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public String getType() {
        return type;
    }

    public String getliveImg() {
        return liveImg;
    }

    public String getonlineUserCount() {
        return onlineUserCount;
    }

    public String getpreviewTime() {
        return previewTime;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLivePlayeds(String livePlayeds) {
        this.mLivePlayeds = livePlayeds;
    }

    public void setLiveStream(String liveStream) {
        this.liveStream = liveStream;
    }

    public void setPreviewName(String previewName) {
        this.mPreviewName = previewName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeacherIntroduction(String teacherIntroduction) {
        this.teacherIntroduction = teacherIntroduction;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setliveImg(String img) {
        this.liveImg = img;
    }

    public void setonlineUserCount(String onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public void setpreviewTime(String previewTime) {
        this.previewTime = previewTime;
    }

    @Override
    public String toString() {
        return "LiveBean{" +
                "teacherPic='" + teacherPic + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherIntroduction='" + teacherIntroduction + '\'' +
                ", liveName='" + liveName + '\'' +
                ", liveStream='" + liveStream + '\'' +
                ", liveImg='" + liveImg + '\'' +
                ", onlineUserCount='" + onlineUserCount + '\'' +
                ", announced='" + announced + '\'' +
                ", previewTime='" + previewTime + '\'' +
                ", mLivePlayeds='" + mLivePlayeds + '\'' +
                ", mPreviewName='" + mPreviewName + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

}
