/*
 * Uploads a log string with sendLog and reports the server's reply string or error to the LogView
 * through LogCallback, skipping the view when the presenter is detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.request.UploadLogCallback;

public class LogPresenter extends BasePresenter2<LogPresenter.LogView> {

    public void sendLog(String log) {
        UploadLogCallback uploadLogRequest = new UploadLogCallback();
        uploadLogRequest.setCallback(new LogCallback());
        // The log text is passed to sendPost as a single string rather than as a parameter map.
        uploadLogRequest.sendPost("https://rpv2.easemob.com/log", log);
    }

    public class LogCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleLogSuccess(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onLogError(error, errorMsg);
        }

        /**
         * Reached only through onSuccess; the reply string is passed on exactly as received.
         */
        public void handleLogSuccess(String value) {
            if (isDetached()) {
                return;
            }
            view.onLogSuccess(value);
        }

    }

    public interface LogView {
        void onLogSuccess(String value);
        void onLogError(String error, String errorMsg);
    }

}
