/*
 * An expert opinion that Gson parses from a JSON array and that screens pass to one another as a
 * Parcelable. writeToParcel and the Parcel constructor move the same nine fields in the same
 * order. getLabelsList parses the filter labels the same way. isPopShow is only screen state:
 * transient keeps it out of Gson, and it is not written to the Parcel, so it comes back false
 * after a Parcel round trip.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 专家观点。id 0 marks the blank placeholder row.
 */
@Keep
public class RoomPoint implements Parcelable {
    int id;
    String name;
    String title;
    String summary;
    String publishTime;
    String headPic;
    String contentUrl;
    int pageView;
    int share;
    // 筛选弹窗是否展开，只用于界面
    public transient boolean isPopShow;

    public RoomPoint() {
    }

    /**
     * The read order must match writeToParcel exactly, so any new field must be added to both
     * methods at the same position.
     */
    protected RoomPoint(Parcel in) {
        id = in.readInt();
        name = in.readString();
        title = in.readString();
        summary = in.readString();
        publishTime = in.readString();
        headPic = in.readString();
        contentUrl = in.readString();
        pageView = in.readInt();
        share = in.readInt();
    }

    public static List<RoomPoint> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<RoomPoint>>() {
        }.getType());
    }

    /**
     * Parses a JSON array of filter labels. Their ids are kept as strings, as they appear in the
     * JSON.
     */
    public static List<Labels> getLabelsList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Labels>>() {
        }.getType());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * Only changes the transient UI flag. Parceling and Gson both leave this flag out.
     */
    public void setPopShow(boolean popShow) {
        isPopShow = popShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(publishTime);
        dest.writeString(headPic);
        dest.writeString(contentUrl);
        dest.writeInt(pageView);
        dest.writeInt(share);
    }

    /**
     * Android looks up this exact field name to rebuild RoomPoint objects. It delegates to the
     * Parcel constructor.
     */
    public static final Creator<RoomPoint> CREATOR = new Creator<RoomPoint>() {
        @Override
        public RoomPoint createFromParcel(Parcel in) {
            return new RoomPoint(in);
        }

        @Override
        public RoomPoint[] newArray(int size) {
            return new RoomPoint[size];
        }
    };

    /**
     * 筛选标签（老师、品种、发布时间）。id "0" is the "全部" entry.
     */
    @Keep
    public class Labels {
        String id;
        String name;
        boolean seleceted;

        /**
         * Takes an int but stores its decimal text, so labels built in code compare like parsed
         * ones. For example, new Labels(0, ...) gets id "0".
         */
        public Labels(int id, String name, boolean seleceted) {
            this.id = String.valueOf(id);
            this.name = name;
            this.seleceted = seleceted;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSeleceted() {
            return seleceted;
        }

        /**
         * Changes the flag on this instance, so any list holding the instance sees the new
         * selection without being rebuilt.
         */
        public void setSeleceted(boolean seleceted) {
            this.seleceted = seleceted;
        }
    }
}
