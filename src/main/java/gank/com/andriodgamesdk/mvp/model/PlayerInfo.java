package gank.com.andriodgamesdk.mvp.model;

/**
 * A player signed in through WeChat or QQ. The views and presenters only pass it along; nothing
 * reads a field of it yet.
 */
public class PlayerInfo {
}
