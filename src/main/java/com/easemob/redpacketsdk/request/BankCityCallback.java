/*
 * Converts a JSON array of city records into BankInfo entries and passes the list to
 * notifySuccess. Each non-empty cname gets a fixed suffix, and cno is copied. A null or empty
 * array is reported as a null response, and a JSONException from any element discards the whole
 * list.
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

//查询城市
public class BankCityCallback extends ArrayResponseCallback<ArrayList<BankInfo>> {

    @Override
    protected void handleResponse(JSONArray response) {
        if (null != response && response.length() > 0) {
            LogUtil.log("BankCity", response.toString());
            ArrayList<BankInfo> banks = new ArrayList<>();
            try {
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BankInfo city = new BankInfo();
                        JSONObject objectBank = response.getJSONObject(i);
                        // Both cname and cno are read with getString, so a missing key of either
                        // kind throws. An empty value only leaves the matching field unset, and
                        // the entry is still added.
                        if (!TextUtils.isEmpty(objectBank.getString("cname"))) {
                            // The literal suffix is appended directly after the name as given.
                            city.city = objectBank.getString("cname") + "市";
                        }
                        if (!TextUtils.isEmpty(objectBank.getString("cno"))) {
                            city.cityNo = objectBank.getString("cno");
                        }
                        banks.add(city);
                    }

                    notifySuccess(banks);
                } else {
                    notifyError("error", "city list length is zero");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error", "json parse error");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
