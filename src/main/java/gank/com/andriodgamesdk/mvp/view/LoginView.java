/*
 * Callbacks that the login presenter calls on the login screen. Most outcomes come in success and
 * failure pairs, and the code, registration and check results also carry an int action with their
 * message. loginSuccess is overloaded three ways: with a User and an int type, with an account,
 * PlayerInfo and password, or with only a PlayerInfo.
 */
package gank.com.andriodgamesdk.mvp.view;

import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.base.BaseView;
import gank.com.andriodgamesdk.mvp.model.EditPhone;
import gank.com.andriodgamesdk.mvp.model.EditPull;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;

public interface LoginView extends BaseView {
    void loginFail();

    void loginFail(String msg);

    void loginSuccess(String account, User user, int type);

    void sendCodeSucess(int action, String msg);

    void sendCodeFail(int action, String msg);

    void regFail(int action, String msg);

    void regSucess(int action, String tip, User user);

    void checkRegFail(int action, String msg);

    void checkRegSucess(int action, String msg);

    void refreshAccont();
    void refreshPhone();


    void loginSuccess(String accout, PlayerInfo playerInfo, String pwd);


    void loginSuccess(PlayerInfo playerInfo);

    void bindSucess(String tip);

    void bindFail(String msg);

    void gameLoginError(String msg);

    void gameLoginSccuess(PlayerInfo playerinfo);

    void findSucess(String msg);

    void findFail(String msg);

    /**
     * Both pull-down callbacks hand back the chosen saved entry together with its position in the
     * list.
     */
    void pullShow(EditPull item, int position);
    void pullShowPhone(EditPhone item, int position);

    void dismissList();
}
