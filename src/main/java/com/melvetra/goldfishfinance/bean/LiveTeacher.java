/*
 * Holds a teacher's id, name, position, small picture and introduction as strings, and can be
 * passed between Android components as a Parcelable. getLiveTeacher builds one from the first
 * object of a JSON array through Gson. writeToParcel and the Parcel constructor copy the same five
 * strings out and back in. Those two methods must keep the same field order, because a Parcel is
 * read back in the order it was written.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class LiveTeacher implements Parcelable {


    String id;
    String teacherName;
    String teacherPosition;
    String teacherSmallPic;
    String teacherIntroduction;

    public LiveTeacher() {
    }

    public LiveTeacher(String id, String teacherName, String teacherPosition, String teacherSmallPic, String teacherIntroduction) {
        this.id = id;
        this.teacherName = teacherName;
        this.teacherPosition = teacherPosition;
        this.teacherSmallPic = teacherSmallPic;
        this.teacherIntroduction = teacherIntroduction;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, position, picture, introduction. Swapping
     * or adding a field in only one of the two methods shifts every later value.
     */
    protected LiveTeacher(Parcel in) {
        id = in.readString();
        teacherName = in.readString();
        teacherPosition = in.readString();
        teacherSmallPic = in.readString();
        teacherIntroduction = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<LiveTeacher> CREATOR = new Creator<LiveTeacher>() {
        @Override
        public LiveTeacher createFromParcel(Parcel in) {
            return new LiveTeacher(in);
        }

        @Override
        public LiveTeacher[] newArray(int size) {
            return new LiveTeacher[size];
        }
    };

    /**
     * Works the same way as LiveRoom.getLiveRoom. An empty array, text that is not an array, or a
     * first element that is not an object throws JSONException, and extra elements are ignored.
     */
    public static LiveTeacher getLiveTeacher(String str) throws JSONException {
        JSONArray jsonArray = new JSONArray(str);
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        Gson parser = new Gson();
        LiveTeacher createInfo = parser.fromJson(jsonObject.toString(), LiveTeacher.class);
        return createInfo;
    }

    /**
     * Returning 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(teacherName);
        dest.writeString(teacherPosition);
        dest.writeString(teacherSmallPic);
        dest.writeString(teacherIntroduction);
    }

    public String getId() {
        return id;
    }

    public String getTeacherIntroduction() {
        return teacherIntroduction;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPosition() {
        return teacherPosition;
    }

    public String getTeacherSmallPic() {
        return teacherSmallPic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTeacherIntroduction(String teacherIntroduction) {
        this.teacherIntroduction = teacherIntroduction;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherPosition(String teacherPosition) {
        this.teacherPosition = teacherPosition;
    }

    public void setTeacherSmallPic(String teacherSmallPic) {
        this.teacherSmallPic = teacherSmallPic;
    }
}
