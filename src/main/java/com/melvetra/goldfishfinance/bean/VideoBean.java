/*
 * Describes one video by URL, name, id and thumbnail address, and moves it between three forms: an
 * Android Parcel, an org.json JSONObject and a JSON array parsed by Gson. The Parcel constructor
 * reads strings back by position, so it must stay in the same order as writeToParcel. toJson and
 * fromJson use the same four keys. @Keep stops code shrinking from removing or renaming the class,
 * and Gson's mapping depends on the field names.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

import org.json.JSONObject;

@Keep
public class VideoBean implements Parcelable {
    String videoUrl;
    String videoName;
    String videoId;
    String videoSmallPic;

    public VideoBean() {
    }

    public VideoBean(String videoUrl, String videoName) {
        this.videoUrl = videoUrl;
        this.videoName = videoName;
    }

    public VideoBean(String videoUrl, String videoName, String videoId, String videoSmallPic) {
        this.videoUrl = videoUrl;
        this.videoName = videoName;
        this.videoId = videoId;
        this.videoSmallPic = videoSmallPic;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: url, name, id, thumbnail.
     */
    protected VideoBean(Parcel in) {
        videoUrl = in.readString();
        videoName = in.readString();
        videoId = in.readString();
        videoSmallPic = in.readString();
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoSmallPic() {
        return videoSmallPic;
    }

    public void setVideoSmallPic(String videoSmallPic) {
        this.videoSmallPic = videoSmallPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return "VideoBean{" +
                "videoUrl='" + videoUrl + '\'' +
                ", videoName='" + videoName + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoSmallPic='" + videoSmallPic + '\'' +
                '}';
    }

    /**
     * Gson fills fields by name, so each object in the array needs the keys videoUrl, videoName,
     * videoId and videoSmallPic; a missing key leaves its field null.
     */
    public static List<VideoBean> getList(String jsonStr) {
        com.google.gson.Gson parser = new com.google.gson.Gson();
        return parser.fromJson(jsonStr, new com.google.gson.reflect.TypeToken<List<VideoBean>>() {
        }.getType());
    }

    /**
     * JSONObject.put with a null value removes the key, so any field that is still null is left
     * out of the result. Errors are printed, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("videoUrl", videoUrl);
            json.put("videoName", videoName);
            json.put("videoSmallPic", videoSmallPic);
            json.put("videoId", videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * videoUrl and videoName are required: if either is missing, getString throws, the error is
     * printed and null is returned. A missing thumbnail or id becomes an empty string.
     */
    public static VideoBean fromJson(JSONObject jsonObject) {
        VideoBean vb = null;
        try {
            vb = new VideoBean(jsonObject.getString("videoUrl"), jsonObject.getString("videoName"));
            vb.setVideoSmallPic(jsonObject.optString("videoSmallPic", ""));
            vb.setVideoId(jsonObject.optString("videoId", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vb;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoName);
        dest.writeString(this.videoId);
        dest.writeString(this.videoSmallPic);
    }

    /**
     * Parcelable requires this public static CREATOR; it rebuilds instances through the protected
     * Parcel constructor.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
