/*
 * Fetches the settings with querySettings and delivers them as a String array to SettingsView
 * through SettingsCallback, or the error code and message on failure. Either result is dropped
 * while the presenter is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.RPSettingHelper;

public class SettingsPresenter extends BasePresenter2<SettingsPresenter.SettingsView> {

    public void querySettings() {
        RPSettingHelper settingHelper = new RPSettingHelper();
        settingHelper.setCallback(new SettingsCallback());
        settingHelper.sendGet("https://rpv2.easemob.com/api/hongbao/settings");
    }

    public class SettingsCallback implements RPValueCallback<String[]> {

        @Override
        public void onSuccess(String[] value) {
            handleSettings(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            // 请求失败
            if (isDetached()) {
                return;
            }
            view.onSettingError(error, errorMsg);
        }

        /**
         * The array is forwarded as received, with no check on its length or contents; the view
         * decides what each entry means.
         */
        public void handleSettings(String[] settings) {
            if (isDetached()) {
                return;
            }
            view.onSettingSuccess(settings);
        }

    }

    public interface SettingsView {
        /**
         * 获取设置成功
         */
        void onSettingSuccess(String[] settings);

        void onSettingError(String error, String errorMsg);
    }

}
