/*
 * Kept data holder for an advert's picture, display time, link and name. Gson fills it from JSON
 * through getAdvert, or it travels between components as a Parcelable. The parcel constructor and
 * writeToParcel must use the same field order: advertPic, showTime, advertUrl, name.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class AdvertBean implements Parcelable{
    String advertPic;
    int showTime;
    String advertUrl;
    String name;

    protected AdvertBean(Parcel in) {
        advertPic = in.readString();
        // showTime travels as text: writeToParcel stores 5 as "5", and Integer.parseInt turns it
        // back into 5.
        showTime = Integer.parseInt(in.readString());
        advertUrl = in.readString();
        name = in.readString();
    }

    public AdvertBean() {

    }

    public AdvertBean(String advertPic, int showTime, String advertUrl, String name) {
        this.advertPic = advertPic;
        this.showTime = showTime;
        this.advertUrl = advertUrl;
        this.name = name;
    }

    public static AdvertBean getAdvert(String json){
        return new com.google.gson.Gson().fromJson(json,AdvertBean.class);
    }

    public String getAdvertPic() {
        return advertPic;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public String getName() {
        return name;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setAdvertPic(String advertPic) {
        this.advertPic = advertPic;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "AdvertBean{" +
                "advertPic='" + advertPic + '\'' +
                ", showTime='" + showTime + '\'' +
                ", advertUrl='" + advertUrl + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(advertPic);
        dest.writeString(showTime+"");
        dest.writeString(advertUrl);
        dest.writeString(name);
    }

    /**
     * The Creator callbacks delegate to parseAdvert and newAdvertArray, which call the parcel
     * constructor or allocate an array of the requested size.
     */
    public static final Creator<AdvertBean> CREATOR = new Creator<AdvertBean>() {
        @Override
        public AdvertBean createFromParcel(Parcel in) {
            return parseAdvert(in);
        }

        @Override
        public AdvertBean[] newArray(int size) {
            return newAdvertArray(size);
        }

        public AdvertBean parseAdvert(Parcel parcel) {
            return new AdvertBean(parcel);
        }

        public AdvertBean[] newAdvertArray(int size) {
            return new AdvertBean[size];
        }
    };

}
