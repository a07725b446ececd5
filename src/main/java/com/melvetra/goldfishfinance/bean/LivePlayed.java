/*
 * Describes one recorded video: a numeric id, name, cover image, URL, format, size, teacher id,
 * and the id and name of its content category. getList parses a JSON array of such objects with
 * Gson. The class implements Parcelable so that one video or a list of them can pass between
 * Android components, and writeToParcel and the Parcel constructor keep the same field order.
 * getPlayedList walks a JSON array with org.json and writes to the log without returning anything.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * bean of live played video.
 */
@Keep
public class LivePlayed implements Parcelable {

    /**
     * These fields are package-private, so Gson fills them by name and classes in this package can
     * read them directly; an absent id stays 0.
     */
    int id; // 视频Id
    String videoName; // 视频名称
    String videoSmallPic; // 视频首图
    String videoUrl; // 视频的连接地址
    String videoFormat; //视频格式
    String videoSize;  // 视频大小
    String teacherId;  // 老师id
    String demandCategoryId; // 内容板块分类Id
    String demandCategoryName;

    /**
     * Reads id as an int first and then the eight strings in the order writeToParcel writes them;
     * changing the order on one side alone puts every later value into the wrong field.
     */
    protected LivePlayed(Parcel in) {
        id = in.readInt();
        videoName = in.readString();
        videoSmallPic = in.readString();
        videoUrl = in.readString();
        videoFormat = in.readString();
        videoSize = in.readString();
        teacherId = in.readString();
        demandCategoryId = in.readString();
        demandCategoryName = in.readString();
    }

    /**
     * Gson and getPlayedList both use this constructor; every string starts null and id starts at
     * 0.
     */
    public LivePlayed() {
    }

    public LivePlayed(int id, String videoName, String videoSmallPic, String videoUrl, String videoFormat, String videoSize, String teacherId, String demandCategoryId, String demandCategoryName) {
        this.id = id;
        this.videoName = videoName;
        this.videoSmallPic = videoSmallPic;
        this.videoUrl = videoUrl;
        this.videoFormat = videoFormat;
        this.videoSize = videoSize;
        this.teacherId = teacherId;
        this.demandCategoryId = demandCategoryId;
        this.demandCategoryName = demandCategoryName;
    }

    /**
     * The Type is List<LivePlayed>, and Gson builds an ArrayList for a List type, which suits the
     * ArrayList return; null or empty input returns null, and malformed JSON throws an unchecked
     * Gson exception.
     */
    public static ArrayList<LivePlayed> getList(String json) {
        Gson gson = new Gson();
        ArrayList<LivePlayed> livePlayedList = gson.fromJson(json, new TypeToken<List<LivePlayed>>() {
        }.getType());
        return livePlayedList;
    }

    /**
     * Expects JSON array text with at least three elements, with an object at index 1; any
     * JSONException, whether from bad text or a short array, is caught and its stack trace
     * printed, so the method returns normally.
     */
    public static void getPlayedList(String json) {
        List<LivePlayed> livePlayedList = new ArrayList<LivePlayed>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                LivePlayed livePlayed = new LivePlayed();
                livePlayed.setDemandCategoryId(array.getString(0));
                livePlayed.setDemandCategoryName(array.getString(2));
                String jsonObject = array.getJSONObject(1).toString();
                Log.e("xxx", "object: " + jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDemandCategoryId() {
        return demandCategoryId;
    }

    public String getDemandCategoryName() {
        return demandCategoryName;
    }

    public int getId() {
        return id;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getVideoSmallPic() {
        return videoSmallPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDemandCategoryId(String demandCategoryId) {
        this.demandCategoryId = demandCategoryId;
    }

    public void setDemandCategoryName(String demandCategoryName) {
        this.demandCategoryName = demandCategoryName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoSmallPic(String videoSmallPic) {
        this.videoSmallPic = videoSmallPic;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return "LivePlayed{" +
                "id=" + id +
                ", videoName='" + videoName + '\'' +
                ", videoSmallPic='" + videoSmallPic + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoFormat='" + videoFormat + '\'' +
                ", videoSize='" + videoSize + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", demandCategoryId='" + demandCategoryId + '\'' +
                ", demandCategoryName='" + demandCategoryName + '\'' +
                '}';
    }

    /**
     * The id goes first as an int, followed by the eight strings; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(videoName);
        dest.writeString(videoSmallPic);
        dest.writeString(videoUrl);
        dest.writeString(videoFormat);
        dest.writeString(videoSize);
        dest.writeString(teacherId);
        dest.writeString(demandCategoryId);
        dest.writeString(demandCategoryName);
    }

    /**
     * Android finds this field by name through reflection when it unparcels the class, so it must
     * keep the name CREATOR.
     */
    public static final Creator<LivePlayed> CREATOR = new Creator<LivePlayed>() {
        @Override
        public LivePlayed createFromParcel(Parcel in) {
            return new LivePlayed(in);
        }

        @Override
        public LivePlayed[] newArray(int size) {
            return new LivePlayed[size];
        }
    };
}
