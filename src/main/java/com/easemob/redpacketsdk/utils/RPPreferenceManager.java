/*
 * Persists red packet settings as strings, ints, a boolean and longs in one private
 * SharedPreferences file of the host app. The file is looked up through RedPacket's context on
 * every access, not cached. Setters write with apply(), so a later get in the same process sees
 * the new value at once while the disk write happens in the background. String getters fall back
 * to an empty string for a key that was never written, so callers must treat that as unset.
 */
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.redpacketsdk.RedPacket;

/**
 * 红包设置和 Token 有效期，保存在宿主应用的 SharedPreferences "rp_preferences" 中
 */
public class RPPreferenceManager {

    private static RPPreferenceManager instance;

    public static synchronized RPPreferenceManager getInstance() {
        if (instance == null) {
            instance = new RPPreferenceManager();
        }
        return instance;
    }

    /**
     * Needs RedPacket.getInstance().getContext() to return a context before any getter or setter
     * runs; the platform returns the same SharedPreferences object for the same name, so repeated
     * lookups share one in-memory map.
     */
    private SharedPreferences preferences() {
        return RedPacket.getInstance().getContext().getSharedPreferences("rp_preferences", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply() updates the in-memory map immediately and reports no success or failure of the
        // disk write.
        preferences().edit().putString(key, value).apply();
    }

    private String get(String key) {
        // A key that was never written returns the supplied default instead of throwing.
        return preferences().getString(key, "");
    }

    public void setGreetings(String json) { put("greetings", json); }

    /** 祝福语（JSON 数组） */
    public String getGreetings() { return get("greetings"); }

    public void setRandomGreeting(String json) { put("random_greetings", json); }

    public void setOpenUrl(String url) { put("open_url", url); }

    public void setBgUrl(String url) { put("bg_url", url); }

    /**
     * Limits and amounts are kept as strings exactly as given; parsing and comparing them is up to
     * the caller.
     */
    public void setLimit(String limit) { put("limit", limit); }

    public void setMinLimit(String limit) { put("min_limit", limit); }

    /** 单个红包金额的上限和下限（元） */
    public String getLimit() { return get("limit"); }

    public String getMinLimit() { return get("min_limit"); }

    public void setOwnerName(String name) { put("owner_name", name); }

    public String getOwnerName() { return get("owner_name"); }

    public void setInsuranceDes(String des) { put("insurance_des", des); }

    public String getInsuranceDes() { return get("insurance_des"); }

    public void setMinWithdrawMoney(String money) { put("min_withdraw", money); }

    public void setMaxWithdrawMoney(String money) { put("max_withdraw", money); }

    public void setMinTransferMoney(String money) { put("min_transfer", money); }

    public String getMinTransferMoney() { return get("min_transfer"); }

    public void setMaxTransferMoney(String money) { put("max_transfer", money); }

    public String getMaxTransferMoney() { return get("max_transfer"); }

    public void setJDMaxChargeMoney(String money) { put("jd_max_charge", money); }

    /**
     * Typed keys must be read with the matching typed getter; reading one with getString throws
     * ClassCastException.
     */
    public void setMaxPacketCount(int count) { preferences().edit().putInt("max_packet_count", count).apply(); }

    public void setSHA256(boolean isSet) { preferences().edit().putBoolean("sha256", isSet).apply(); }

    public void setSettingExpiresTime(long time) { preferences().edit().putLong("setting_time", time).apply(); }

    /** Token 还能用多久（毫秒，已提前 30 分钟） */
    public void setTokenExpiresTime(long time) { preferences().edit().putLong("token_expires", time).apply(); }

    /** 最近一次用的支付方式，-1 表示没有 */
    public int getRecentPayType() { return preferences().getInt("recent_pay_type", -1); }

    /**
     * This class writes no device_id, so through this class alone it stays at the empty default.
     */
    public String getDeviceId() { return get("device_id"); }
}
