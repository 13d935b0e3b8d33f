package gank.com.andriodgamesdk.mvp.model;

/**
 * The WeChat H5 pay answer: {"mweb_url":"https://..."}, the page that hands over to WeChat.
 */
public class WePayRes {
    /**
     * Name must stay mweb_url to match the JSON key.
     */
    private String mweb_url;

    public String getMweb_url() {
        return mweb_url;
    }
}
