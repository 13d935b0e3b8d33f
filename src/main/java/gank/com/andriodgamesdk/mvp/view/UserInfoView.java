/*
 * Callbacks for the user-info screen. Fetching user info, logging out and fetching player info
 * each report success or error, and setAvatorUi passes a PlayerInfo to the avatar display.
 */
package gank.com.andriodgamesdk.mvp.view;

import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.base.BaseView;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;

public interface UserInfoView extends BaseView {

    void getUserInfoSucess(User user);

    void getUserInfoError(String message);

    void logOutSuccess();

    void logOutError();

    void setAvatorUi(PlayerInfo info);

    void getPlayerInfoSuccess();

    void getPlayerInfoError();
}
