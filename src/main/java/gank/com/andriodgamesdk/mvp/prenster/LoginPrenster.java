/*
 * Smaller presenter contract for login against a LoginView: account and password login with a
 * Context, social login from an Activity with a request code, and a hook for Activity results. All
 * three signatures match the same methods in LoginNewPrenster.
 */
package gank.com.andriodgamesdk.mvp.prenster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import gank.com.andriodgamesdk.base.BasePrenster;
import gank.com.andriodgamesdk.mvp.view.LoginView;
import gank.com.andriodgamesdk.third.SocialInfo;

public interface LoginPrenster extends BasePrenster<LoginView> {
    void loginPlayer(String  username, String password, Context mContext);

    void loginPlayer(Activity activity, int request, SocialInfo socialInfo);


    void onLoginActivityResult(int requestCode, int resultCode, Intent data);
}
