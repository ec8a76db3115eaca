/*
 * Converts a JSON array of province records into BankInfo entries carrying a display name and
 * provinceNo, and passes the list to notifySuccess. Each non-empty pname gets one of two literal
 * suffixes, chosen by whether it is among four listed names. Null or empty input is reported as a
 * null response. A JSONException from any element discards the whole list.
 */
package com.easemob.redpacketsdk.request;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.response.base.ArrayResponseCallback;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询省份
public class BankProvinceCallback extends ArrayResponseCallback<ArrayList<BankInfo>> {

    @Override
    protected void handleResponse(JSONArray response) {
        if (null != response && response.length() > 0) {
            LogUtil.log("BankProvince", response.toString());
            ArrayList<BankInfo> banks = new ArrayList<>();
            try {
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BankInfo province = new BankInfo();
                        JSONObject objectBank = response.getJSONObject(i);
                        // getString throws when pname or pno is absent, which aborts the whole
                        // list. Empty values only leave the matching field unset.
                        if (!TextUtils.isEmpty(objectBank.getString("pname"))) {
                            String provinceStr = objectBank.getString("pname");
                            // These are exact string comparisons. The four listed names take the
                            // first suffix, and every other name, including any spelled
                            // differently, takes the second.
                            if (provinceStr.equals("北京") || provinceStr.equals("天津") || provinceStr.equals("上海") || provinceStr.equals("重庆")) {
                                province.province = provinceStr + "市";
                            } else {
                                province.province = provinceStr + "省";
                            }
                        }
                        if (!TextUtils.isEmpty(objectBank.getString("pno"))) {
                            province.provinceNo = objectBank.getString("pno");
                        }
                        banks.add(province);
                    }
                    notifySuccess(banks);
                } else {
                    notifyError("error", "province list length is zero");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error", "json parse error ");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
