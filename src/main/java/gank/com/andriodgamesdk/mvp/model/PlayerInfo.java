package gank.com.andriodgamesdk.mvp.model;

/**
 * A player signed in through WeChat or QQ, as the views and presenters pass it along.
 */
public class PlayerInfo {
}
