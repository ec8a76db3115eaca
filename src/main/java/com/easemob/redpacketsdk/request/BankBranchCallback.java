/*
 * Maps a JSON array of bank branch records to a list of BankInfo, one entry per array element, and
 * passes the list to notifySuccess. A null or empty array is reported with a fixed message
 * instead. Any JSONException aborts the whole list with a parse-error report.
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

//查询银行分行
public class BankBranchCallback extends ArrayResponseCallback<ArrayList<BankInfo>> {
    @Override
    protected void handleResponse(JSONArray response) {
        if (null != response && response.length() > 0) {
            LogUtil.log("BankBranchHelper", response.toString());
            ArrayList<BankInfo> banks = new ArrayList<>();
            try {
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BankInfo branch = new BankInfo();
                        JSONObject objectBank = response.getJSONObject(i);
                        // getString throws if sbname is missing, so a single incomplete element
                        // fails the whole response. An element with an empty sbname is still
                        // added, with its branch fields left unset and sbno not read.
                        if (!TextUtils.isEmpty(objectBank.getString("sbname"))) {
                            branch.branchName = objectBank.getString("sbname");
                            branch.branchCode = objectBank.getString("sbno");
                        }
                        banks.add(branch);
                    }
                    notifySuccess(banks);
                } else {
                    notifyError("error", "没有查询到该城市的营业网点，建议您选择上一级城市分行营业部。");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error", "json parse error");
            }

        } else {
            notifyError("error", "没有查询到该城市的营业网点，建议您选择上一级城市分行营业部。");
        }
    }
}
