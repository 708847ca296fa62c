/*
 * Holds one bookkeeping record and passes it between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them (three ints, two
 * floats, three strings). The two methods must change together, or the fields shift.
 */
package com.zalnovel.aijizhang.model;

import android.os.Parcel;
import android.os.Parcelable;

//记账记录
public class AccountModel implements Parcelable {

    int year;
    /**
     * The month is 1-based (January is 1), as AddAccountFragment stores it.
     */
    int month;
    int day;
    float num;    //金额，支出为负
    float yunum;  //记账后的余额
    /**
     * Records saved by AddAccountFragment also end with "  一级分类：Z".
     */
    String type;  //形如: 类型：xx  备注：xx
    String time;  //记录时间的毫秒数，也是记录的主键
    /**
     * The note alone, "无" when it was left empty; it also appears inside type.
     */
    String beizhu;

    /**
     * Numbers start at 0 and strings at null until the setters fill them.
     */
    public AccountModel() {
    }

    public AccountModel(int year, int month, int day, float num, float yunum, String type, String time, String beizhu) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.num = num;
        this.yunum = yunum;
        this.type = type;
        this.time = time;
        this.beizhu = beizhu;
    }

    protected AccountModel(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        num = in.readFloat();
        yunum = in.readFloat();
        type = in.readString();
        time = in.readString();
        beizhu = in.readString();
    }

    /**
     * Parcelable requires this field; it rebuilds records through the Parcel constructor.
     */
    public static final Creator<AccountModel> CREATOR = new Creator<AccountModel>() {
        @Override
        public AccountModel createFromParcel(Parcel in) {
            return new AccountModel(in);
        }

        @Override
        public AccountModel[] newArray(int size) {
            return new AccountModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field.
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeFloat(num);
        dest.writeFloat(yunum);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(beizhu);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public float getYunum() {
        return yunum;
    }

    public void setYunum(float yunum) {
        this.yunum = yunum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
