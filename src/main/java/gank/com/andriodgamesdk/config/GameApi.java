package gank.com.andriodgamesdk.config;

/**
 * Addresses of the report host.
 */
public class GameApi {

    /**
     * Complete address, posted to as is with form fields.
     */
    public static final String WEIBO_REPORT = "https://sdk.example/androidSdk/report/weiboReport.php";
}
