/*
 * Receives sign-in results from QQ and WeChat. The WeChat failure methods also carry a context,
 * the SDK error code and a message.
 */
package gank.com.andriodgamesdk.third;

import android.content.Context;

import gank.com.andriodgamesdk.mvp.model.PlayerInfo;

public interface SocialLoginListener {
    void loginQQSucess(PlayerInfo info);

    void loginQQError();

    void loginWechatSucess(PlayerInfo info);

    void loginWechatError(Context context, int errCode, String content);

    void loginWechatCancel(Context context, int errCode, String content);
}
