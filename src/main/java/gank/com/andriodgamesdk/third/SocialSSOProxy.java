package gank.com.andriodgamesdk.third;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * Sends the sign-in requests to WeChat and QQ. WeChat answers its own entry activity, not this
 * class, so only a request that cannot be sent is reported here.
 */
public class SocialSSOProxy {
    private IWXAPI mIwxapi;
    private SocialLoginListener mListener;

    /**
     * context and tencent are not kept; only iwxapi and listener are used.
     */
    public SocialSSOProxy(Context context, Tencent tencent, IWXAPI iwxapi, SocialLoginListener listener) {
        mIwxapi = iwxapi;
        mListener = listener;
    }

    /**
     * Asks WeChat for a sign-in code with the user's profile scope; iwxapi is registered with
     * the app id of info.
     */
    public void loginWeChat(Context context, SocialInfo info) {
        if (!mIwxapi.isWXAppInstalled()) {
            mListener.loginWechatError(context, BaseResp.ErrCode.ERR_UNSUPPORT, "请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat hands state back with its answer, so the entry activity can match it to this
        // package.
        req.state = context.getPackageName();
        // false means the request never reached WeChat. A sent request's answer goes to the entry
        // activity, not here.
        if (!mIwxapi.sendReq(req)) {
            mListener.loginWechatError(context, BaseResp.ErrCode.ERR_SENT_FAILED, "微信登录请求发送失败");
        }
    }

    /**
     * Reports any QQ result as a failed sign-in.
     */
    public void loginQQCallback(int requestCode, int resultCode, Intent data) {
        mListener.loginQQError();
    }
}
