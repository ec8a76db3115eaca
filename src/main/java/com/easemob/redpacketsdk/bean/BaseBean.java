package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 在 Intent、Bundle 中传递的红包数据的共同父类：写入 Parcel 的是类名和全部字段的 JSON，读回时还原为原来的子类
 */
public abstract class BaseBean implements Parcelable {

    private static final Gson GSON = new Gson();

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel in) {
            try {
                return (BaseBean) GSON.fromJson(in.readString(), Class.forName(in.readString()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
        dest.writeString(getClass().getName());
    }
}
