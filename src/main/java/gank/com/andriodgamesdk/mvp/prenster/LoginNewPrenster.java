/*
 * Presenter contract that a login screen drives against a LoginView. It covers account and
 * password login, social login started from an Activity with a request code, and a hook that takes
 * an Activity result's request code, result code and Intent. It also covers phone code requests,
 * phone registration and phone login, tourist login, registration checks and server registration,
 * password recovery, phone binding and game login. Two pull-down calls take a list of saved
 * accounts or phones and the View they are shown against.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.model.EditPhone;
import gank.com.andriodgamesdk.mvp.model.EditPull;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;
import gank.com.andriodgamesdk.mvp.view.LoginView;
import gank.com.andriodgamesdk.third.SocialInfo;

import java.util.List;

public interface LoginNewPrenster extends BasePrenster<LoginView> {
    void loginPlayer(String username, String password, Context mContext);

    void loginPlayer(Activity activity, int request, SocialInfo socialInfo);

    void onLoginActivityResult(int requestCode, int resultCode, Intent data);

    void getPhoneCode(int type, String phone);

    void phoneReg(String phone, String code);

    void touristLogin();

    void checkRegUser(int type, String inputAccount);

    void regServer(String userName, String password, String password_ac);

    void loginPhoneFrist( String phone);
    void loginPhone(String phone,String token);

    void checkLoginPhone(String phone, String code);

    void loginServer(boolean checkLoginType, String accout, String pwd);

    void bindPhone(String uid, String phone, String code);

    void gameLogin(PlayerInfo playerInfo);

    void findPassword(String phone, String password, String code, String account);

    void pullDown(List<EditPull> list, View v, Context mContext);

    void pullDownPhones(List<EditPhone> list, View v, Context mContext);
}
