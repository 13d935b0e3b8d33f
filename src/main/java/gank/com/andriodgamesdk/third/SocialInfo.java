package gank.com.andriodgamesdk.third;

/**
 * The third-party sign-in keys: the WeChat app id.
 */
public class SocialInfo {
    private String wechatAppId;

    /**
     * May be null; writeSocialInfo stores it as it is.
     */
    public String getWechatAppId() {
        return wechatAppId;
    }
}
