/*
 * Requests a signed auth token for the given TokenData and hands back either the resulting string
 * or the error code and message to the attached AuthTokenView. signAuthToken builds and sends the
 * request, and the nested callback relays the reply, dropping it once the presenter reports itself
 * detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.ParamsBuilder;

public class AuthTokenPresenter extends BasePresenter2<AuthTokenPresenter.AuthTokenView> {

    public void signAuthToken(TokenData tokenData) {
        // The request type is written with its full package name because the nested
        // AuthTokenCallback class below has the same simple name and would otherwise be the one
        // picked.
        com.easemob.redpacketsdk.request.AuthTokenCallback authTokenRequest = new com.easemob.redpacketsdk.request.AuthTokenCallback();
        authTokenRequest.setCallback(new AuthTokenCallback());
        authTokenRequest.sendPost("https://rpv2.easemob.com/token/sign", ParamsBuilder.getInstance().buildSignParams(tokenData));
    }

    public class AuthTokenCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String value) {
            handleAuthToken(value);
        }

        @Override
        public void onError(String error, String errorMsg) {
            if (isDetached()) {
                return;
            }
            view.onAuthTokenError(error, errorMsg);
        }

        public void handleAuthToken(String authToken) {
            if (isDetached()) {
                return;
            }
            view.onAuthTokenSuccess(authToken);
        }

    }

    public interface AuthTokenView {
        void onAuthTokenSuccess(String value);
        void onAuthTokenError(String error, String errorMsg);
    }

}
