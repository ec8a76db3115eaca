package com.easemob.redpacketsdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.presenter.AuthTokenPresenter;
import com.easemob.redpacketsdk.presenter.SettingsPresenter;
import com.easemob.redpacketsdk.presenter.TokenPresenter;
import com.easemob.redpacketsdk.utils.RequestUtil;

/**
 * 红包 SDK 的入口：宿主应用先调用 initRedPacket(Context)，之后各界面通过它发请求、取 Token
 */
public class RedPacket {

    private static RedPacket instance;

    private Context context;
    private RequestQueue requestQueue;

    public static synchronized RedPacket getInstance() {
        if (instance == null) {
            instance = new RedPacket();
        }
        return instance;
    }

    /**
     * 宿主应用启动时调用：保存 Context 并建立 Volley 请求队列（再次调用时换成新的 Context 和队列）
     */
    public synchronized void initRedPacket(Context context) {
        this.context = context.getApplicationContext();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public Context getContext() {
        return context;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * 取 Token（按 TokenData.authMethod 选择用 IM 账号登录或签名换取），再取红包设置，然后依次回调
     * onTokenSuccess、onSettingSuccess；任何一步失败回调 onError
     */
    public void initRPToken(TokenData tokenData, final RPTokenCallback callback) {
        final SettingsPresenter settings = new SettingsPresenter();
        settings.setListener(new SettingsPresenter.SettingsView() {
            @Override
            public void onSettingSuccess(String[] value) {
                callback.onTokenSuccess();
                callback.onSettingSuccess();
            }

            @Override
            public void onSettingError(String code, String message) {
                callback.onError(code, message);
            }
        });
        if ("AUTH_METHOD_EASEMOB".equals(tokenData.authMethod) || "AUTH_METHOD_YTX".equals(tokenData.authMethod)) {
            TokenPresenter token = new TokenPresenter();
            token.setListener(new TokenPresenter.TokenListener() {
                @Override
                public void onRPTokenError(String code, String message) {
                    callback.onError(code, message);
                }

                @Override
                public void onRPTokenSuccess(String value) {
                    RequestUtil.getInstance().setToken(value);
                    settings.querySettings();
                }
            });
            token.fetchToken(tokenData);
        } else {
            AuthTokenPresenter token = new AuthTokenPresenter();
            token.setListener(new AuthTokenPresenter.AuthTokenView() {
                @Override
                public void onAuthTokenSuccess(String value) {
                    RequestUtil.getInstance().setToken(value);
                    settings.querySettings();
                }

                @Override
                public void onAuthTokenError(String code, String message) {
                    callback.onError(code, message);
                }
            });
            token.signAuthToken(tokenData);
        }
    }
}
