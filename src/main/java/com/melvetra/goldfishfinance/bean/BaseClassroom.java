/*
 * A classroom article that Gson parses from JSON and that screens pass to one another as a
 * Parcelable. writeToParcel and the Parcel constructor must move the same eight fields in the same
 * order, so a new field has to be added to both in step. pageViews and share have setters, so a
 * screen can update the counts on the copy it holds without a new parse.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 基础课堂文章。share is a count sent as text; contenUrl is spelt as the server spells it.
 */
@Keep
public class BaseClassroom implements Parcelable {
    int id;
    String title;
    String summary;
    String smallPic;
    String contenUrl;
    String publishTime;
    /**
     * This is an Integer rather than an int, so a value missing from the JSON stays null. It is
     * written with writeValue so that the null also survives the Parcel.
     */
    Integer pageViews;
    String share;

    public BaseClassroom() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If one read is out of
     * place, every later field is misread.
     */
    protected BaseClassroom(Parcel in) {
        id = in.readInt();
        title = in.readString();
        summary = in.readString();
        smallPic = in.readString();
        contenUrl = in.readString();
        publishTime = in.readString();
        // Must mirror the writeValue call in writeToParcel. readInt could not read back the null
        // that writeValue allows.
        pageViews = (Integer) in.readValue(Integer.class.getClassLoader());
        share = in.readString();
    }

    public static List<BaseClassroom> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<BaseClassroom>>() {
        }.getType());
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getContenUrl() {
        return contenUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public Integer getPageViews() {
        return pageViews;
    }

    public void setPageViews(Integer pageViews) {
        this.pageViews = pageViews;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(smallPic);
        dest.writeString(contenUrl);
        dest.writeString(publishTime);
        dest.writeValue(pageViews);
        dest.writeString(share);
    }

    /**
     * Android rebuilds Parcelables through a public static field that must be named CREATOR. This
     * one delegates to the Parcel constructor.
     */
    public static final Creator<BaseClassroom> CREATOR = new Creator<BaseClassroom>() {
        @Override
        public BaseClassroom createFromParcel(Parcel in) {
            return new BaseClassroom(in);
        }

        @Override
        public BaseClassroom[] newArray(int size) {
            return new BaseClassroom[size];
        }
    };
}
