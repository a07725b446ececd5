/*
 * Carries the details of one live or replay session as nine strings: presenter name, introduction,
 * detail and image, session name and stream, announcement, status and online count. It implements
 * Parcelable so that it can be placed in an Intent or a Bundle. writeToParcel writes the fields in
 * a fixed order, and CREATOR rebuilds an object through the Parcel constructor, which reads them
 * back in that same order. Values are set through the setters after the no-argument constructor
 * runs, and toString prints every field for logging.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 实时直播，直播回放
 */
@Keep
public class LiveDetails implements Parcelable {

    private String teacherName;
    private String teacherIntroduction;
    private String liveName;
    private String liveStream;
    private String liveAnnouncement;
    private String teacherDetail;
    private String status;
    private String teacherImg;
    private String onlineUserCount;

    /**
     * Android looks up this public static field by name when it unparcels the class, so it must
     * keep the name CREATOR; newArray only allocates an array that holds nulls.
     */
    public static final Creator<LiveDetails> CREATOR = new Creator<LiveDetails>() {
        @Override
        public LiveDetails createFromParcel(Parcel in) {
            return new LiveDetails(in);
        }

        @Override
        public LiveDetails[] newArray(int size) {
            return new LiveDetails[size];
        }
    };

    /**
     * Every field starts null and is filled through the setters.
     */
    public LiveDetails() {
        super();
    }

    /**
     * The reads must follow writeToParcel exactly, field by field and in the same order, because a
     * Parcel stores values without names; moving or adding a field on only one side shifts every
     * later string into the wrong field. readString returns null where null was written.
     */
    protected LiveDetails(Parcel in) {
        this.teacherName = in.readString();
        this.teacherIntroduction = in.readString();
        this.liveName = in.readString();
        this.liveStream = in.readString();
        this.liveAnnouncement = in.readString();
        this.teacherDetail = in.readString();
        this.status = in.readString();
        this.teacherImg = in.readString();
        this.onlineUserCount = in.readString();
    }

    public String getLiveAnnouncement() {
        return liveAnnouncement;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public String getOnlineUserCount() {
        return onlineUserCount;
    }

    public String getStatus() {
        return status;
    }

    public String getTeacherDetail() {
        return teacherDetail;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public String getTeacherIntroduction() {
        return teacherIntroduction;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setLiveAnnouncement(String liveAnnouncement) {
        this.liveAnnouncement = liveAnnouncement;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLiveStream(String liveStream) {
        this.liveStream = liveStream;
    }

    public void setOnlineUserCount(String onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeacherDetail(String teacherDetail) {
        this.teacherDetail = teacherDetail;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public void setTeacherIntroduction(String teacherIntroduction) {
        this.teacherIntroduction = teacherIntroduction;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    public String toString() {
        return "LiveDetails{" +
                "teacherName='" + teacherName + '\'' +
                ", teacherIntroduction='" + teacherIntroduction + '\'' +
                ", liveName='" + liveName + '\'' +
                ", liveStream='" + liveStream + '\'' +
                ", liveAnnouncement='" + liveAnnouncement + '\'' +
                ", teacherDetail='" + teacherDetail + '\'' +
                ", status='" + status + '\'' +
                ", teacherImg='" + teacherImg + '\'' +
                ", onlineUserCount='" + onlineUserCount + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; writeString accepts null, so unset fields come back as null
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.teacherName);
        dest.writeString(this.teacherIntroduction);
        dest.writeString(this.liveName);
        dest.writeString(this.liveStream);
        dest.writeString(this.liveAnnouncement);
        dest.writeString(this.teacherDetail);
        dest.writeString(this.status);
        dest.writeString(this.teacherImg);
        dest.writeString(this.onlineUserCount);
    }
}
