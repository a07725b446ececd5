/*
 * Carries a user's profile, built from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor copy thirteen values in one fixed order,
 * with booleans written as single bytes. Some getters turn a null string into "", while others
 * return the raw value.
 */
package com.melvetra.goldfishfinance.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;

/**
 * desc : 用户信息
 */
@Keep
public class UserInfo implements Parcelable {
    /**
     * Public and written to the Parcel. Gson overwrites the false default only when the JSON has
     * an "isLogout" key.
     */
    public boolean isLogout = false;

    int userId;
    String nickname;
    String phone;
    String headPic;
    String exclusiveCode;
    boolean isShowICodePop;
    String qq;
    String sex;
    String profession;
    String birthDate;
    String city;

    /**
     * These are static, so Gson skips them and the Parcel methods never write them.
     */
    public static int modifyPwd = 0;
    public static int forgetPwd = 1;

    public UserInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes. isSign is read last even though it is
     * declared further down, and any change to one method must be matched in the other.
     */
    protected UserInfo(Parcel in) {
        isLogout = in.readByte() != 0;
        userId = in.readInt();
        nickname = in.readString();
        phone = in.readString();
        headPic = in.readString();
        exclusiveCode = in.readString();
        isShowICodePop = in.readByte() != 0;
        qq = in.readString();
        sex = in.readString();
        profession = in.readString();
        birthDate = in.readString();
        city = in.readString();
        isSign = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo(boolean isLogout) {
        this.isLogout = isLogout;
    }

    /**
     * Defaults to true. Because the class has a no-argument constructor, Gson runs this
     * initializer, so JSON without an "isSign" key leaves it true. The twelve-argument constructor
     * does not set it either, and toString does not print it.
     */
    boolean isSign = true;

    public UserInfo(boolean isLogout, int userId, String nickname, String phone, String headPic, String exclusiveCode, boolean isShowICodePop, String qq, String sex, String profession, String birthDate, String city) {
        this.isLogout = isLogout;
        this.userId = userId;
        this.nickname = nickname;
        this.phone = phone;
        this.headPic = headPic;
        this.exclusiveCode = exclusiveCode;
        this.isShowICodePop = isShowICodePop;
        this.qq = qq;
        this.sex = sex;
        this.profession = profession;
        this.birthDate = birthDate;
        this.city = city;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "isLogout=" + isLogout +
                ", userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", headPic='" + headPic + '\'' +
                ", exclusiveCode='" + exclusiveCode + '\'' +
                ", isShowICodePop=" + isShowICodePop +
                ", qq='" + qq + '\'' +
                ", sex='" + sex + '\'' +
                ", profession='" + profession + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    /**
     * Null or empty data yields null. JSON keys must match the field names, and the static fields
     * are never filled.
     */
    public static UserInfo getUserInfo(String data) {
        Gson parser = new Gson();
        UserInfo userInfo = parser.fromJson(data, UserInfo.class);
        return userInfo;
    }

    /**
     * Returns "" for null. city, profession, qq and sex do the same, while nickname, phone,
     * headPic and exclusiveCode can return null.
     */
    public String getBirthDate() {
        return birthDate == null ? "" : birthDate;
    }

    public String getCity() {
        return city == null ? "" : city;
    }


    public String getExclusiveCode() {
        return exclusiveCode;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfession() {
        return profession == null ? "" : profession;
    }

    public String getQq() {
        return qq == null ? "" : qq;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isShowICodePop() {
        return isShowICodePop;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExclusiveCode(String exclusiveCode) {
        this.exclusiveCode = exclusiveCode;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowICodePop(boolean showICodePop) {
        isShowICodePop = showICodePop;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is written as byte 1 or 0 and read back as true for any non-zero byte. The
        // order here fixes the order the Parcel constructor must follow.
        parcel.writeByte((byte) (isLogout ? 1 : 0));
        parcel.writeInt(userId);
        parcel.writeString(nickname);
        parcel.writeString(phone);
        parcel.writeString(headPic);
        parcel.writeString(exclusiveCode);
        parcel.writeByte((byte) (isShowICodePop ? 1 : 0));
        parcel.writeString(qq);
        parcel.writeString(sex);
        parcel.writeString(profession);
        parcel.writeString(birthDate);
        parcel.writeString(city);
        parcel.writeByte((byte) (isSign ? 1 : 0));
    }
}
