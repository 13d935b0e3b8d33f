package gank.com.andriodgamesdk.third;

import android.content.Context;

import com.gank.sdkcommunication.MvUtil;

/**
 * Keeps the sign-in keys in preferences, for the screen WeChat answers to.
 */
public class SocialInfoKeeper {

    /**
     * Overwrites any earlier id. info must not be null, since its getter is called directly.
     */
    public static void writeSocialInfo(Context context, SocialInfo info) {
        MvUtil.putString(context, "wechatAppId", info.getWechatAppId());
    }
}
