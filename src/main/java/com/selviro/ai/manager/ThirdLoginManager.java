/*
 * Runs WeChat OAuth login in three steps: weChatLogin sends an authorization request through the
 * SDK, handleWeChatResp takes the SDK result and on success trades the code for an access token,
 * and that token then fetches the user's openid, nickname and avatar URL. Both HTTP steps use
 * OkHttp's enqueue, so results reach the registered ThirdLoginCallback objects on OkHttp's
 * background threads. Each success or failure report clears the login start timestamp, which
 * callers can read to see whether a login is pending. initWeChat must run first with a non-empty
 * app id.
 */
package com.selviro.ai.manager;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆管理
 * 当前只支持微信登陆
 */
public class ThirdLoginManager {
    private static final String TAG = "ThirdLoginManager";

    /**
     * Set only by initWeChat; weChatLogin returns false until it is true.
     */
    private boolean isWeChatInit;
    private IWXAPI iwxapi;
    private String wechatAppId;
    private String wechatAppSecret;

    private Set<ThirdLoginCallback> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Static even though the class is a singleton; 0 means no login pending, otherwise the epoch
     * millis at which weChatLogin sent its request.
     */
    private static long sWechatLoginStartTime = 0;

    private ThirdLoginManager() {

    }

    private static final class SingleTon {
        public static final ThirdLoginManager instance = new ThirdLoginManager();
    }

    public static ThirdLoginManager getInstance() {
        return SingleTon.instance;
    }


    /**
     * A null context or empty app id returns early and leaves earlier state unchanged; appSecret
     * is stored unchecked and later placed in the token request. Calling again replaces the API
     * object and clears the start time.
     */
    public synchronized void initWeChat(Context context, String appId, String appSecret) {
        if (context == null
                || StringUtil.isNullOrEmpty(appId)) {
            return;
        }
        wechatAppId = appId;
        wechatAppSecret = appSecret;

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(context, appId);
        //将应用的appId注册到微信
        iwxapi.registerApp(appId);

        isWeChatInit = true;
        sWechatLoginStartTime = 0;
    }

    public boolean isWeChatInstalled() {
        // Returns false before initWeChat has created the API object.
        if (iwxapi == null) {
            return false;
        }
        return iwxapi.isWXAppInstalled();
    }

    public long getWechatLoginStartTime() {
        return sWechatLoginStartTime;
    }

    public void resetWechatLoginStartTime() {
        sWechatLoginStartTime = 0;
    }

    /**
     * 微信登陆
     */
    public boolean weChatLogin() {
        // Uninitialised calls return false without touching the timestamp; otherwise it is set
        // before sendReq, so it stays set even when sendReq returns false.
        if (!isWeChatInit) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态
        req.state = "wechat_login";
        sWechatLoginStartTime = System.currentTimeMillis();
        return iwxapi.sendReq(req);
    }

