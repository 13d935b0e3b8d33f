/*
 * Callbacks for automatic login on account switch: success gives the account and User, failure a
 * message.
 */
package gank.com.andriodgamesdk.mvp.view;

import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.base.BaseView;

public interface SwitchView extends BaseView {
    void autoLoginSuccess(String account, User user);

    void autoLoginError(String msg);
}
