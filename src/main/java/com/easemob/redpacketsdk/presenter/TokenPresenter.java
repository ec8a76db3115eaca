/*
 * Obtains a token for the current user and reports it to an attached TokenListener. fetchToken
 * picks the endpoint from tokenData.authMethod and builds the body with ParamsBuilder. It posts
 * through a request-package TokenCallback wired to the inner TokenCallback, which forwards the
 * token String or the error unless the view has detached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter2;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.ParamsBuilder;

import java.util.Map;

public class TokenPresenter extends BasePresenter2<TokenPresenter.TokenListener> {

    public interface TokenListener {

        void onRPTokenError(String errCode, String errMsg);

        void onRPTokenSuccess(String token);
    }

    public class TokenCallback implements RPValueCallback {

        public void handleToken(String token) {
            // A response that arrives after the view detached is dropped, so the view is never
            // touched once detached.
            if (isDetached()) {
                return;
            }
            view.onRPTokenSuccess(token);
        }

        @Override
        public void onSuccess(Object object) {
            handleToken((String) object);
        }

        @Override
        public void onError(String code, String msg) {
            if (isDetached()) {
                return;
            }
            view.onRPTokenError(code,msg);
        }
    }

    public void fetchToken(TokenData tokenData) {
        TokenCallback callback = new TokenCallback();
        // The request class is written fully qualified because the inner TokenCallback shares its
        // simple name.
        com.easemob.redpacketsdk.request.TokenCallback request = new com.easemob.redpacketsdk.request.TokenCallback();
        request.setCallback(callback);

        // an unsupported auth method leaves the url null
        String url = null;
        // authMethod must be non-null, since equals is called on it, and the match is exact and
        // case-sensitive.
        if (tokenData.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            url = "https://rpv2.easemob.com/token/easemob";
        } else if (tokenData.authMethod.equals("AUTH_METHOD_YTX")) {
            url = "https://rpv2.easemob.com/token/ronglian";
        }

        Map<String, String> params = ParamsBuilder.getInstance().buildTokenParams(tokenData);
        request.sendPost(url, params);
    }
}
