/*
 * Presenter contract for the user-info screen against a UserInfoView: gifts and logout by game id,
 * user and avatar info, desktop saving and returning to the game.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.view.UserInfoView;

public interface UserinfoPrenster extends BasePrenster<UserInfoView> {
    void getGift(String gameId);

    void getUserInfo(User mUser);

    void getAvatorInfo();

    void saveDesktop();

    void returnGame();

    void gameLogout(String gameId);
}
