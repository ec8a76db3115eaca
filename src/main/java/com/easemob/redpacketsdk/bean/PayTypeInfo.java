/*
 * Carries one payment option (balance, per-channel availability flags, a pay type, and
 * per-transaction and per-day limits) on top of the inherited card fields, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR links that constructor to the framework.
 */
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeInfo extends BankInfo implements Parcelable {

    public String changeBalance = "";
    public boolean changeAvailable;
    public boolean aliPayAvailable;
    public boolean wxPayAvailable;
    /**
     * Starts out true; RechargePresenter resets it for each card by comparing singleDayLimit with
     * the requested amount.
     */
    public boolean jdAvailable = true;
    public int payType = 0;
    /**
     * Both limits are decimal strings; RechargePresenter parses singleDayLimit with
     * Double.valueOf, so a non-numeric value throws there.
     */
    public String singleLimit = "0";
    public String singleDayLimit = "0";

    public PayTypeInfo() {
    }

    protected PayTypeInfo(Parcel in) {
        changeBalance = in.readString();
        changeAvailable = in.readByte() != 0;
        aliPayAvailable = in.readByte() != 0;
        wxPayAvailable = in.readByte() != 0;
        jdAvailable = in.readByte() != 0;
        // Of the inherited BankInfo fields, only cardSuffix is read here and written in
        // writeToParcel, so the others that toString prints do not travel through a parcel.
        cardSuffix = in.readString();
        payType = in.readInt();
        singleLimit = in.readString();
        singleDayLimit = in.readString();
    }

    public static final Creator<PayTypeInfo> CREATOR = new Creator<PayTypeInfo>() {
        @Override
        public PayTypeInfo createFromParcel(Parcel in) {
            return new PayTypeInfo(in);
        }

        @Override
        public PayTypeInfo[] newArray(int size) {
            return new PayTypeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PayTypeInfo{" +
                "changeBalance='" + changeBalance + '\'' +
                ", changeAvailable=" + changeAvailable +
                ", aliPayAvailable=" + aliPayAvailable +
                ", wxPayAvailable=" + wxPayAvailable +
                ", jdAvailable=" + jdAvailable +
                ", cardSuffix='" + cardSuffix + '\'' +
                ", bankName='" + bankName + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", bankCardId='" + bankCardId + '\'' +
                ", singleLimit='" + singleLimit + '\'' +
                ", singleDayLimit='" + singleDayLimit + '\'' +
                ", payType=" + payType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one string, four flag bytes, cardSuffix, one int, then two strings. Any
        // change must be mirrored in the Parcel constructor, or later fields read the wrong bytes.
        dest.writeString(changeBalance);
        dest.writeByte((byte) (changeAvailable ? 1 : 0));
        dest.writeByte((byte) (aliPayAvailable ? 1 : 0));
        dest.writeByte((byte) (wxPayAvailable ? 1 : 0));
        dest.writeByte((byte) (jdAvailable ? 1 : 0));
        dest.writeString(cardSuffix);
        dest.writeInt(payType);
        dest.writeString(singleLimit);
        dest.writeString(singleDayLimit);
    }
}