    // 在微信登录的回调中处理结果
    public void handleWeChatResp(BaseResp resp) {
        // Responses of any other type are ignored and leave the start timestamp set. ERR_OK casts
        // to SendAuth.Resp to read its code; cancel, denied and every other error code end in
        // onThirdLoginFail with a fixed message.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 用户同意授权
                    String code = ((SendAuth.Resp) resp).code;
                    getWechatToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtil.debug(TAG, "用户取消授权");
                    onThirdLoginFail(ThirdLoginType.WECHAT, "微信用户取消授权");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    LogUtil.debug(TAG, "用户拒绝授权");
                    onThirdLoginFail(ThirdLoginType.WECHAT, "微信用户拒绝授权");
                    break;
                default:
                    LogUtil.debug(TAG, "授权失败");
                    onThirdLoginFail(ThirdLoginType.WECHAT, "微信授权失败");
                    break;
            }
        }
    }

    //===============微信服务器通讯=====================
    private void getWechatToken(String code) {
        // Builds the authorization_code grant URL from the stored app id and secret plus the
        // one-time code, using a new OkHttpClient per call.
        LogUtil.debug(TAG, "getWechatToken");
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wechatAppId
                + "&secret=" + wechatAppSecret
                + "&code=" + code
                + "&grant_type=authorization_code";

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful response is parsed; a reply missing access_token or openid
                // makes getString throw JSONException, reported as a failure with its message. Any
                // other status closes the response and reports a fixed message.
                if (response.isSuccessful()) {
                    final String responseData = response.body().string();
                    // 解析JSON以获取access_token和openid
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        final String accessToken = jsonObject.getString("access_token");
                        final String openid = jsonObject.getString("openid");

                        // The user-info request is chained from here, so success is reported only
                        // after both calls complete.
                        getWeChatUserInfo(accessToken, openid);
                    } catch (JSONException e) {
                        onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
                    }
                } else {
                    response.close();
                    onThirdLoginFail(ThirdLoginType.WECHAT, "获取微信token请求失败");
                }
            }
        });

    }

    private void getWeChatUserInfo(String accessToken, String openid) {
        // Second step: the token and openid from the first reply go into the userinfo query.
        LogUtil.debug(TAG, "getWeChatUserInfo");
        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(userInfoUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // openid, nickname and headimgurl must all be present; any missing key throws
                    // and is reported as a failure.
                    final String responseData = response.body().string();
                    // 解析JSON以获取用户信息
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        String openId = jsonObject.getString("openid");
                        String nickname = jsonObject.getString("nickname");
                        String headimgurl = jsonObject.getString("headimgurl");
                        onThirdLoginSuccess(ThirdLoginType.WECHAT, new ThirdUserInfo(openId, nickname, headimgurl));
                    } catch (JSONException e) {
                        LogUtil.error(TAG, "WECHAT LOGIN ERROR " + e.getMessage());
                        onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
                    }
                } else {
                    response.close();
                    onThirdLoginFail(ThirdLoginType.WECHAT, "获取用户信息异常");
                }
            }
        });
    }
    //===============微信服务器通讯-END=====================

    //=====================登陆类======================
    public enum ThirdLoginType {
        WECHAT
    }

    /**
     * Mutable holder for the three fields read from the user-info reply.
     */
    public static class ThirdUserInfo {
        private String openId;

        private String nickName;
        private String iconUrl;

        public ThirdUserInfo(String openId, String nickName, String iconUrl) {
            this.openId = openId;
            this.nickName = nickName;
            this.iconUrl = iconUrl;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        @Override
        public String toString() {
            return "ThirdUserInfo{" +
                    "openId='" + openId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    '}';
        }
    }

    /**
     * Receivers must implement both outcomes; each is called once per completed or failed attempt.
     */
    public abstract static class ThirdLoginCallback {
        public abstract void onSuccess(ThirdLoginType loginType, ThirdUserInfo userInfo);

        public abstract void onFail(ThirdLoginType loginType, String msg);
    }


    /**
     * callbacks is a CopyOnWriteArraySet, so adding the same callback twice keeps one copy, and a
     * callback may remove itself during notification without disturbing the loop.
     */
    public void addThirdLoginCallback(ThirdLoginCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeThirdLoginCallback(ThirdLoginCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Public, so a result can be reported from outside as well; the timestamp is cleared before
     * notifying, so callbacks already see no login pending.
     */
    public void onThirdLoginSuccess(ThirdLoginType loginType, ThirdUserInfo userInfo) {
        sWechatLoginStartTime = 0;
        for (ThirdLoginCallback callback : callbacks) {
            callback.onSuccess(loginType, userInfo);
        }
    }

    public void onThirdLoginFail(ThirdLoginType loginType, String msg) {
        sWechatLoginStartTime = 0;
        for (ThirdLoginCallback callback : callbacks) {
            callback.onFail(loginType, msg);
        }
    }
    //=====================登陆类-End======================
}
