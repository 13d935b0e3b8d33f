/*
 * Callbacks a BindView receives during phone binding: code sending, binding and bind checks, each
 * with success and error variants. Bind success carries the phone and User.
 */
package gank.com.andriodgamesdk.mvp.view;

import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.base.BaseView;

public interface BindView extends BaseView {

    void sendCodeSuccess(String msg);

    void sendCodeError(String msg);

    void bindSuccess(String phone, User user);

    void bindError(String msg);

    void checkBindError();

    void checkBindSuccess();
}
